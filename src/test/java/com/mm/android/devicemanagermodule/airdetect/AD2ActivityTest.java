/*
 * Checks an air detector's pages against the devicemanager.json data. The detail page must show a
 * reading row with label, value and quality word. An alarm level picked on the alarm settings page
 * must reappear when that page is reopened. The temperature dialog, given a lower limit and no
 * upper limit, must start its wheels half a degree above the lower limit. Each test finds the
 * detector's uuid in the device cache that ManagerCloud fills at sign-in.
 */
package com.mm.android.devicemanagermodule.airdetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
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
 * An air detector's page, started with its DEVICE_UUID after the sign-in: the detector is online,
 * so the page shows the readings the cloud gives for it in place of its placeholders, their
 * quality codes in words.
 */
@RunWith(RobolectricTestRunner.class)
public class AD2ActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        // Loads devicemanager.json rather than the default data, so detector AD0001 exists.
        cloud = ManagerCloud.startSignedIn(new File("src/test/resources/devicemanager.json"));
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void showsTheDetectorsReadings() throws Exception {
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("AD0001").getUuid();
        AD2Activity activity = Robolectric.buildActivity(AD2Activity.class,
                new Intent().putExtra("DEVICE_UUID", uuid)).setup().get();
        UserCloud.settle();
        // A page that finishes early would mean it did not accept the device.
        assertFalse(activity.isFinishing());
        GridView readings = activity.findViewById(R.id.grid_ad2_details);
        // The row is built straight from the adapter with no convertView, so the test doesn't
        // depend on the grid having laid out its children.
        View pm25 = readings.getAdapter().getView(0, null, readings);
        assertEquals("PM2.5", ((TextView) pm25.findViewById(R.id.item_label_tv)).getText().toString());
        assertEquals("35", ((TextView) pm25.findViewById(R.id.item_value_tv)).getText().toString());
        assertEquals("Excellent", ((TextView) pm25.findViewById(R.id.item_quality_tv)).getText().toString());
    }

    /** The PM2.5 alarm level chosen on the alarm settings (alarms turned on) is the one they show when opened again. */
    @Test
    public void aChosenAlarmLevelIsShownAgain() throws Exception {
        Intent intent = new Intent().putExtra("DEVICE_UUID", ProviderManager.getDeviceCacheProvider().getDevice("AD0001").getUuid());
        AD2AlarmSettingActivity settings = Robolectric.buildActivity(AD2AlarmSettingActivity.class, intent).setup().get();
        // The switch shows only once the settings have loaded, so this waits up to 5000 ms for it
        // before clicking.
        UserCloud.settleUntil(() -> settings.findViewById(R.id.ad2_alarm_settings_switch).isShown(), 5000);
        // Turns alarms on; the PM2.5 row is awaited next, since the test expects it to show only
        // with alarms on.
        settings.findViewById(R.id.ad2_alarm_settings_switch).performClick();
        CommonItem pm25 = settings.findViewById(R.id.item_ad2_alarm_settings_pm25);
        UserCloud.settleUntil(pm25::isShown, 5000);
        pm25.performClick();
        UserCloud.settle();
        // The level picker is found by the tag "ThresholdSelectDialog".
        DialogFragment levels = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ThresholdSelectDialog");
        ((AbstractWheel) levels.getView().findViewById(R.id.ad2_threshold_wheel)).setCurrentItem(3);
        // Confirming saves the level at wheel position 3.
        levels.getView().findViewById(R.id.confirm_btn).performClick();
        UserCloud.settle();

        // A second instance reloads the settings, so its row shows the level that was saved, not
        // one held in the first page.
        AD2AlarmSettingActivity again = Robolectric.buildActivity(AD2AlarmSettingActivity.class, intent).setup().get();
        CommonItem shown = again.findViewById(R.id.item_ad2_alarm_settings_pm25);
        // pollution_qualityV6 is the word the test expects for wheel position 3.
        String severe = again.getString(R.string.pollution_qualityV6);
        UserCloud.settleUntil(() -> severe.equals(shown.getName()), 5000);
        assertEquals(severe, shown.getName());
    }

    /** Over a lower limit of 20.0 with no upper limit set yet, the upper limit's wheels start at 20.5. */
    @Test
    public void anUpperLimitOverALowerLimitStartsAboveIt() throws Exception {
        Intent intent = new Intent().putExtra("DEVICE_UUID", ProviderManager.getDeviceCacheProvider().getDevice("AD0001").getUuid());
        AD2AlarmSettingActivity settings = Robolectric.buildActivity(AD2AlarmSettingActivity.class, intent).setup().get();
        // The dialog is built by hand with type max_temperature and minLimit "20.0". The threshold
        // is left empty to mean no upper limit is set yet.
        TemperatureThresholdSelectDialog dialog = new TemperatureThresholdSelectDialog();
        Bundle args = new Bundle();
        args.putString("type", "max_temperature");
        args.putString("minLimit", "20.0");
        args.putString("threshold", "");
        dialog.setArguments(args);
        String[] chosen = new String[1];
        // The listener joins the whole and fraction parts as temp + "." + precision, so 20.5
        // arrives as 20 and 5.
        dialog.setListener((type, temp, precision) -> chosen[0] = temp + "." + precision);
        dialog.show(settings.getSupportFragmentManager(), "temperature");
        // Settling lets the dialog fragment create its view before getView is called.
        UserCloud.settle();
        // The wheels are left untouched, so the value confirmed is their starting position.
        dialog.getView().findViewById(R.id.confirm_btn).performClick();
        assertEquals("20.5", chosen[0]);
    }
}
