package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted when the account's devices are to be cancelled, with their serial numbers.
 */
public class CancelDevicesEvent {

    public String deviceSn;

    public CancelDevicesEvent(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
