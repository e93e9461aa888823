/*
 * Checks renaming the signed-in user through the nickname editor. The editor is given the user
 * info from the account provider, as the info screen passes it. The title's right button stays
 * disabled while the name is empty. After a new name is saved, the screen finishes with the name
 * in its result and the name can be read back through the account manager.
 */
package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.mm.android.usermodule.provider.AccountManager;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountNickNameActivityTest {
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
    public void renamesTheUser() throws Exception {
        // USER_INFO is the extra the editor reads its starting user from.
        Intent intent = new Intent().putExtra("USER_INFO", ProviderFactory.getAccountProvider().getUserInfo());
        AccountNickNameActivity activity = Robolectric.buildActivity(AccountNickNameActivity.class, intent).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.acc_modify_nickname_confirm);
        name.setText("");
        // An empty name must leave the save button disabled.
        assertFalse(activity.findViewById(R.id.mobile_common_title_right).isEnabled());

        name.setText("Alicia");
        activity.findViewById(R.id.mobile_common_title_right).performClick();
        // The rename is saved asynchronously and the screen finishes only once it has succeeded,
        // so finishing is the signal to stop waiting.
        UserCloud.settleUntil(activity::isFinishing, 5000);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Alicia", shadowOf(activity).getResultIntent().getStringExtra("USER_MODULE_NICK_NAME"));
        // Asks for the user info again so the new name is checked from a fresh fetch rather than
        // from the screen's own state.
        assertEquals("Alicia", AccountManager.getInstance().refreshUserInfo().getNickName());
    }
}
