/*
 * Builds a recommended service page from the intent that
 * ReCommendAllServiceActivityTest.tapFirstService captures, so the page gets the same extras the
 * list sends. It then recreates the page as a rotation would and checks that the fragment in
 * R.id.comment survives and is visible. The cloud is started and signed in before each test and
 * stopped after it, which tapFirstService relies on.
 */
package com.mm.android.lc.recommend.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.mm.android.lc.R;
import com.mm.android.lc.recommend.ReCommendAllServiceActivityTest;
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
                ReCommendAllServiceActivityTest.tapFirstService()).setup();
        // recreate destroys and rebuilds the activity, so the fragment is looked up afterwards, on
        // the new instance that page.get() returns.
        page.recreate();
        RecommendServiceActivity activity = page.get();
        Fragment web = activity.getSupportFragmentManager().findFragmentById(R.id.comment);
        assertNotNull(web);
        // isShown is false if the fragment's view or any ancestor is not visible, so this checks
        // more than the fragment's presence.
        assertTrue(web.getView().isShown());
    }
}
