package com.mm.android.deviceaddmodule.p_inputsn.model;

import java.io.Serializable;

/** What the user entered for a device: its serial number and its code. */
public class InputSnResult implements Serializable {
    private final String deviceSn;
    private final String code;

    public InputSnResult(String deviceSn, String code) {
        this.deviceSn = deviceSn;
        this.code = code;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getCode() {
        return code;
    }
}
