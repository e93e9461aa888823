/*
 * Opens the defence settings page for camera CAM0001, channel 0, on a signed-in stub and checks
 * which switch rows are on screen. The motion detection row must be shown. The PIR, human
 * detection and smart tracking rows must not be.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The defence page of a camera whose only alarm ability is motion detection (AlarmMD): it shows
 * the motion detection switch and hides the rows of the abilities the camera lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class DefenceSettingActivityTest {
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
    public void showsOnlyTheRowsTheCameraSupports() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefenceSettingActivity.class);
        intent.putExtra("device_id", "CAM0001");
        intent.putExtra("channel_id", "0");
        // visible() attaches the window, which isShown() needs: it is false for any view outside a
        // visible window, so without it every row would read as hidden.
        DefenceSettingActivity activity = Robolectric.buildActivity(DefenceSettingActivity.class, intent).setup().visible().get();
        UserCloud.settle();
        assertTrue(activity.findViewById(R.id.defence_motion_detect_switch).isShown());
        // isShown is also false when a parent is hidden, so these checks pass whether the row
        // itself or its container is hidden.
        assertFalse(activity.findViewById(R.id.defence_alarm_pir_switch).isShown());
        assertFalse(activity.findViewById(R.id.defence_human_detect_switch).isShown());
        assertFalse(activity.findViewById(R.id.defence_smart_track_switch).isShown());
    }
}
