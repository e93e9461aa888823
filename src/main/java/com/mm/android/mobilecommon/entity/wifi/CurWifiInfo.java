/*
 * A plain DataInfo holder filled through setters; the signal is kept twice, as the int intensity
 * and the text sigStrength, and nothing here derives one from the other.
 */
package com.mm.android.mobilecommon.entity.wifi;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * The Wi-Fi a device is on: whether it is linked, the network's name and the signal.
 */
public class CurWifiInfo extends DataInfo {
    private boolean linkEnable;
    private String ssid;
    private int intensity;
    private String sigStrength;

    public boolean isLinkEnable() {
        return linkEnable;
    }

    public void setLinkEnable(boolean linkEnable) {
        this.linkEnable = linkEnable;
    }

    /**
     * The accessors spell SSID in capitals while the field is ssid, so JavaBeans introspection
     * reports the property as SSID, not ssid.
     */
    public String getSSID() {
        return ssid;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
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
}
