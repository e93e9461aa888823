package com.mm.android.mobilecommon.entity;

/**
 * A friend that a device is shared with, as a web page sends it in JSON; the same as
 * share.ShareFriendInfo, whose nickName web pages call nickname.
 */
public class ShareFriendInfo extends com.mm.android.mobilecommon.entity.share.ShareFriendInfo {
    public String getNickname() {
        return getNickName();
    }
}
