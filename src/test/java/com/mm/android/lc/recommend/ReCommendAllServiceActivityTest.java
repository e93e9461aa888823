/*
 * Drives the all-services screen under Robolectric. Before each test a cloud is started and signed
 * in, and after each test it is stopped. The activity is built, and its recycler is waited on
 * until it has rows. A synthetic down/up touch is then dispatched to the first row's centre, and
 * the intent the activity starts is captured. tapFirstService is public and static so another test
 * can reuse this path to get the intent that opens a service page; it expects the cloud to be up
 * and signed in already.
 */
package com.mm.android.lc.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.lc.R;
import com.mm.android.lc.recommend.fragment.ReCommendAllServiceActivity;
import com.mm.android.lc.recommend.fragment.RecommendServiceActivity;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** All services, with the one service that the default data's catalog gives. */
@RunWith(RobolectricTestRunner.class)
public class ReCommendAllServiceActivityTest {
    /**
     * Assigned in startCloud and stopped in stopCloud, so each test runs between one start and one
     * stop.
     */
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** A finger on the row's middle opens its service's page with its link. */
    @Test
    public void aServiceRowOpensItsService() throws Exception {
        Intent started = tapFirstService();
        assertEquals(RecommendServiceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://service.invalid/report", started.getStringExtra("url"));
    }

    /** What a finger on the middle of the all-services list's first row starts. */
    public static Intent tapFirstService() throws Exception {
        ReCommendAllServiceActivity activity = Robolectric.buildActivity(ReCommendAllServiceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mobile_common_refreshable_recycler);
        // The next lines read getChildAt(0), which is null on an empty list, so the wait condition
        // is at least one child laid out.
        UserCloud.settleUntil(() -> list.getChildCount() > 0, 15000);

        View row = list.getChildAt(0);
        // x uses only the row's width, which equals a list coordinate only while the row starts at
        // the list's left edge. y adds the row's top, so a row with top 0 and height 120 is
        // touched at y 60.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN at the same point, so the list sees a tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // peek leaves the intent queued, so getNextStartedActivity on the next line still finds it
        // and removes it.
        UserCloud.settleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 15000);
        return shadowOf(activity).getNextStartedActivity();
    }
}
