/*
 * Pairs a child type, fixed at construction and with no setter, with a list of child entries that
 * is set afterwards.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.model;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;

import java.util.List;

public class ChildGroup {
    DeviceMainPageHelper.ChildType childType;
    List<ChildDeviceInfo> childList;

    public ChildGroup(DeviceMainPageHelper.ChildType type) {
        this.childType = type;
    }

    public DeviceMainPageHelper.ChildType getChildType() {
        return childType;
    }

    public List<ChildDeviceInfo> getChildList() {
        return childList;
    }

    public void setChildList(List<ChildDeviceInfo> childList) {
        this.childList = childList;
    }

    public int getChildCount() {
        // childList stays null until setChildList runs, so the count reads 0 in that state even
        // though getChildList returns null.
        if (childList == null || childList.size() <= 0) {
            return 0;
        }
        return childList.size();
    }
}
