/*
 * Checks that the account info screen shows the signed-in user's nickname and binding labels from
 * the cloud. It also checks that tapping the nickname row opens the nickname editor with the user
 * info as an extra. A fresh server and sign-in come before each test, and the server is stopped
 * after it.
 */
package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void showsTheSignedInUserAndOpensTheNicknameEditor() {
        // setup() takes the activity through create, start and resume, so the views are filled
        // when it returns.
        AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.nickname_tv)).getText().toString());
        // alice has a phone and an email: the phone can be changed, the email unbound
        assertEquals(activity.getString(R.string.user_account_info_change), ((TextView) activity.findViewById(R.id.tv_bindphone)).getText().toString());
        assertEquals(activity.getString(R.string.user_account_info_unbind), ((TextView) activity.findViewById(R.id.tv_bind_email)).getText().toString());

        activity.findViewById(R.id.nickname_layout).performClick();
        // Robolectric records started activities instead of launching them, so the editor's intent
        // is read back from the shadow.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountNickNameActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the whole user info as a serializable extra, not just the name.
        assertEquals("Alice", ((UniUserInfo) next.getSerializableExtra("USER_INFO")).getNickName());
    }
}
