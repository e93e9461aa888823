// Stand-in for the native WSSE HTTP client that talks to a device's upgrade service over its P2P
// tunnel (libCommonSDK). A device reached on a tunnel port runs the upgrade; every progress query
// moves it on by a quarter until it is done.
package com.lorreno.common;

import java.util.HashMap;
import java.util.Map;

public class HttpWsseClient {
    public static class ClientInterface {
        private static final Map<String, Integer> sProgress = new HashMap<>();

        /**
         * @return "0" when the upgrade starts, "-1" when the device cannot be reached
         */
        public static synchronized String upgradeDevice(String url, int port, boolean https, String deviceSn,
                                                        String userName, String psw) {
            if (port <= 0 || url == null) {
                return "-1";
            }
            sProgress.put(deviceSn, 0);
            return "0";
        }

        /**
         * @return the progress 0 to 100, or "-1" when no upgrade runs on the device
         */
        public static synchronized String queryUpgradeProcess(String url, int port, boolean https, String deviceSn,
                                                              String userName, String psw) {
            Integer progress = sProgress.get(deviceSn);
            if (port <= 0 || progress == null) {
                return "-1";
            }
            int next = Math.min(100, progress + 25);
            sProgress.put(deviceSn, next);
            return String.valueOf(next);
        }
    }
}
