package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.cloudstorage.StorageStrategyActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceBaseInfoActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyDeviceNameActivity;
import com.mm.android.mobilecommon.common.Constants;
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

import java.util.ArrayList;
import java.util.List;

/**
 * A device's settings page, opened as the options pop-up's Device details opens it once the main
 * screen has loaded the devices: one labelled row for each setting the device has (each a
 * ViewStub of the page), and the rename that the information row leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static <A extends Activity> A follow(Activity from, Class<A> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, next).setup().get();
        UserCloud.settle();
        return activity;
    }

    @Test
    public void showsTheRowsOfADeviceAndRenamesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("device_id", "CAM0001");
        intent.putExtra("channel_id", "0");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        UserCloud.settle();
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.device_settings_layout);
        List<String> labels = new ArrayList<>();
        texts(rows, labels);
        assertTrue(labels.toString(), labels.contains("Living room"));
        assertTrue(labels.toString(), labels.contains(settings.getString(R.string.device_manager_local_storage)));

        // the row of the device's name opens the information page, whose name row renames
        ArrayList<View> found = new ArrayList<>();
        rows.findViewsWithText(found, "Living room", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        DeviceBaseInfoActivity info = follow(settings, DeviceBaseInfoActivity.class);
        info.findViewById(R.id.device_name_item).performClick();
        ModifyDeviceNameActivity rename = follow(info, ModifyDeviceNameActivity.class);
        ((TextView) rename.findViewById(R.id.name_input_et)).setText("Hall");
        rename.findViewById(R.id.mobile_common_title_right).performClick();
        UserCloud.settleUntil(rename::isFinishing, 5000);
        assertTrue(rename.isFinishing());
        // the list's row of a one-channel device shows its channel's name, as the cloud now has it
        assertEquals("Hall", ProviderFactory.getDHDeviceNetProvider().toDHDevices(
                ProviderFactory.getDHDeviceNetProvider().listDevicesByGroup(-1)).get(0).getChannels().get(0).getChannelName());
        // and the settings page's name row follows
        labels.clear();
        texts(rows, labels);
        assertTrue(labels.toString(), labels.contains("Hall"));
    }

    @Test
    public void theCloudStorageTypeOpensTheChannelsCloudStoragePage() throws Exception {
        // as the home list's cloud icon opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)
                .putExtra("device_id", "CAM0003").putExtra("channel_id", "0")
                .putExtra("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_CLOUD_STORAGE.ordinal());
        Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup();
        Intent started = UserCloud.startedActivity();
        assertEquals(StorageStrategyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ProviderManager.getChannelCacheProvider().getChannel("CAM0003", 0).getUuid(), started.getStringExtra("CHANNEL_UUID"));
        assertEquals("CAM0003", started.getStringExtra("DEVICE_SNCODE"));
    }
}
