// Stand-in for the native stream report engine (pss reporting, libCommonSDK). It keeps the pulled
// streams it is told about in memory instead of reporting them to a server.
package com.lorreno.common.login;

import java.util.LinkedHashSet;
import java.util.Set;

public class ReportManager {
    private static volatile ReportManager sInstance;
    private final Set<String> mPulling = new LinkedHashSet<>();
    private final Set<String> mDevices = new LinkedHashSet<>();
    private boolean mInit;

    public static ReportManager getInstance() {
        if (sInstance == null) {
            synchronized (ReportManager.class) {
                if (sInstance == null) {
                    sInstance = new ReportManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(String host, char port, int mode, int timeout) {
        mInit = true;
    }

    public synchronized void unInit() {
        mInit = false;
        mPulling.clear();
    }

    public synchronized void addDeviceInfo(String deviceJson) {
        if (deviceJson != null) {
            for (String sn : deviceJson.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
                if (!sn.trim().isEmpty()) {
                    mDevices.add(sn.trim());
                }
            }
        }
    }

    /**
     * The engine writes the mode into its out parameter; a java.lang.Integer cannot be written, so
     * the caller keeps its value.
     */
    public void getStreamMode(String clientId, int streamType, int type, Integer mode) {
    }

    public synchronized boolean reportPullStream(String clientId, String deviceId, int channelId, int streamMode, Integer streamType) {
        return mInit && mPulling.add(deviceId + "/" + channelId + "/" + streamMode);
    }

    public synchronized boolean reportStopPullStream(String clientId, String deviceId, int channelId, int streamMode) {
        return mInit && mPulling.remove(deviceId + "/" + channelId + "/" + streamMode);
    }
}
