/*
 * Holds door lock keys for display: a group name, the key type they share and the list of keys,
 * each set and read with no checks.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.List;

/**
 * The keys of a door lock of one type (password, card, fingerprint, face) under the group's name.
 */
public class DevKeyGroupInfo {

    private String groupName;
    private DevKeyInfo.DevKeyType groupType;
    /**
     * Kept by reference: setDevKeyInfos stores the caller's list and getDevKeyInfos returns that
     * same list. Null until set.
     */
    private List<DevKeyInfo> devKeyInfos;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public DevKeyInfo.DevKeyType getGroupType() {
        return groupType;
    }

    public void setGroupType(DevKeyInfo.DevKeyType groupType) {
        this.groupType = groupType;
    }

    public List<DevKeyInfo> getDevKeyInfos() {
        return devKeyInfos;
    }

    public void setDevKeyInfos(List<DevKeyInfo> devKeyInfos) {
        this.devKeyInfos = devKeyInfos;
    }
}
