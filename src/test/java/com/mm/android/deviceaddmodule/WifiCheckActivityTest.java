/*
 * Drives the Wi-Fi check page through three network states and checks the result text after each.
 * With no network set, the page asks for Wi-Fi. After joinWifi fakes a connection and check again
 * is clicked, it shows the network name and a formatted OK text. A 5 GHz frequency gives a
 * separate warning text. The page is opened through its route, and its started intent is built
 * into the activity.
 */
package com.mm.android.deviceaddmodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddmodule.p_wificheck.WifiCheckActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The Wi-Fi check of the tools menu (its route): off Wi-Fi it asks for Wi-Fi; on a 2.4 GHz network
 * it names the network and its signal; a 5 GHz network is called out, since devices can't join it.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCheckActivityTest {

    /**
     * Runs whatever the main looper has queued from app start, so those posts don't run in the
     * middle of a test's steps.
     */
    @Before
    public void startApp() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fakes a Wi-Fi connection in two framework services. ConnectivityManager reports a connected
     * TYPE_WIFI network. WifiManager returns connection info with the given SSID and frequency in
     * MHz, and a fixed RSSI of -50.
     */
    private static void joinWifi(String ssid, int frequency) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf(info).setRssi(-50);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void theWifiIsCheckedForDevices() {
        ARouter.getInstance().build("/DeviceAddModule/activity/WifiCheckActivity").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WifiCheckActivity activity = Robolectric.buildActivity(WifiCheckActivity.class, started).setup().get();
        TextView result = (TextView) activity.findViewById(R.id.tv_wifi_result);
        TextView name = (TextView) activity.findViewById(R.id.tv_wifi_name);
        // No network has been set yet, so the first load must show the ask-for-Wi-Fi text.
        assertEquals(activity.getString(R.string.add_device_con_wifi), result.getText().toString());

        // 2437 MHz lies in the 2.4 GHz band (channel 6), so this network counts as one a device
        // can join.
        joinWifi("Home", 2437);
        // The test clicks check again so the page reads the newly faked network before its texts
        // are asserted.
        activity.findViewById(R.id.tv_check_again).performClick();
        assertEquals("Home", name.getText().toString());
        // The OK text is formatted with -50, the RSSI joinWifi sets, so the expected string
        // carries the signal value.
        assertEquals(activity.getString(R.string.add_device_wifi_check_ok, -50), result.getText().toString());

        // 5180 MHz lies in the 5 GHz band (channel 36), which must give the 5G warning instead of
        // the OK text.
        joinWifi("Home-5G", 5180);
        activity.findViewById(R.id.tv_check_again).performClick();
        // Only the result text is asserted here, not the name.
        assertEquals(activity.getString(R.string.add_device_wifi_check_5g), result.getText().toString());
    }
}
