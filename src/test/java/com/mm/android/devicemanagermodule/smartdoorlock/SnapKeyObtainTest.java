/*
 * Signs alice in on a fresh cloud before each test, then walks the temporary-key flow through the
 * setting screen, the code check it starts and the key list. askForCode builds the first two
 * screens from the intents the clicks record, and typeAndSubmit fills the code box and presses
 * submit. Each test either reads the sent code from the cloud or picks one that cannot match it.
 * The key list is opened from a fresh intent, so it shows what the cloud holds, not what the check
 * screen returned.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A smart lock's temporary key, made as its setting screen makes it: the code goes to the
 * account's phone, the typed code is checked, the cloud makes the key, the screen hands it back,
 * and the lock's key list shows it, with its expiry. A wrong code makes no key.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapKeyObtainTest {
    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        // The cloud starts with no session; signing in alice fixes the account whose phone
        // receives the code.
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** Opens the setting screen for the lock, taps Next and returns the identity check it starts. */
    private Activity askForCode() throws Exception {
        Intent setting = new Intent().putExtra("DEVICE_SNCODE", "CAM0001");
        Activity settingActivity = Robolectric.buildActivity(SnapKeySettingActivity.class, setting).setup().get();
        UserCloud.settle();
        settingActivity.findViewById(R.id.tv_next).performClick();
        ShadowActivity shadow = shadowOf(settingActivity);
        // peek leaves the intent queued so the next line can still take it; waits up to 5000 ms
        // for the click's cloud call to start the check screen.
        UserCloud.settleUntil(() -> shadow.peekNextStartedActivity() != null, 5000);
        Intent obtain = shadow.getNextStartedActivity();
        // A null intent means the setting screen never moved on, which the message reports as no
        // code sent.
        assertNotNull("no code was sent", obtain);
        assertEquals(SnapKeyObtainActivity.class.getName(), obtain.getComponent().getClassName());
        Activity obtainActivity = Robolectric.buildActivity(SnapKeyObtainActivity.class, obtain).setup().get();
        UserCloud.settle();
        return obtainActivity;
    }

    private static void typeAndSubmit(Activity obtainActivity, String code) {
        EditText codeEdit = (EditText) ((ViewGroup) obtainActivity.findViewById(R.id.et_valid_code)).getChildAt(1);
        codeEdit.setText(code);
        obtainActivity.findViewById(R.id.updata_authcode).performClick();
    }

    @Test
    public void theCheckedAccountGetsAKeyThatTheLockLists() throws Exception {
        Activity obtainActivity = askForCode();
        String code = cloud.validCodeSentTo("13800000001");
        assertNotNull(code);
        typeAndSubmit(obtainActivity, code);
        // The check screen finishes only once the code is accepted and the key is made.
        UserCloud.settleUntil(obtainActivity::isFinishing, 5000);

        ShadowActivity shadow = shadowOf(obtainActivity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        SmartLockSnapKeyInfo key = (SmartLockSnapKeyInfo) shadow.getResultIntent().getSerializableExtra("SNAP_KEY_INFO");
        assertEquals(6, key.getSnapKey().length());

        Intent list = new Intent().putExtra("DEVICE_SNCODE", "CAM0001").putExtra("ap_uuid", "CAM0001$0");
        Activity keys = Robolectric.buildActivity(SnapKeyActivity.class, list).setup().get();
        ListView listView = (ListView) keys.findViewById(R.id.snap_key_list);
        // The count must reach exactly 1, so an empty list keeps the wait going until 5000 ms
        // pass.
        UserCloud.settleUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1, 5000);
        assertEquals(1, listView.getAdapter().getCount());
        SmartLockSnapKeyInfo listed = (SmartLockSnapKeyInfo) listView.getAdapter().getItem(0);
        assertEquals(key.getKeyId(), listed.getKeyId());
        // it expires (its utcTime) when the days it is valid for, the setting screen's 7, are over
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both times are parsed as UTC in the yyyyMMdd'T'HHmmss'Z' form, and their difference must
        // be exactly 7 days, that is 604800000 ms.
        assertEquals(TimeUnit.DAYS.toMillis(7), utc.parse(listed.getUtcTime()).getTime() - utc.parse(listed.getCreateUtcTime()).getTime());
    }

    @Test
    public void aWrongCodeMakesNoKey() throws Exception {
        Activity obtainActivity = askForCode();
        String code = cloud.validCodeSentTo("13800000001");
        // Types 111111 if the sent code happens to be 000000, otherwise 000000, so the typed code
        // never matches.
        typeAndSubmit(obtainActivity, code.equals("000000") ? "111111" : "000000");
        UserCloud.settle();
        assertFalse(obtainActivity.isFinishing());
        // The code box still showing confirms that the screen stayed on the check.
        assertTrue(obtainActivity.findViewById(R.id.et_valid_code).isShown());
    }
}
