package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;
import com.mm.android.playmodule.corridormode.CorridorLivePreviewFragment;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The live page as a user reaches it: signed in, the home list's cover of the camera opens it and
 * its video plays through the device login engine that the sign-in started.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {
    private CloudServer cloud;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signIn() throws Exception {
        cloud = UserCloud.start(dataWithTodaysRecords());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** The example data, with two cloud records of CAM0001 made today. */
    private File dataWithTodaysRecords() throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/com/telberen/cloudstub/cloud.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String today = new SimpleDateFormat("yyyy-MM-dd ", Locale.US).format(new Date());
        JsonArray records = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject record = new JsonObject();
            record.addProperty("recordId", 21 + i);
            record.addProperty("deviceId", "CAM0001");
            record.addProperty("channelId", "0");
            record.addProperty("type", "1000");
            record.addProperty("localBeginTime", today + "0" + i + ":10:00");
            record.addProperty("localEndTime", today + "0" + i + ":10:30");
            records.add(record);
        }
        data.add("records", records);
        File file = folder.newFile("cloud.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Taps the cover of the home list's first device (CAM0001, "Living room") and opens the page it starts. */
    private CorridorLivePreviewFragment openLivePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.device_list)).getRefreshableView();
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000);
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

    /** Lets the app's clock and threads run, as the phone's do, until done holds or the time is up. */
    static void runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        for (long passed = 0; passed < millis && !done.getAsBoolean(); passed += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void theCameraPlaysAfterSignIn() throws Exception {
        LCVideoView videoView = openLivePage().getVideoView();
        runUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING, 5000);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
    }

    /**
     * The live page's records button opens the records page on today's cloud records; a tap on
     * one opens it, and it plays through the REST client that the sign-in set up.
     */
    @Test
    public void todaysCloudRecordsAreListedAndOnePlays() throws Exception {
        CorridorLivePreviewFragment live = openLivePage();
        runUntil(() -> live.getVideoView().getPlayState(0) == PlayState.PLAYING, 5000);
        live.onToolClick(null, "alarm_list");
        RecordManagerActivity records = Robolectric.buildActivity(RecordManagerActivity.class, UserCloud.startedActivity()).setup().get();
        List<TextView> starts = new ArrayList<>();
        runUntil(() -> findAll(records.getWindow().getDecorView(), R.id.txt_video_start_time, starts).size() == 2, 5000);
        List<String> times = new ArrayList<>();
        for (TextView start : starts) {
            times.add(start.getText().toString());
        }
        assertEquals(Arrays.asList("00:10:00", "01:10:00"), times);

        View row = starts.get(1);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) row.getParent();
        grid.performItemClick(row, grid.getPositionForView(row), 0);
        MediaPlayActivity page = Robolectric.buildActivity(MediaPlayActivity.class, UserCloud.startedActivity()).setup().get();
        MediaPlayBaseFragment record = (MediaPlayBaseFragment) page.getSupportFragmentManager().findFragmentById(R.id.comment);
        record.onPlayClick(0);
        runUntil(() -> record.getVideoView().getPlayState(0) == PlayState.PLAYING, 5000);
        assertEquals(PlayState.PLAYING, record.getVideoView().getPlayState(0));
    }

    private static List<TextView> findAll(View view, int id, List<TextView> found) {
        if (view.getId() == id) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }
}
