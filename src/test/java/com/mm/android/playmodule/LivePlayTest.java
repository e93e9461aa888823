package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorreno.common.login.LoginManager;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.lc.localfile.LocalFileActivity;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.mvp.view.AlarmMessageFragment;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;
import com.mm.android.playmodule.corridormode.CorridorLivePreviewFragment;
import com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity;
import com.mm.android.playmodule.fragment.MediaAlarmMessagePlaybackFragment;
import com.mm.android.playmodule.fragment.MediaDeviceRecordPlaybackFragment;
import com.mm.android.playmodule.fragment.MediaPublicCloudRecordPlaybackFragment;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The live page as a user reaches it: signed in, the home list's cover of the camera opens it and
 * its video plays through the device login engine that the sign-in started; its talk, its replay
 * after a failed play, and its records page (today's cloud record plays, seeks, plays at another
 * speed and again after its end, and downloads; today's card record plays and seeks, the seek's
 * waiting overlay gone once it plays again).
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {
    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        cloud = UserCloud.start();
        // the devices that an earlier test's account left in the device cache's memory go
        ProviderFactory.getDeviceCacheManager().release();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UserCloud.signIn("alice", "alice123");
        // the phone's storage: mounted, with room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** The home list, once it shows the account's devices (with its header and footer). */
    private ListView homeList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.device_list)).getRefreshableView();
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000);
        return list;
    }

    /** Taps the cover of the home list's first device (CAM0001, "Living room") and opens the page it starts. */
    private CorridorLivePreviewFragment openCover(ListView list) throws Exception {
        View cover = null;
        for (int row = 0; cover == null; row++) {
            // as the list lays a row out: its type (which picks the row's layout), then its view
            list.getAdapter().getItemViewType(row);
            cover = list.getAdapter().getView(row, null, list).findViewById(R.id.cover);
        }
        cover.performClick();
        Intent started = UserCloud.startedActivity();
        MediaPlayActivity page = Robolectric.buildActivity(MediaPlayActivity.class, started).setup().get();
        return (CorridorLivePreviewFragment) page.getSupportFragmentManager().findFragmentById(R.id.comment);
    }

    /** Lets the app's clock and threads run until done holds, for at most millis of the machine's time. */
    public static void runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void theCameraPlaysAfterSignIn() throws Exception {
        LCVideoView videoView = openCover(homeList()).getVideoView();
        runUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING, 15000);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
    }

    /**
     * The tool bar's sound turns the camera's sound on and off again; its definition switches the
     * stream's definition, and the camera plays on in the other one.
     */
    @Test
    public void soundAndDefinitionChangeState() throws Exception {
        CorridorLivePreviewFragment live = openCover(homeList());
        LCVideoView videoView = live.getVideoView();
        runUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING, 15000);
        View sound = live.getView().findViewById(R.id.sound);
        sound.performClick();
        runUntil(sound::isSelected, 15000);
        assertTrue(videoView.isSoundOpened(0) && sound.isSelected());
        sound.performClick();
        runUntil(() -> !sound.isSelected(), 15000);
        assertFalse(videoView.isSoundOpened(0) || sound.isSelected());

        View definition = live.getView().findViewById(R.id.definition);
        boolean high = definition.isSelected();
        definition.performClick();
        assertEquals(!high, definition.isSelected());
        runUntil(() -> videoView.getPlayState(0) != PlayState.PLAYING, 2000);
        runUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING, 15000);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
    }

    /** The tool bar's talk button opens the talk to the playing camera, and a second tap closes it. */
    @Test
    public void talkOpensAndCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CorridorLivePreviewFragment live = openCover(homeList());
        LCVideoView videoView = live.getVideoView();
        runUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING, 15000);
        pauseBetweenTaps();
        live.onToolClick(null, "talk");
        runUntil(() -> videoView.isWindowShown(0), 15000);
        assertTrue(videoView.isWindowShown(0));
        pauseBetweenTaps();
        live.onToolClick(null, "talk");
        runUntil(() -> !videoView.isWindowShown(0), 15000);
        assertFalse(videoView.isWindowShown(0));
    }

    /** Talk closed again before its address arrives, as a hang-up closes it: the page goes on, no talk opens. */
    @Test
    public void talkClosedBeforeItsAddressArrives() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CorridorLivePreviewFragment live = openCover(homeList());
        LCVideoView videoView = live.getVideoView();
        runUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING, 15000);
        pauseBetweenTaps();
        live.onToolClick(null, "talk");
        videoView.closeTalk(0);
        runUntil(() -> false, 3000);
        assertFalse(videoView.isWindowShown(0));
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
    }

    /**
     * The tool bar's snapshot, and its record tapped twice: my files lists the picture on its
     * photo page and the clip on its video page, each in a row shown below the title.
     */
    @Test
    public void snapshotAndClipAreListedInMyFiles() throws Exception {
        // the account's folders hold what other tests saved on the machine's disk: they start empty
        for (String dir : new String[]{MediaDataManager.getImageDir(), MediaDataManager.getVideoDir()}) {
            for (File file : new File(dir).listFiles()) {
                file.delete();
            }
        }
        CorridorLivePreviewFragment live = openCover(homeList());
        LCVideoView videoView = live.getVideoView();
        runUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING, 15000);
        for (int tool : new int[]{R.id.take_picture, R.id.record_video, R.id.record_video}) {
            pauseBetweenTaps();
            live.getView().findViewById(tool).performClick();
            runUntil(() -> false, 1000);
        }
        assertFalse(videoView.isRecording(0));

        LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        List<View> photos = new ArrayList<>();
        List<View> clips = new ArrayList<>();
        runUntil(() -> !findAll(files.getWindow().getDecorView(), R.id.photo_image, clear(photos)).isEmpty()
                && !findAll(files.getWindow().getDecorView(), R.id.localfile_record_start_time, clear(clips)).isEmpty(), 3000);
        assertEquals(1, photos.size());
        assertEquals(1, clips.size());
        assertTrue(photos.get(0).isShown() && photos.get(0).getHeight() > 0);
        assertTrue(clips.get(0).isShown() && clips.get(0).getHeight() > 0);
    }

    /** A play that failed (the camera and the cloud out of reach) starts again on "tap to retry". */
    @Test
    public void aFailedPlayReplaysOnTap() throws Exception {
        ListView list = homeList();
        LoginManager.getInstance().disConnectAll();
        cloud.stop();
        CorridorLivePreviewFragment live = openCover(list);
        LCVideoView videoView = live.getVideoView();
        runUntil(() -> videoView.getPlayState(0) == PlayState.STOPPED, 15000);
        List<TextView> retry = new ArrayList<>();
        runUntil(() -> shown(findAll(videoView, R.id.tv_replay_description, clear(retry))) != null, 15000);
        LoginManager.getInstance().reConnectAll();
        ((View) shown(retry).getParent()).findViewById(R.id.iv_replay).performClick();
        runUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING, 15000);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
    }

    private static <T extends View> T shown(List<T> views) {
        for (T view : views) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The live page's records button opens the records page (its cloud tab first). */
    private RecordManagerActivity openRecords() throws Exception {
        CorridorLivePreviewFragment live = openCover(homeList());
        runUntil(() -> live.getVideoView().getPlayState(0) == PlayState.PLAYING, 15000);
        pauseBetweenTaps();
        live.onToolClick(null, "alarm_list");
        return Robolectric.buildActivity(RecordManagerActivity.class, UserCloud.startedActivity()).setup().get();
    }

    /** Taps the record row that holds the view and opens its play page. */
    private static MediaPlayActivity openRow(View inRow) throws InterruptedException {
        View row = inRow;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) row.getParent();
        grid.performItemClick(row, grid.getPositionForView(row), 0);
        return Robolectric.buildActivity(MediaPlayActivity.class, UserCloud.startedActivity()).setup().get();
    }

    /** The records page on today's cloud record of the example data; a tap on it opens its play page. */
    private MediaPlayActivity openTodaysRecord() throws Exception {
        RecordManagerActivity records = openRecords();
        List<TextView> starts = new ArrayList<>();
        runUntil(() -> !findAll(records.getWindow().getDecorView(), R.id.txt_video_start_time, clear(starts)).isEmpty(), 15000);
        assertEquals(1, starts.size());
        assertEquals("00:30:00", starts.get(0).getText().toString());
        return openRow(starts.get(0));
    }

    /** Today's cloud record is listed; it plays through the REST client that the sign-in set up, and seeks. */
    @Test
    public void todaysCloudRecordIsListedPlaysAndSeeks() throws Exception {
        MediaPlayActivity page = openTodaysRecord();
        MediaPublicCloudRecordPlaybackFragment record = (MediaPublicCloudRecordPlaybackFragment) page.getSupportFragmentManager().findFragmentById(R.id.comment);
        record.onPlayClick(0);
        runUntil(() -> record.getVideoView().getPlayState(0) == PlayState.PLAYING, 15000);
        assertEquals(PlayState.PLAYING, record.getVideoView().getPlayState(0));

        // the seek bar let go at 20 s: the record (00:30:00 to 00:30:30) plays on from there, its
        // time and the bar's thumb at the stream's own time
        record.onSeekEnd(null, 20);
        TextView time = (TextView) page.findViewById(R.id.tv_current_time);
        runUntil(() -> time.getText().toString().equals("00:30:21"), 15000);
        assertEquals("00:30:21", time.getText().toString());
        assertEquals(21, ((SeekBar) page.findViewById(R.id.time_progressbar)).getProgress());
        assertEquals(PlayState.PLAYING, record.getVideoView().getPlayState(0));
        // the seek's waiting overlay is gone once the play begins from the new place
        assertNull(shown(findAll(page.getWindow().getDecorView(), R.id.waiting_progress_layout, new ArrayList<>())));
    }

    /**
     * Today's cloud record plays on at another speed with no failure cover over it, and after its
     * end play starts it again from its start.
     */
    @Test
    public void todaysCloudRecordPlaysAtAnotherSpeedAndAgainAfterItsEnd() throws Exception {
        MediaPlayActivity page = openTodaysRecord();
        MediaPublicCloudRecordPlaybackFragment record = (MediaPublicCloudRecordPlaybackFragment) page.getSupportFragmentManager().findFragmentById(R.id.comment);
        LCVideoView videoView = record.getVideoView();
        TextView time = (TextView) page.findViewById(R.id.tv_current_time);
        record.onPlayClick(0);
        runUntil(() -> time.getText().toString().equals("00:30:02"), 15000);

        // the tool bar's speed button
        record.onToolBarClick(null, 13);
        runUntil(() -> false, 1000);
        assertTrue(videoView.getPlaySpeed(0) > 1);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
        assertNull(shown(findAll(videoView, R.id.tv_replay_description, new ArrayList<>())));

        runUntil(() -> videoView.getPlayState(0) == PlayState.FINISHED, 30000);
        assertNotNull(shown(findAll(videoView, R.id.tv_replay_description, new ArrayList<>())));
        pauseBetweenTaps();
        record.onReplayClick(0);
        runUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING && time.getText().toString().startsWith("00:30:0"), 15000);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("00:30:0"));
    }

    /**
     * The records page's device tab lists today's card record (the first of the day, which the page
     * asks for as page 1); it plays, and a seek in it plays on from there.
     */
    @Test
    public void todaysCardRecordIsListedPlaysAndSeeks() throws Exception {
        RecordManagerActivity records = openRecords();
        List<CommonSwitchTitle> titles = new ArrayList<>();
        runUntil(() -> shown(findAll(records.getWindow().getDecorView(), R.id.common_switch_title, clear(titles))) != null, 15000);
        shown(titles).getTitleView(2).performClick();
        List<TextView> starts = new ArrayList<>();
        TextView[] first = new TextView[1];
        runUntil(() -> (first[0] = findAll(records.getWindow().getDecorView(), R.id.txt_video_start_time, clear(starts)).stream()
                .filter(v -> v.isShown() && v.getText().toString().equals("00:00:00")).findFirst().orElse(null)) != null, 15000);
        assertNotNull(first[0]);

        MediaPlayActivity page = openRow(first[0]);
        MediaDeviceRecordPlaybackFragment record = (MediaDeviceRecordPlaybackFragment) page.getSupportFragmentManager().findFragmentById(R.id.comment);
        record.onPlayClick(0);
        runUntil(() -> record.getVideoView().getPlayState(0) == PlayState.PLAYING, 15000);
        // the seek bar let go at 20 min: the record plays on from there
        record.onSeekEnd(null, 1200);
        List<TextView> times = new ArrayList<>();
        runUntil(() -> shown(findAll(page.getWindow().getDecorView(), R.id.tv_current_time, clear(times))) != null
                && shown(times).getText().toString().startsWith("00:20:"), 15000);
        assertEquals("00:20:0", shown(times).getText().toString().substring(0, 7));
        assertEquals(PlayState.PLAYING, record.getVideoView().getPlayState(0));
        assertNull(shown(findAll(page.getWindow().getDecorView(), R.id.waiting_progress_layout, new ArrayList<>())));
    }

    /** A cloud record's download button downloads it, and the download list shows it downloaded. */
    @Test
    public void aCloudRecordDownloadsIntoTheDownloadList() throws Exception {
        MediaPlayActivity page = openTodaysRecord();
        pauseBetweenTaps();
        ((MediaPublicCloudRecordPlaybackFragment) page.getSupportFragmentManager().findFragmentById(R.id.comment)).onDownloadClick();
        runUntil(() -> false, 2000);
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        List<TextView> rows = new ArrayList<>();
        runUntil(() -> !findAll(downloads.getWindow().getDecorView(), R.id.btn_download_manager_listitem, clear(rows)).isEmpty(), 15000);
        assertEquals(1, rows.size());
        assertEquals(downloads.getString(R.string.common_open), rows.get(0).getText().toString());
    }

    /**
     * The message centre's person alarm opens its play page, which finds the alarm's cloud record
     * (a person record); its download button downloads it into the download list.
     */
    @Test
    public void anAlarmMessagesRecordDownloadsIntoTheDownloadList() throws Exception {
        homeList();
        Intent alarms = new Intent().putExtra(AlarmMessageFragment.CHANNEL_ID, "0").putExtra(AlarmMessageFragment.DEVICE_ID, "CAM0001");
        AlarmMessageActivity list = Robolectric.buildActivity(AlarmMessageActivity.class, alarms).setup().get();
        List<TextView> titles = new ArrayList<>();
        TextView[] person = new TextView[1];
        runUntil(() -> (person[0] = findAll(list.getWindow().getDecorView(), R.id.message_tv, clear(titles)).stream()
                .filter(v -> v.getText().toString().equals("Person detected")).findFirst().orElse(null)) != null, 15000);
        MediaPlayActivity page = openRow(person[0]);
        MediaAlarmMessagePlaybackFragment alarm = (MediaAlarmMessagePlaybackFragment) page.getSupportFragmentManager().findFragmentById(R.id.comment);
        runUntil(() -> page.findViewById(R.id.download_progress_bar).isEnabled(), 15000);
        pauseBetweenTaps();
        alarm.onDownloadClick();
        runUntil(() -> false, 2000);
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        List<TextView> rows = new ArrayList<>();
        runUntil(() -> !findAll(downloads.getWindow().getDecorView(), R.id.btn_download_manager_listitem, clear(rows)).isEmpty(), 15000);
        assertEquals(1, rows.size());
        assertEquals(downloads.getString(R.string.common_open), rows.get(0).getText().toString());
    }

    /**
     * Lets 0.8 s of the machine's clock pass: the app's double-tap guard, on that clock, drops a
     * tap within 0.8 s of the last one it let through.
     */
    private static void pauseBetweenTaps() throws InterruptedException {
        Thread.sleep(800);
    }

    private static <T> List<T> clear(List<T> list) {
        list.clear();
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> findAll(View view, int id, List<T> found) {
        if (view.getId() == id) {
            found.add((T) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }
}
