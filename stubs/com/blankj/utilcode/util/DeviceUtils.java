/*
 * Stand-in for AndroidUtilCode (com.blankj:utilcode). The one version served, 1.30.7, is built on
 * AndroidX: the members called here need androidx.core and androidx.lifecycle at run time, which
 * can't sit beside this app's support library 28. The
 * device's Android id and Wi-Fi MAC address.
 */
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The MAC address of the wlan0 interface, as "aa:bb:cc:dd:ee:ff", or "" when there is none. */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null || address.length == 0) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                if (mac.length() > 0) {
                    mac.append(':');
                }
                mac.append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
