package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * The mobile network signal a device reports: the SIM type (DHDevice.SignalType names), its
 * strength and the signal level. Kept in the device database as serialized bytes.
 */
public class DHNetworkSignal implements Serializable {
    private String type;
    private String sigStrength;
    private String intensity;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSigStrength() {
        return sigStrength;
    }

    public void setSigStrength(String sigStrength) {
        this.sigStrength = sigStrength;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    private static final long serialVersionUID = 1L;
}
