/*
 * Holds the data for one friend: user id and name, icon, alias, nickname, remark, group, three
 * share counts, and the extended attribute table inherited from DataInfo. clone gives a shallow
 * copy that can be handed out as a snapshot. copyFrom overwrites every field in place from another
 * instance. toString renders a labelled description, one field per line.
 */
package com.android.business.friend;

import com.android.business.entity.DataInfo;

import java.util.Hashtable;

/**
 * <p>功能描述： 好友信息实体类</p>
 */
public class FriendInfo extends DataInfo implements Cloneable {
    private String userId;  // 用户ID

    /**
     * The field name starts with a capital letter; getUserName and setUserName read and write it,
     * and FriendCache uses its value as the key.
     */
    private String UserName;    //平台账号
    private String userIcon;         //用户头像
    private String alias;            //好友别名
    private String nickName;    //好友设置的昵称
    private String remark;          //好友备注  
    private String groupName;    //好友的分组名字
    /**
     * Counts the devices this user has shared to the friend.
     */
    private int shareDevCount;  //自己分享给该好友的设备数
    /**
     * Counts the devices the friend has shared to this user; authCount below counts the ones this
     * user can use.
     */
    private int shareCount;     //某人设备分享给自己的设备数
    private int authCount;      //某人设备给自己的可用设备数


    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }
    public String getUserIcon() {
        return userIcon;
    }
    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
    public String getAlias() {
        return alias;
    }
    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public int getShareDevCount() {
        return shareDevCount;
    }
    public void setShareDevCount(int shareDevCount) {
        this.shareDevCount = shareDevCount;
    }
    public int getShareCount() {
        return shareCount;
    }
    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }
    public int getAuthCount() {
        return authCount;
    }
    public void setAuthCount(int authCount) {
        this.authCount = authCount;
    } 

    /**
     * <p>功能描述：  浅复制对象<br> 
     */
    @Override
    protected Object clone() {
        // Object.clone copies field references, so the clone shares the extended attribute table
        // with the original. If cloning fails, the stack trace is printed and null is returned.
        FriendInfo friend = null;
        try {
            friend = (FriendInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friend;
    }

    /**
     * <p>功能描述：  复制内容到对象<br> 
     *
     * @param friendInfo 源好友信息
     */
    public void copyFrom(FriendInfo friendInfo) {
        this.userId = friendInfo.getUserId();
        this.UserName = friendInfo.getUserName();
        this.userIcon = friendInfo.getUserIcon();
        this.alias = friendInfo.getAlias();
        this.nickName = friendInfo.getNickName();
        this.remark = friendInfo.getRemark();
        this.groupName = friendInfo.getGroupName();
        this.shareDevCount = friendInfo.getShareDevCount();
        this.shareCount = friendInfo.getShareCount();
        this.authCount = friendInfo.getAuthCount();

        // The source's entries are copied into this object's own table, which is created if
        // needed, rather than sharing the source table. A source with no table leaves this object
        // with none.
        if (friendInfo.extandAttributeTable != null) {
            if (extandAttributeTable == null) {
                extandAttributeTable = new Hashtable<String, Object>();
            }
            extandAttributeTable.clear();
            extandAttributeTable.putAll(friendInfo.extandAttributeTable);
        } else {
            extandAttributeTable = null;
        }
    }

    /**
     * <p>功能描述：  toString()<br> 
     */
    @Override
    public String toString() {
        // Each field goes on its own line after a Chinese label; a null field prints as "null"
        // through string concatenation.
        String sRet = "";
        sRet += ("好友信息： ");
        sRet += ("\n用户ID: " + this.getUserId());
        sRet += ("\n平台帐号： " + this.getUserName());
        sRet += ("\n用户头像： " + this.getUserIcon());
        sRet += ("\n好友别名： " + this.getAlias());
        sRet += ("\n好友自己的昵称: " + this.getNickName());
        sRet += ("\n好友备注说明： " + this.getRemark());
        sRet += ("\n好友分组名称: " + this.getGroupName());
        sRet += ("\n分享设备数: " + this.getShareDevCount());
        sRet += ("\n设备分享数: " + this.getShareCount());
        sRet += ("\n设备授权数: " + this.getAuthCount());
        return sRet;
    }
}
