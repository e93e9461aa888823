/*
 * A Robolectric test in which alice enters an account that no user has on the add-friend page and
 * sends it. It checks that the last toast is the friend-not-exists string.
 */
package com.mm.android.lc.friendmanager;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a friend by an account that no one has: the page says so.
 */
@RunWith(RobolectricTestRunner.class)
public class UnknownFriendTest {
    private CloudServer cloud;

    /**
     * The only test always sets cloud, so no null check is made here.
     */
    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void anUnknownAccountIsNoUser() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        MyFriendAddActivity activity = Robolectric.buildActivity(MyFriendAddActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.friend_add_edt)).setText("13900000009");
        activity.findViewById(R.id.friend_add_btn).performClick();
        // Waits up to 15000 for any toast after the send.
        UserCloud.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000);
        // The toast's text must equal the friend_add_friend_not_exists resource.
        assertEquals(activity.getString(R.string.friend_add_friend_not_exists), ShadowToast.getTextOfLatestToast());
    }
}
