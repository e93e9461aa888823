/*
 * Answers connectivity questions through the system ConnectivityManager: the type of a connected
 * network, whether the active network is available or is Wi-Fi, and whether any network reports
 * connected. Each method is an independent query; isNetworkConnected simply delegates to
 * isNetworkAvailable.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络情况相关判断
 */
public class NetworkUtils {

    /**
     * Returns the type of the first network, in getAllNetworkInfo order, whose state is CONNECTED.
     * Returns -1 when there is no manager or no network is connected.
     */
    public static int getActiveNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);


        if (manager == null) {
            return -1;
        }

        NetworkInfo[] networkInfos = manager.getAllNetworkInfo();

        if (networkInfos != null) {
            for (NetworkInfo ni: networkInfos) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    return ni.getType();
                }
            }
        }
        return -1;
    }


    /**
     * A null context or a missing manager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conn != null) {
                NetworkInfo nw = conn.getActiveNetworkInfo();
                // Tests whether the active network is available, not whether it is connected;
                // isNetworkConnected inherits this meaning.
                return nw != null && nw.isAvailable();
            }
        }

        return false;
    }


    public static boolean isWifiConnected(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Looks only at the active network's type, not its connection state.
        return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 判断是否有任何网络连接
     */
    public static boolean isAnyNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        boolean hasConnected = false;

        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

        if (networkInfos != null) {
            for (NetworkInfo info : networkInfos) {
                // Stops at the first network whose isConnected is true.
                if (info.isConnected()) {
                    hasConnected = true;
                    break;
                }
            }
        }

        return hasConnected;
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
