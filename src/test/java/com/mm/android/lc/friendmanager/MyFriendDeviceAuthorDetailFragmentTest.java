/*
 * A Robolectric test that signs alice in, then stops the stub so that every later request fails.
 * It hosts the fragment in a plain FragmentActivity with bob's arguments and waits for the failed
 * first load's toast. It then clears the toasts and starts a pull to refresh, and checks that a
 * new toast appears and that the refresh state has ended.
 */
package com.mm.android.lc.friendmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.mm.android.lc.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page of the devices alice and her friend bob authorised each other for. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendDeviceAuthorDetailFragmentTest {

    /** A pull to refresh that fails (the cloud out of reach) tells so and ends the spinner. */
    @Test
    public void aFailedRefreshEndsTheSpinner() throws Exception {
        CloudServer cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        // Stopping the stub after sign-in makes the fragment's loads fail.
        cloud.stop();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFriendDeviceAuthorDetailFragment page = new MyFriendDeviceAuthorDetailFragment();
        Bundle args = new Bundle();
        args.putString("FRIEND_ID", "1002");
        args.putString("FRIEND_USER_ID", "1002");
        args.putString("FRIEND_NICKNAME", "Bob");
        page.setArguments(args);
        // commitNow adds the fragment synchronously, so its view exists before the waits below.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The first load fails and shows a toast, which has to be waited for before the refresh.
        UserCloud.settleUntil(() -> ShadowToast.getLatestToast() != null, 15000);

        PullToRefreshExpandableListView refresh = page.getView().findViewById(R.id.device_expanable_list);
        // The reset means the next wait ends only on the refresh's own toast.
        ShadowToast.reset();
        refresh.setRefreshing();
        UserCloud.settleUntil(() -> ShadowToast.getLatestToast() != null, 15000);
        assertNotNull(ShadowToast.getLatestToast());
        // isRefreshing has to be false once the failure is reported.
        assertFalse("the spinner still spins", refresh.isRefreshing());
    }
}
