/*
 * A Robolectric test in which bob, signed in, enters alice's account on the add-friend page and
 * sends the request. It then waits until the page is finishing and checks that the last toast is
 * the request-sent string.
 */
package com.mm.android.lc.friendmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mm.android.lc.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFriendAddActivityTest {
    private CloudServer cloud;

    /**
     * The null check covers a failure before the stub is started.
     */
    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * Bob asks alice to be his friend: the cloud takes the request and the screen says so and
     * closes.
     */
    @Test
    public void friendRequestGoesToTheCloud() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("bob", "bob123");
        MyFriendAddActivity activity = Robolectric.buildActivity(MyFriendAddActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.friend_add_edt)).setText("alice");
        activity.findViewById(R.id.friend_add_btn).performClick();
        // Waits up to 5000 for the page to start finishing after the send.
        UserCloud.settleUntil(activity::isFinishing, 5000);

        assertTrue(activity.isFinishing());
        // The toast's text must equal the friend_add_apply resource.
        assertEquals(activity.getString(R.string.friend_add_apply), ShadowToast.getTextOfLatestToast());
    }
}
