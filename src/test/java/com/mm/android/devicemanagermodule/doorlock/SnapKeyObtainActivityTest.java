/*
 * Opens the door lock's key page for the gateway's first accessory, against a cloud server that is
 * started signed in before the test and stopped after it. It clicks Obtain, then checks the code
 * the server recorded for the phone and the intent that opens the obtain page.
 */
package com.mm.android.devicemanagermodule.doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A gateway door lock's temporary keys: Obtain sends a verification code to the account's phone
 * and opens the identity check for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapKeyObtainActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void obtainSendsACodeToThePhoneAndOpensTheIdentityCheck() throws Exception {
        String gateway = ProviderManager.getDeviceCacheProvider().getDevice("GW0001").getUuid();
        AlarmPeripheralInfo lock = ProviderManager.getApCacheProvider().listAlarmPeripherals(gateway).get(0);
        SnapKeyActivity keys = Robolectric.buildActivity(SnapKeyActivity.class,
                new Intent().putExtra("ap_uuid", lock.getUuid())).setup().get();
        UserCloud.settle();
        keys.findViewById(R.id.btn_obtain_snapkey).performClick();
        ShadowActivity shadow = shadowOf(keys);
        // peek waits without removing the intent, so it is still queued for getNextStartedActivity
        // below. The code check runs in between, once the page has moved on.
        UserCloud.settleUntil(() -> shadow.peekNextStartedActivity() != null, 5000);
        assertNotNull("no code was sent to the phone", cloud.validCodeSentTo("13800000001"));
        Intent obtain = shadow.getNextStartedActivity();
        assertEquals(SnapKeyObtainActivity.class.getName(), obtain.getComponent().getClassName());
        // The obtain page is given the same phone number that the server recorded the code for.
        assertEquals("13800000001", obtain.getStringExtra("VALIDATE_PHONE_NUMBER"));
    }
}
