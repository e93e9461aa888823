/*
 * Links the camera named Garage to the third alarm peripheral of GW0001, then checks that the
 * sensor's linkage page lists that link alone. Every step goes through the UI. The title's right
 * button starts the add page, the Garage row is clicked, and the dialog's right button is pressed.
 * The add page finishing is taken as the sign that the link is stored. A fresh linkage page then
 * reloads its list from the cloud stub, which is started signed in before the test and stopped
 * after it.
 */
package com.mm.android.devicemanagermodule.alarmset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The motion sensor's add-linkage page offers Garage, the camera with the RemoteControl ability:
 * linked there (and confirmed), it is listed on the sensor's linkage page.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkGarageTest {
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
    public void garageIsLinkedFromTheAddPage() throws Exception {
        // Index 2 of the peripherals listed for GW0001 is the sensor that gets the link.
        String sensor = ProviderManager.getApCacheProvider().listAlarmPeripherals(
                ProviderManager.getDeviceCacheProvider().getDevice("GW0001").getUuid()).get(2).getUuid();
        AlarmSetLinkageActivity linkage = Robolectric.buildActivity(AlarmSetLinkageActivity.class,
                new Intent().putExtra("ap_uuid", sensor)).setup().get();
        UserCloud.settle();
        linkage.findViewById(R.id.mobile_common_title_right).performClick();
        Intent next = shadowOf(linkage).getNextStartedActivity();
        AlarmSetAddLinkageActivity add = Robolectric.buildActivity(AlarmSetAddLinkageActivity.class, next).setup().get();
        ListView cameras = add.findViewById(R.id.alarm_set_linkage_devices_listview);
        UserCloud.settleUntil(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() > 0, 15000);
        for (int i = 0; i < cameras.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter with a null convertView, so rows that are
            // not laid out on screen are reached too; every row named Garage is clicked.
            View row = cameras.getAdapter().getView(i, null, cameras);
            if ("Garage".equals(((TextView) row.findViewById(R.id.linkage_channel_name)).getText().toString())) {
                row.findViewById(R.id.content_layout).performClick();
            }
        }
        UserCloud.settle();
        // The confirmation is an LCAlertDialog fragment, so its right button is looked up in the
        // fragment's own view.
        for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LCAlertDialog) {
                fragment.getView().findViewById(R.id.tv_right_btn).performClick();
            }
        }
        // The add page finishes once the link is stored, which ends the wait.
        UserCloud.settleUntil(add::isFinishing, 15000);

        ListView list = Robolectric.buildActivity(AlarmSetLinkageActivity.class, new Intent().putExtra("ap_uuid", sensor)).setup().get()
                .findViewById(R.id.alarm_set_linkage_listview);
        // A count of exactly 1 shows that Garage is the sensor's only link.
        UserCloud.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 15000);
        assertEquals("Garage", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ap_linkage_device_name)).getText().toString());
    }
}
