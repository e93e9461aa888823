package com.mm.android.mobilecommon.entity.user;

import android.util.SparseArray;
import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.HashMap;

/**
 * Which abilities of a device, and of each of its channels (by channel index), are switched on:
 * ability name to "on" or "off".
 */
public class AbilityStatusInfo extends DataInfo {
    private HashMap<String, String> deviceMap;
    private SparseArray<HashMap<String, String>> channelArray;

    public HashMap<String, String> getDeviceMap() {
        return deviceMap;
    }

    public void setDeviceMap(HashMap<String, String> deviceMap) {
        this.deviceMap = deviceMap;
    }

    public SparseArray<HashMap<String, String>> getChannelArray() {
        return channelArray;
    }

    public void setChannelArray(SparseArray<HashMap<String, String>> channelArray) {
        this.channelArray = channelArray;
    }
}
