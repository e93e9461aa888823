package com.mm.android.playmodule;

import static com.mm.android.playmodule.LivePlayTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;
import com.mm.android.playmodule.corridormode.CorridorLivePreviewFragment;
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
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Today's cloud record of the example data (00:30:00 to 00:30:30) on its play page, reached as a
 * user reaches it: the player's events reach the page and its cover, so another speed plays on
 * with no failure cover, and after the end play starts the record again from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordPlayTest {
    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        cloud = UserCloud.start();
        ProviderFactory.getDeviceCacheManager().release();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** The home list's camera cover, its records button, and the record's row open its play page. */
    private MediaPlayActivity openTodaysRecord() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.device_list)).getRefreshableView();
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000);
        View cover = null;
        for (int row = 0; cover == null; row++) {
            list.getAdapter().getItemViewType(row);
            cover = list.getAdapter().getView(row, null, list).findViewById(R.id.cover);
        }
        cover.performClick();
        MediaPlayActivity livePage = Robolectric.buildActivity(MediaPlayActivity.class, UserCloud.startedActivity()).setup().get();
        CorridorLivePreviewFragment live = (CorridorLivePreviewFragment) livePage.getSupportFragmentManager().findFragmentById(R.id.comment);
        runUntil(() -> live.getVideoView().getPlayState(0) == PlayState.PLAYING, 15000);
        Thread.sleep(800);
        live.onToolClick(null, "alarm_list");
        RecordManagerActivity records = Robolectric.buildActivity(RecordManagerActivity.class, UserCloud.startedActivity()).setup().get();
        View[] start = new View[1];
        runUntil(() -> (start[0] = records.getWindow().getDecorView().findViewById(R.id.txt_video_start_time)) != null, 15000);
        View row = start[0];
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) row.getParent();
        grid.performItemClick(row, grid.getPositionForView(row), 0);
        return Robolectric.buildActivity(MediaPlayActivity.class, UserCloud.startedActivity()).setup().get();
    }

    private static boolean retryShown(View view) {
        if (view.getId() == R.id.tv_replay_description && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (retryShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aRecordPlaysAtAnotherSpeedAndAgainFromItsStartAfterItsEnd() throws Exception {
        MediaPlayActivity page = openTodaysRecord();
        MediaPublicCloudRecordPlaybackFragment record = (MediaPublicCloudRecordPlaybackFragment) page.getSupportFragmentManager().findFragmentById(R.id.comment);
        LCVideoView videoView = record.getVideoView();
        TextView time = (TextView) page.findViewById(R.id.tv_current_time);
        record.onPlayClick(0);
        runUntil(() -> time.getText().toString().equals("00:30:02"), 15000);

        // the tool bar's speed button: the record plays on faster, with no cover over it
        record.onToolBarClick(null, 13);
        runUntil(() -> false, 1000);
        assertTrue(videoView.getPlaySpeed(0) > 1);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
        assertFalse(retryShown(videoView));

        runUntil(() -> videoView.getPlayState(0) == PlayState.FINISHED, 30000);
        assertTrue(retryShown(videoView));
        Thread.sleep(800);
        record.onReplayClick(0);
        runUntil(() -> videoView.getPlayState(0) == PlayState.PLAYING && time.getText().toString().startsWith("00:30:0"), 15000);
        assertEquals(PlayState.PLAYING, videoView.getPlayState(0));
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("00:30:0"));
    }
}
