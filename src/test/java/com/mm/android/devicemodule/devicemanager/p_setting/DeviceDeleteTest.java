/*
 * Drives a device's settings page through its Delete button: each test opens DeviceSettingActivity
 * for one device on channel 0, taps Delete, checks the dialog's question, taps the option menu's
 * first entry and waits for the success toast. Afterwards the device must be gone both from the
 * app's device cache and from the list the cloud returns through cloudDevices. The first test also
 * checks the Transfer question beforehand and that the settings page finishes.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera deleted from its settings page (the Delete button's question, "Delete device", which
 * keeps the cloud records): the cloud unbinds it, it leaves the app's devices and the cloud's list,
 * and its settings page closes. A shared one is removed the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDeleteTest {
    /**
     * A fresh signed-in stub cloud for each test, since each test removes a device from it.
     */
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /**
     * Lists the device ids the cloud now returns for group -1, converting the provider's answer
     * into DHDevice objects; it asks the cloud again on every call, so it reflects the deletion
     * rather than the app's cache.
     */
    private static List<String> cloudDevices() throws Exception {
        List<String> ids = new ArrayList<>();
        for (DHDevice device : ProviderFactory.getDHDeviceNetProvider().toDHDevices(
                ProviderFactory.getDHDeviceNetProvider().listDevicesByGroup(-1))) {
            ids.add(device.getDeviceId());
        }
        return ids;
    }

    private static String question() throws InterruptedException {
        // Settling first lets the click's dialog show before the latest dialog is read.
        UserCloud.settle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_title)).getText().toString();
    }

    /** Transfer and Delete each ask their own question; the delete's "Delete device" unbinds it. */
    @Test
    public void aDeletedDeviceLeavesTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)
                .putExtra("device_id", "CAM0001").putExtra("channel_id", "0");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        UserCloud.settle();
        settings.findViewById(R.id.device_setting_transfer_btn).performClick();
        assertEquals(settings.getString(R.string.device_manager_is_transfer_device), question());
        // Dismissed so the Transfer dialog is closed before Delete opens its own, which question()
        // then reads.
        ShadowDialog.getLatestDialog().dismiss();
        settings.findViewById(R.id.device_setting_delete_btn).performClick();
        assertEquals(settings.getString(R.string.device_manager_is_delete_device), question());
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.comm);
        // Child 0 of the dialog's option menu is its first option, the one that deletes the
        // device.
        menu.getChildAt(0).performClick();
        String done = settings.getString(R.string.device_manager_key_operate_success);
        // The toast appears only after the cloud answers, so the test waits for it, up to 15000,
        // before checking the cache and the cloud.
        UserCloud.settleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertNull(ProviderFactory.getDeviceCacheManager().getDevice("CAM0001"));
        // cloudDevices() is called twice: the first result only forms the failure message, showing
        // what the cloud still lists.
        assertFalse(cloudDevices().toString(), cloudDevices().contains("CAM0001"));
        // The page must have called finish once the deletion succeeded.
        assertTrue("the settings page stayed open", settings.isFinishing());
    }

    /** Bob's hall, shared with alice, removed from its settings ("Remove device"): it leaves Home. */
    @Test
    public void aRemovedSharedDeviceLeavesTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)
                .putExtra("device_id", "CAM0004").putExtra("channel_id", "0");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        UserCloud.settle();
        settings.findViewById(R.id.device_setting_delete_btn).performClick();
        // CAM0004 is a shared device, so Delete asks the remove question instead of the delete
        // one.
        assertEquals(settings.getString(R.string.device_manager_is_remove_device), question());
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.comm);
        menu.getChildAt(0).performClick();
        String done = settings.getString(R.string.device_manager_key_operate_success);
        UserCloud.settleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertNull(ProviderFactory.getDeviceCacheManager().getDevice("CAM0004"));
        assertFalse(cloudDevices().toString(), cloudDevices().contains("CAM0004"));
    }
}
