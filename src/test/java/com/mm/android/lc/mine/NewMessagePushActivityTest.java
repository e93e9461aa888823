/*
 * Robolectric test of the push notification settings page, with a user signed in on a stub cloud.
 * A first page turns push on and is destroyed. A second page must then show push on with the hours
 * the cloud returns, and those hours must also be stored in preferences under a key built from the
 * user id.
 */
package com.mm.android.lc.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings' new message notifications page, after a sign-in: push turned on without choosing
 * the hours, the page opens again with push on and the hours the cloud keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessagePushActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void pushTurnedOnOpensAgainWithItsHours() throws Exception {
        ActivityController<NewMessagePushActivity> first = Robolectric.buildActivity(NewMessagePushActivity.class).setup();
        CheckBox push = first.get().findViewById(R.id.setting_message_push_cb);
        UserCloud.settle();
        // A freshly signed-in account starts with push off.
        assertFalse(push.isChecked());
        push.performClick();
        // Both conditions must hold, so the wait does not end on a box that is checked but still
        // disabled.
        UserCloud.settleUntil(() -> push.isChecked() && push.isEnabled(), 5000);
        assertTrue(push.isChecked());
        // The first page is torn down, so the second one reads its state afresh rather than
        // sharing this instance.
        first.pause().stop().destroy();

        NewMessagePushActivity again = Robolectric.buildActivity(NewMessagePushActivity.class).setup().get();
        // The wait ends when push_setting_layout is shown, which the test takes as the settings
        // having loaded.
        UserCloud.settleUntil(() -> again.findViewById(R.id.push_setting_layout).isShown(), 5000);
        assertTrue(((CheckBox) again.findViewById(R.id.setting_message_push_cb)).isChecked());
        assertEquals("00:00-23:59", ((TextView) again.findViewById(R.id.cam_time_edit)).getText().toString());
        // the hours shown are the cloud's, which the page keeps for the user
        long user = ProviderFactory.getUserProvider().getUserId();
        // The key is "msg_push_time" followed by the user id; user 7, for example, gives
        // "msg_push_time7", so each user's hours are stored apart.
        assertEquals("00:00-23:59", PreferenceHelper.getInstance(again).getString("msg_push_time" + user));
    }
}
