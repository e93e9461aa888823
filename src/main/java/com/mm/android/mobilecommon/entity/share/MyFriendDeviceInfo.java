package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.List;

/**
 * A group of devices shared between the user and a friend: those the user shares (shareType) or
 * those shared to the user (beShare), and how many.
 */
public class MyFriendDeviceInfo extends DataInfo {
    private int deviceCount;
    private boolean shareType;
    private boolean beShare;
    private List<MyFriendDeviceDetailInfo> deviceDetailList;

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public boolean isShareType() {
        return shareType;
    }

    public void setShareType(boolean shareType) {
        this.shareType = shareType;
    }

    public boolean isBeShare() {
        return beShare;
    }

    public void setBeShare(boolean beShare) {
        this.beShare = beShare;
    }

    public List<MyFriendDeviceDetailInfo> getDeviceDetailList() {
        return deviceDetailList;
    }

    public void setDeviceDetailList(List<MyFriendDeviceDetailInfo> deviceDetailList) {
        this.deviceDetailList = deviceDetailList;
    }
}
