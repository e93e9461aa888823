package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.lorreno.videoview.PlayState;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;
import com.mm.android.playmodule.corridormode.CorridorLivePreviewFragment;
import com.mm.android.playmodule.fragment.MediaDeviceRecordPlaybackFragment;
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

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The records page's device tab, as the live page opens it for CAM0001: today's card record (the
 * first of the day) is listed; it plays, and a seek in it plays on from there.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRecordTest {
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

    /** Lets the app's clock and threads run until done holds, for at most 15 s. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void todaysCardRecordIsListedPlaysAndSeeks() throws Exception {
        // the live page of CAM0001 (the home list's first cover), playing, opens its records page
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] cover = new View[1];
        runUntil(() -> (cover[0] = shown(main.getWindow().getDecorView(), R.id.cover)) != null);
        cover[0].performClick();
        MediaPlayActivity live = Robolectric.buildActivity(MediaPlayActivity.class, UserCloud.startedActivity()).setup().get();
        CorridorLivePreviewFragment preview = (CorridorLivePreviewFragment) live.getSupportFragmentManager().findFragmentById(R.id.comment);
        runUntil(() -> preview.getVideoView().getPlayState(0) == PlayState.PLAYING);
        // the app's double-tap guard drops a tap within 0.8 s of the last one, on the machine's clock
        Thread.sleep(800);
        preview.onToolClick(null, "alarm_list");
        RecordManagerActivity records = Robolectric.buildActivity(RecordManagerActivity.class, UserCloud.startedActivity()).setup().get();
        View[] deviceTab = new View[1];
        runUntil(() -> (deviceTab[0] = shown(records.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString()
                .equals(records.getString(R.string.play_module_record_tab_device)))) != null);
        deviceTab[0].performClick();
        View[] start = new View[1];
        runUntil(() -> (start[0] = shown(records.getWindow().getDecorView(), v -> v.getId() == R.id.txt_video_start_time
                && ((TextView) v).getText().toString().equals("00:00:00"))) != null);
        assertNotNull(start[0]);

        View row = start[0];
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) row.getParent();
        grid.performItemClick(row, grid.getPositionForView(row), 0);
        MediaPlayActivity page = Robolectric.buildActivity(MediaPlayActivity.class, UserCloud.startedActivity()).setup().get();
        MediaDeviceRecordPlaybackFragment record = (MediaDeviceRecordPlaybackFragment) page.getSupportFragmentManager().findFragmentById(R.id.comment);
        record.onPlayClick(0);
        runUntil(() -> record.getVideoView().getPlayState(0) == PlayState.PLAYING);

        // the seek bar let go at 20 min: the record plays on from there
        record.onSeekEnd(null, 1200);
        TextView time = (TextView) shown(page.getWindow().getDecorView(), R.id.tv_current_time);
        runUntil(() -> time.getText().toString().startsWith("00:20:"));
        assertEquals("00:20:0", time.getText().toString().substring(0, 7));
        assertEquals(PlayState.PLAYING, record.getVideoView().getPlayState(0));
    }

    private static View shown(View view, int id) {
        return shown(view, v -> v.getId() == id);
    }

    private static View shown(View view, Predicate<View> match) {
        if (match.test(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
