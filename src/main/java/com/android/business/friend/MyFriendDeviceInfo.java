/*
 * Describes the devices shared with or by one friend: a device count, two flags and a list of
 * per-device details. Every field is set and read through plain accessors, with no checks or
 * copying.
 */
package com.android.business.friend;

import com.android.business.entity.DataInfo;

import java.util.List;

/**
 * <p>功能描述：以好友的角度分享设备实体类</p>
 */
public class MyFriendDeviceInfo extends DataInfo{
    private int deviceCount;
    private boolean isShareType;
    private boolean isBeShare;
    /**
     * The list is stored and returned as the same reference, so a change made through either side
     * is visible to both.
     */
    private List<MyFriendDeviceDetailInfo> deviceDetailList;
    public int getDeviceCount() {
        return deviceCount;
    }
    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }
    public List<MyFriendDeviceDetailInfo> getDeviceDetailList() {
        return deviceDetailList;
    }
    public void setDeviceDetailList(List<MyFriendDeviceDetailInfo> deviceDetailList) {
        this.deviceDetailList = deviceDetailList;
    }
    public boolean isShareType() {
        return isShareType;
    }
    public void setShareType(boolean isShareType) {
        this.isShareType = isShareType;
    }
    public boolean isBeShare() {
        return isBeShare;
    }
    public void setBeShare(boolean isBeShare) {
        this.isBeShare = isBeShare;
    }

}
