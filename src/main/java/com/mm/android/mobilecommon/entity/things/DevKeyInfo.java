package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A key of a door lock device: its id, name, kind, whether it raises the hijack alarm and whether
 * it is the manager's.
 */
public class DevKeyInfo extends DataInfo {
    public static enum DevKeyType {
        password, card, fingerPrint, face
    }

    private String keyId;
    private String name;
    private DevKeyType type;
    private boolean hijackAlarm;
    private boolean manager;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DevKeyType getType() {
        return type;
    }

    public void setType(DevKeyType type) {
        this.type = type;
    }

    public boolean isHijackAlarm() {
        return hijackAlarm;
    }

    public void setHijackAlarm(boolean hijackAlarm) {
        this.hijackAlarm = hijackAlarm;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
