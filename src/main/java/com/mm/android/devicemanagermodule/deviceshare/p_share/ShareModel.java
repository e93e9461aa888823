package com.mm.android.devicemanagermodule.deviceshare.p_share;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.MvpModel;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

import java.util.List;

/**
 * 分享视图model
 */
public interface ShareModel extends MvpModel {
    /**
     * 加载设备分享信息
     */
    void loadShareInfo(String uuid, String devSn, Handler handler);

    /**
     * 加载设备详细分享信息
     */
    void loadShareInfoDetail(String uuid, String devSn, Handler handler);

    /**
     * 添加共享好友
     */
    void addShareFriends(String uuid, String devSn, List<ShareFriendInfo> friends, Handler handler);

    /**
     * 移除共享好友
     */
    void removeShareFriends(String uuid, String devSn, List<ShareFriendInfo> friends, Handler handler);

    /**
     * 获取好友信息
     */
    void loadFriendInfo(String uuid, String devSn, Handler handler);

    /**
     * 获取好友的详细信息
     */
    void loadFriendDetail(String uuid, String devSn, Handler handler);

    /**
     * 好友设备列表
     */
    void loadMyFriendDevices(String userName, Handler handler);

    /**
     * 删除共享
     */
    void cancelShare(String uuid, String devSn, Handler handler);

}
