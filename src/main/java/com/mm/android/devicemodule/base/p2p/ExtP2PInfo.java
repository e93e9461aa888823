package com.mm.android.devicemodule.base.p2p;

import java.io.Serializable;

/**
 * One extra P2P route of a device handed to the SDK login with DeviceLoginParams: the login type
 * (0 non-PaaS, 1 PaaS) and the destination port on the device. Serialized by gson under the
 * field names "type" and "dstPort".
 */
public class ExtP2PInfo implements Serializable {

    int type;
    int dstPort;

    public void setType(int type) {
        this.type = type;
    }

    public void setDstPort(int dstPort) {
        this.dstPort = dstPort;
    }
}
