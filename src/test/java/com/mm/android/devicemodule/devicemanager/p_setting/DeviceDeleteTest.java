package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DeviceChannelContract;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera deleted from its settings page (the delete question's "Delete device", which keeps the
 * cloud records): the cloud unbinds it, and it leaves the app's devices and the cloud's list.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDeleteTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private static List<String> cloudDevices() throws Exception {
        List<String> ids = new ArrayList<>();
        for (DHDevice device : ProviderFactory.getDHDeviceNetProvider().toDHDevices(
                ProviderFactory.getDHDeviceNetProvider().listDevicesByGroup(-1))) {
            ids.add(device.getDeviceId());
        }
        return ids;
    }

    @Test
    public void aDeletedDeviceLeavesTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)
                .putExtra("device_id", "CAM0001").putExtra("channel_id", "0");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        UserCloud.settle();
        ChannelSettingFragment<?> page = (ChannelSettingFragment<?>) settings.getSupportFragmentManager().findFragmentById(R.id.comment);
        DeviceChannelContract.Presenter presenter = ReflectionHelpers.getField(page, "mPresenter");
        presenter.setChannelEnabled(false);
        String done = settings.getString(R.string.device_manager_key_operate_success);
        UserCloud.settleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertNull(ProviderFactory.getDeviceCacheManager().getDevice("CAM0001"));
        assertFalse(cloudDevices().toString(), cloudDevices().contains("CAM0001"));
    }
}
