/*
 * Builds the hijack alarm settings page from a key with no periods, recreates it as a rotation
 * would, and sends Back to check that the page still finishes. A signed-in cloud is started before
 * each test and stopped after it.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The hijack alarm settings of a lock key, as the key's page opens them. */
@RunWith(RobolectricTestRunner.class)
public class HijackAlarmSettingActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /** After a rotation, Back with nothing changed still leaves the page. */
    @Test
    public void backLeavesThePageAfterARotation() throws Exception {
        SecretKeyInfo key = new SecretKeyInfo();
        // With an empty period list, nothing on the page differs from what it was given.
        key.setPeriods(new ArrayList<>());
        ActivityController<HijackAlarmSettingActivity> page = Robolectric.buildActivity(HijackAlarmSettingActivity.class,
                new Intent().putExtra("K5_SECRECT_KEY", key).putExtra("DEVICE_SNCODE", "CAM0001")).setup();
        // recreate destroys the activity and builds a new instance from saved state; page.get()
        // then returns that new instance, which is the one tested.
        page.recreate();
        HijackAlarmSettingActivity activity = page.get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
