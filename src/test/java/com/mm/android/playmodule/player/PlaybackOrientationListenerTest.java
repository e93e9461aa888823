/*
 * Checks that the playback orientation listener turns a sensor angle into an IntValue event on the
 * default EventBus. The test subscribes itself and calls onOrientationChanged with 270. It then
 * checks that the call returns quickly and that, once the main looper has run, exactly one
 * landscape value was posted.
 */
package com.mm.android.playmodule.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Looper;

import com.mm.android.playmodule.liveplaybackmix.model.IntValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The playback pages' orientation listener: a turn into a new orientation is posted as an IntValue.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackOrientationListenerTest {
    /**
     * Filled by onEvent on the main looper as EventBus delivers each IntValue.
     */
    private final List<Integer> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(IntValue event) {
        posted.add(event.getValue());
    }

    @Test
    public void aTurnIsPostedWithoutHoldingTheMainThread() {
        PlaybackOrientationListener listener = new PlaybackOrientationListener(RuntimeEnvironment.getApplication(),
                SensorManager.SENSOR_DELAY_NORMAL);
        EventBus.getDefault().register(this);
        try {
            long start = System.nanoTime();
            listener.onOrientationChanged(270);
            // A call that took 200 ms or longer would mean the posting held up the calling thread.
            assertTrue((System.nanoTime() - start) / 1000000 < 200);
            // Runs the work that the listener queued on the main looper during the next 200 ms of
            // fake time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(1, posted.size());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, (int) posted.get(0));
        } finally {
            // Unregistering in finally keeps the process-wide default bus from holding this test
            // instance after a failure.
            EventBus.getDefault().unregister(this);
        }
    }
}
