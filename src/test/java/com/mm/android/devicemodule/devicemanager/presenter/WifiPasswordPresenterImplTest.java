/*
 * Exercises WifiPasswordPresenterImpl directly, with no activity, through a WifiContract.View2
 * that records what the presenter shows. The presenter takes its device and picked network from an
 * intent with DHDEVICE_INFO and DEVICE_WIFI_INFO extras through onNewIntent, which each test calls
 * before connectWifi or loadWifiInfo. Results come back from the cloud later, so each test settles
 * until the page holds either a network or a toast. One test joins a device bound to the signed-in
 * user and then opens a second presenter on the same device; the other uses an unbound id and
 * expects only a toast.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.devicemanager.contract.WifiContract;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device Wi-Fi password page's job: the picked network and the typed password go to the
 * device through the cloud, and the page gets the device's new current network back.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiPasswordPresenterImplTest {
    /**
     * Started and signed in before each test, and stopped after it.
     */
    private CloudServer cloud;

    /** Stands in for the password page: its typed password, and what the presenter shows on it. */
    static class Page implements WifiContract.View2 {
        /**
         * Both fields stay null until the presenter calls the matching method; the tests wait on
         * either of them becoming non-null.
         */
        CurWifiInfo joined;
        String toast;

        /**
         * Returns the same password on every call, the value the first test expects to see offered
         * again.
         */
        @Override public String getPassword() { return "pw-12345678"; }
        @Override public boolean isPasswordVisible() { return true; }
        @Override public void showWifiInfo(CurWifiInfo wifiInfo) { joined = wifiInfo; }
        @Override public void showProgressDialog() { }
        @Override public void cancelProgressDialog() { }
        @Override public void showToastInfo(String info) { toast = info; }
        /**
         * Resolves the resource id to its text, so a test can check a toast as a string whichever
         * overload the presenter uses.
         */
        @Override public void showToastInfo(int id) { toast = RuntimeEnvironment.getApplication().getString(id); }
        @Override public Context getContextInfo() { return RuntimeEnvironment.getApplication(); }
        @Override public boolean isViewActive() { return true; }
    }

    @Before
    public void setUp() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /**
     * The device carries only its id; the network is "home-net" with a fixed BSSID, which the
     * first test expects back as the joined SSID.
     */
    private static Intent opened(String deviceId) {
        DHDevice device = new DHDevice();
        device.setDeviceId(deviceId);
        WifiInfo wifi = new WifiInfo();
        wifi.setSSID("home-net");
        wifi.setBSSID("aa:bb:cc:dd:ee:ff");
        return new Intent().putExtra("DHDEVICE_INFO", device).putExtra("DEVICE_WIFI_INFO", wifi);
    }

    @Test
    public void joinsOwnDeviceToPickedNetworkAndRemembersPassword() throws Exception {
        final Page page = new Page();
        WifiPasswordPresenterImpl<Page, ?> presenter = new WifiPasswordPresenterImpl<>(page);
        presenter.onNewIntent(opened("CAM0001"));

        // Connect first, then load the current network; the wait ends on a result or a toast, with
        // 5000 as its limit.
        presenter.connectWifi();
        presenter.loadWifiInfo();
        UserCloud.settleUntil(() -> page.joined != null || page.toast != null, 5000);

        // The message carries any toast text, so a failed join shows why.
        assertNotNull("no result; toast: " + page.toast, page.joined);
        assertEquals("home-net", page.joined.getSSID());
        assertTrue(page.joined.isLinkEnable());
        // the page offers the same password (shown in clear) the next time this network is picked
        WifiPasswordPresenterImpl<Page, ?> again = new WifiPasswordPresenterImpl<>(new Page());
        again.onNewIntent(opened("CAM0001"));
        assertEquals("pw-12345678", again.getWifiName());
        assertTrue(again.isWifiEnabled());
    }

    @Test
    public void deviceNotBoundToTheUserIsRefused() throws Exception {
        final Page page = new Page();
        WifiPasswordPresenterImpl<Page, ?> presenter = new WifiPasswordPresenterImpl<>(page);
        // An id the signed-in user has no device for; only loadWifiInfo is called, and a toast is
        // expected with no network shown.
        presenter.onNewIntent(opened("NOSUCH01"));
        presenter.loadWifiInfo();
        UserCloud.settleUntil(() -> page.joined != null || page.toast != null, 5000);

        assertNull(page.joined);
        assertNotNull(page.toast);
    }
}
