/*
 * Sorts the active network into one of four kinds, reading it from the system ConnectivityManager.
 */
package com.velvara.mobile.utility.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.mobilecommon.utils.NetworkUtils;

/**
 * The phone's network: whether there is one (NetworkUtils) and of which kind.
 */
public class DHNetworkUtil extends NetworkUtils {

    public enum NetworkType {
        NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_OTHER
    }

    /**
     * Returns NETWORK_NONE when there is no connectivity service, no active network, or an active
     * network that is not connected. Otherwise Wi-Fi and mobile map to their own values, and any
     * other type, such as Ethernet, maps to NETWORK_OTHER.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.NETWORK_MOBILE : NetworkType.NETWORK_OTHER;
    }
}
