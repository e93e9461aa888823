package com.android.business.entity;

/**
 * The business layer's name for the common ShareFriendInfo: a friend that a device is shared with.
 */
public class ShareFriendInfo extends com.mm.android.mobilecommon.entity.share.ShareFriendInfo {
}
