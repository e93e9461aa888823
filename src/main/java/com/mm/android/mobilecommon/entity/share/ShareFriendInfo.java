/*
 * Holds one friend a device is shared with: account, id, nickname, icon, alias, share time, active
 * time and a shared-function code, plus an Opreation marker saying whether the entry is to be
 * deleted, added or updated. Each field is set and read on its own through plain accessors, and
 * toString renders a multi-line Chinese summary for logging.
 */
package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;

public class ShareFriendInfo extends DataInfo {

    private String account;
    private String userId;
    private String nickName;
    private String userIcon;
    private String friendAlias; // 备注名
    private String shareTime;
    private long activeTime;
    /**
     * Shared-function code; this class only stores and prints it, so its meaning comes from
     * whoever sets it.
     */
    private int function;
    private Opreation opreation; // 预留的有删除，添加，更新

    public String getAccount() {
        return account;
    }

    public void setAccount(String mAccount) {
        this.account = mAccount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public Opreation getOpreation() {
        return opreation;
    }

    /**
     * The marker stays null until this setter is called, so readers of getOpreation must allow for
     * null.
     */
    public void setOpreation(Opreation opreation) {
        this.opreation = opreation;
    }

    public String getFriendAlias() {
        return friendAlias;
    }

    public void setFriendAlias(String friendAlias) {
        this.friendAlias = friendAlias;
    }

    public enum Opreation {
        delete, add, update;
    }

    /**
     * Lists every field except activeTime and opreation, one per line.
     */
    @Override
    public String toString() {
        return "设备共享好友信息：\n用户名： " + account + "\n用户id： " + userId + "\n昵称： " + nickName + "\n头像： " + userIcon + "\n备注名: "
                + friendAlias + "\n分享时间: " + shareTime + "\n分享的功能: " + function;
    }

}
