package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * An accessory (fitting) of a device in the device list: its id (the uuid of DataInfo), name,
 * type (UniDeviceInfo.DeviceType names) and whether it is online ("online"/"offline").
 */
public class DHFitting extends DataInfo {
    private String name;
    private String type;
    private String lineState;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLineState() {
        return lineState;
    }

    public void setLineState(String lineState) {
        this.lineState = lineState;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
