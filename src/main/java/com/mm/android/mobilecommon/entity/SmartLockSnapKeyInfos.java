package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * The snap keys of a smart lock and how many of them are still unused.
 */
public class SmartLockSnapKeyInfos extends DataInfo {
    private int unUsedKeyCount;
    private List<SmartLockSnapKeyInfo> k5SnapKeyList;

    public int getUnUsedKeyCount() {
        return unUsedKeyCount;
    }

    public void setUnUsedKeyCount(int unUsedKeyCount) {
        this.unUsedKeyCount = unUsedKeyCount;
    }

    public List<SmartLockSnapKeyInfo> getK5SnapKeyList() {
        return k5SnapKeyList;
    }

    public void setK5SnapKeyList(List<SmartLockSnapKeyInfo> k5SnapKeyList) {
        this.k5SnapKeyList = k5SnapKeyList;
    }
}
