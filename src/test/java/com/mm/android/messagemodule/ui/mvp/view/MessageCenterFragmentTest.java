/*
 * Drives the real main screen against a stub cloud with alice signed in and switches to the
 * message tab. It then taps the first channel row with a finger's down and up events and checks
 * that the alarm list screen was started. settle advances the main looper's clock in 100 ms steps
 * while sleeping briefly in real time, so delayed posts run and cloud answers have time to arrive.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.lc.main.MainActivity;
import com.mm.android.messagemodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterFragmentTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** Runs the main thread for the given time of the app's clock while the requests answer. */
    private static void settle(long millis) throws InterruptedException {
        // The loop runs while passed <= millis, so settle(3000) takes 31 steps: 3100 ms of the
        // app's clock and about 620 ms of real sleep.
        for (long passed = 0; passed <= millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * A finger's tap on a channel row of the message centre opens the channel's alarms; the row's
     * swipe menu (its delete) is not what the tap reaches.
     */
    @Test
    public void aTapOnAChannelRowOpensItsAlarms() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first settle lets the main screen load; the second, after the tab click, lets the
        // message centre's list fill.
        settle(3000);
        activity.findViewById(com.mm.android.lc.R.id.tab_message_layout).performClick();
        settle(3000);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_layout)).getRefreshableView();
        // Starts recorded before the tap are dropped, so the next started activity read below is
        // the tap's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // getChildAt counts on-screen children, headers included, so index getHeaderViewsCount()
        // is the first channel row while the list sits at its top.
        View row = list.getChildAt(list.getHeaderViewsCount());
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Real touch events, unlike performItemClick, pass through the row's swipe layout, so this
        // checks that a tap still reaches the list's item click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, short and still enough to count as
        // a tap, not a swipe or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(1000);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AlarmMessageActivity.class.getName(), started.getComponent().getClassName());
    }
}
