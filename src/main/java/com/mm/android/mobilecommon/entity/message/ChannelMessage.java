/*
 * Both id lists start as empty ArrayLists, so the getters return non-null until a setter is given
 * null. The setters replace the list itself and the getters return that same list, so adding to a
 * returned list changes this request.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * A device with the channels and APs whose messages are asked for.
 */
public class ChannelMessage extends DataInfo {
    private String deviceId;
    private List<String> channelIds = new ArrayList<String>();
    private List<String> apIds = new ArrayList<String>();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public List<String> getApIds() {
        return apIds;
    }

    public void setApIds(List<String> apIds) {
        this.apIds = apIds;
    }
}
