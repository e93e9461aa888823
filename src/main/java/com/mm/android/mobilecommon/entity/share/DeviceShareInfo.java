package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.List;

/**
 * How a channel is shared: how many friends it may be shared with and how many are left, how many
 * it is shared with ("0" for none), the default number and the friends.
 */
public class DeviceShareInfo extends DataInfo {
    private int allowShareCount;
    private int leftShareCount;
    private String shareCount;
    private String defaultNum;
    private List<ShareFriendInfo> shareFriendInfolist;

    public int getAllowShareCount() {
        return allowShareCount;
    }

    public void setAllowShareCount(int allowShareCount) {
        this.allowShareCount = allowShareCount;
    }

    public int getLeftShareCount() {
        return leftShareCount;
    }

    public void setLeftShareCount(int leftShareCount) {
        this.leftShareCount = leftShareCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getDefaultNum() {
        return defaultNum;
    }

    public void setDefaultNum(String defaultNum) {
        this.defaultNum = defaultNum;
    }

    public List<ShareFriendInfo> getShareFriendInfolist() {
        return shareFriendInfolist;
    }

    public void setShareFriendInfolist(List<ShareFriendInfo> shareFriendInfolist) {
        this.shareFriendInfolist = shareFriendInfolist;
    }
}
