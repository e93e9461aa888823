/*
 * Holds a channel's Wi-Fi link state: whether the link is enabled, the SSID, an int intensity and
 * a sigStrength string, with plain accessors and a toString for logs.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * WIFI状态信息
 */
public class WifiStateInfo extends DataInfo {
    private int channelId;
    private boolean linkEnable;
    private String SSID;
    /**
     * intensity and sigStrength are stored separately and nothing here converts one into the
     * other.
     */
    private int intensity;
    private String sigStrength;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isLinkEnable() {
        return linkEnable;
    }

    public void setLinkEnable(boolean linkEnable) {
        this.linkEnable = linkEnable;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public String getSigStrength() {
        return sigStrength;
    }

    public void setSigStrength(String sigStrength) {
        this.sigStrength = sigStrength;
    }

    /**
     * Prints every field except channelId, so log lines from several channels can't be told apart
     * by this text alone.
     */
    @Override
    public String toString() {
        return "WifiStateInfo{" +
                "linkEnable=" + linkEnable +
                ", SSID='" + SSID + '\'' +
                ", intensity=" + intensity +
                ", sigStrength='" + sigStrength + '\'' +
                '}';
    }
}
