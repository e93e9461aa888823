package com.mm.android.devicemanagermodule.deviceshare;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What a device shared with the user allows, as the settings' rights entry of a shared-in channel
 * opens it: bob's CAM0004, shared with alice, shows its owner and the rights he gave.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePowerDetailActivityTest {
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
    public void aSharedInChannelShowsItsOwnerAndRights() throws Exception {
        Intent settings = new Intent().putExtra("device_id", "CAM0004").putExtra("channel_id", "0")
                .putExtra("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_SHARE_RIGHT.ordinal());
        Robolectric.buildActivity(DeviceSettingActivity.class, settings).setup();
        Intent rights = UserCloud.startedActivity();
        assertEquals(DevicePowerDetailActivity.class.getName(), rights.getComponent().getClassName());
        DevicePowerDetailActivity page = Robolectric.buildActivity(DevicePowerDetailActivity.class, rights).setup().get();
        final TextView owner = (TextView) page.findViewById(R.id.share_people);
        UserCloud.settleUntil(() -> "Bob".contentEquals(owner.getText()), 5000);
        assertEquals("Bob", owner.getText().toString());
        assertEquals("bob", ((TextView) page.findViewById(R.id.share_account)).getText().toString());
        // videoMonitor, alarmMsg and videoRecord, as the data file's share gives them
        assertEquals(3, ((GridView) page.findViewById(R.id.power_grid)).getAdapter().getCount());
    }

    /** The shared-in view names who shared the device, not whom it is shared with. */
    @Test
    public void aSharedInChannelIsShownAsSharedByItsOwner() throws Exception {
        Intent settings = new Intent().putExtra("device_id", "CAM0004").putExtra("channel_id", "0")
                .putExtra("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_SHARE_RIGHT.ordinal());
        Robolectric.buildActivity(DeviceSettingActivity.class, settings).setup();
        DevicePowerDetailActivity page = Robolectric.buildActivity(DevicePowerDetailActivity.class, UserCloud.startedActivity()).setup().get();
        assertEquals("Shared by", ((TextView) page.findViewById(R.id.share_layout)).getText().toString());
    }
}
