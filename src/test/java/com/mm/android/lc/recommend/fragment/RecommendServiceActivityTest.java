package com.mm.android.lc.recommend.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.lc.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A recommended service's page, as the all-services list opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecommendServiceActivityTest {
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

    /** Turned, the page is made again and still shows the service in its place. */
    @Test
    public void aTurnedPageStillShowsItsService() throws Exception {
        ActivityController<RecommendServiceActivity> page = Robolectric.buildActivity(RecommendServiceActivity.class,
                servicePage()).setup();
        page.recreate();
        RecommendServiceActivity activity = page.get();
        Fragment web = activity.getSupportFragmentManager().findFragmentById(R.id.comment);
        assertNotNull(web);
        assertTrue(web.getView().isShown());
    }

    /** What a finger on the all-services list's row starts. */
    private static Intent servicePage() throws Exception {
        ReCommendAllServiceActivity all = Robolectric.buildActivity(ReCommendAllServiceActivity.class).setup().get();
        RecyclerView list = all.findViewById(R.id.mobile_common_refreshable_recycler);
        UserCloud.settleUntil(() -> list.getChildCount() > 0, 15000);
        View row = list.getChildAt(0);
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        UserCloud.settleUntil(() -> shadowOf(all).peekNextStartedActivity() != null, 15000);
        return shadowOf(all).getNextStartedActivity();
    }
}
