/*
 * Checks the camera Wi-Fi page and its password dialog against a stub cloud that each test starts
 * signed in and the @After method stops. The first test walks the flow by hand: a row click
 * records an intent for the password activity, the test builds that activity from the intent, taps
 * Connect, and hands the result back to the page with receiveResult, because Robolectric records
 * started activities without running them. The second test builds the password dialog directly for
 * an offline device.
 */
package com.mm.android.devicemanagermodule.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.business.entity.WifiInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A camera's Wi-Fi list: the network it is connected to from the list. */
@RunWith(RobolectricTestRunner.class)
public class CameraWifiActivityTest {
    /**
     * Assigned as the first step of each test, so stopCloud always has a server to stop.
     */
    private CloudServer cloud;

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** After the camera joins a network, that network's row shows its connected picture. */
    @Test
    public void theJoinedNetworksRowShowsItsMark() throws Exception {
        cloud = ManagerCloud.startSignedIn();
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001").getUuid();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraWifiActivity.class).putExtra("DEVICE_UUID", uuid);
        CameraWifiActivity page = Robolectric.buildActivity(CameraWifiActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.cam_wifi_result);
        // Waits up to 15 s of wall clock for the cloud's scan to fill the list with two rows.
        UserCloud.settleUntil(() -> list.getAdapter().getCount() == 2, 15000);
        // the open network, Garden
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The intent the row click tried to start; building the activity from it gives the dialog
        // the same extras the page put in.
        Intent asked = shadowOf(page).getNextStartedActivity();
        WifiPdDialogActivity password = Robolectric.buildActivity(WifiPdDialogActivity.class, asked).setup().get();
        password.findViewById(R.id.tv_connect).performClick();
        // Connect goes through the cloud, so the dialog finishes only once the reply arrives.
        UserCloud.settleUntil(password::isFinishing, 15000);
        // Delivers the dialog's result code and data to the page, as the system would on return.
        shadowOf(page).receiveResult(asked, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());

        // A freshly made row view, so it reflects the adapter's state after the result was
        // handled.
        ImageView state = list.getAdapter().getView(1, null, list).findViewById(R.id.search_item_state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertNotNull(state.getDrawable());
    }

    /** For an offline device, a long enough password for a locked network leaves Connect off. */
    @Test
    public void anOfflineDevicesConnectStaysOffWhenAPasswordIsTyped() throws Exception {
        cloud = ManagerCloud.startSignedIn();
        // The recorder is the device this test uses as offline.
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("NVR0001").getUuid();
        WifiInfo wifi = new WifiInfo();
        wifi.setSsid("Home");
        wifi.setEncryptionType("WPA2");
        // Built without the list page, from a hand-made WPA2 network named Home.
        WifiPdDialogActivity password = Robolectric.buildActivity(WifiPdDialogActivity.class,
                new Intent().putExtra("wifiInfo", wifi).putExtra("DEVICE_UUID", uuid)).setup().get();
        ((EditText) password.findViewById(R.id.et_pwd)).setText("password1");
        // Nine characters are typed, and Connect must still be disabled.
        assertFalse(password.findViewById(R.id.tv_connect).isEnabled());
    }
}
