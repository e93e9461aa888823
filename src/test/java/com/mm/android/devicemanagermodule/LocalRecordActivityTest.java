/*
 * Checks the continuous-recording switch of camera CAM0001 against a cloud loaded from
 * devicemanager.json. One test taps the switch and expects it to become selected. It then rebuilds
 * the page and expects the switch to still be selected. The other test stops the cloud before
 * tapping and expects the switch to stay shown and unselected. Both tests reach the page through
 * open, which settles pending work before returning the switch view.
 */
package com.mm.android.devicemanagermodule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.business.provider.ProviderManager;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The continuous recording page of a camera, started with its DEVICE_UUID after the sign-in: it
 * shows the switch as the cloud has it, a tap turns it, and the page opened again shows it turned.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalRecordActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        // Uses the devicemanager.json data file, not ManagerCloud's default data.
        cloud = ManagerCloud.startSignedIn(new File("src/test/resources/devicemanager.json"));
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void theSwitchTurnsAndStaysTurned() throws Exception {
        // The uuid comes from the device cache, which startSignedIn fills before returning.
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001").getUuid();
        View recording = open(uuid);
        assertTrue(recording.isShown());
        assertFalse(recording.isSelected());

        recording.performClick();
        // Lets the toggle request and its answer run before the switch state is read.
        UserCloud.settle();
        assertTrue(recording.isShown());
        assertTrue(recording.isSelected());

        // A fresh activity instance loads the state anew, so a selected switch here shows the
        // change outlived the first page.
        assertTrue(open(uuid).isSelected());
    }

    @Test
    public void aTurnThatFailsShowsTheSwitchAgain() throws Exception {
        View recording = open(ProviderManager.getDeviceCacheProvider().getDevice("CAM0001").getUuid());
        // With the server stopped, the toggle request fails; the switch must stay shown and keep
        // its old, unselected state.
        cloud.stop();

        recording.performClick();
        UserCloud.settle();
        assertTrue(recording.isShown());
        assertFalse(recording.isSelected());
    }

    /**
     * Builds the page with the device's DEVICE_UUID, runs it through setup, and settles so the
     * switch shows the loaded state. It returns the switch view.
     */
    private static View open(String uuid) throws InterruptedException {
        LocalRecordActivity activity = Robolectric.buildActivity(LocalRecordActivity.class,
                new Intent().putExtra("DEVICE_UUID", uuid)).setup().get();
        UserCloud.settle();
        return activity.findViewById(R.id.device_switch_tv);
    }
}
