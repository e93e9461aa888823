package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * The state an AP reports: its door sensor (DHAp.DoorStatus names), battery and signal. Kept in
 * the device database as serialized bytes.
 */
public class DHApState implements Serializable {
    private String doorlock;
    private String electric;
    private String sigIntensity;

    public String getDoorlock() {
        return doorlock;
    }

    public void setDoorlock(String doorlock) {
        this.doorlock = doorlock;
    }

    public String getElectric() {
        return electric;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public String getSigIntensity() {
        return sigIntensity;
    }

    public void setSigIntensity(String sigIntensity) {
        this.sigIntensity = sigIntensity;
    }

    private static final long serialVersionUID = 1L;
}
