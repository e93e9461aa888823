/*
 * A mutable profile holder extending DataInfo, where each scalar field has a getter and a setter.
 * The avatar sits in a nested UserIcon whose public fields are written directly. getHeadIconUrl is
 * the only derived value, and it reads through that nested object.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * The signed-in user: id, kind (0 own account, 1 Facebook, 2 WeChat), names, country, phone,
 * email, avatar and the service entry page.
 */
public class UniUserInfo extends DataInfo {
    /**
     * The avatar: its address, its md5, and the md5 of the copy the app last saw.
     */
    public static class UserIcon extends DataInfo {
        /**
         * These fields are public and have no accessors, so they are read and written directly; a
         * new UserIcon has all three null.
         */
        public String avatarUrl;
        public String avatarMD5;
        public String lastMD5;
    }

    /**
     * Reads 0 until set, and so does userType; for userType, 0 is the own-account kind.
     */
    private int userId;
    private int userType;
    private String nickName;
    private String country;
    private String preCountry;
    private String phone;
    private String email;
    private String entryUrl;
    private String facebookName;
    private String weixinName;
    /**
     * May stay null; getHeadIconUrl handles that case so callers need not.
     */
    private UserIcon userIcon;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPreCountry() {
        return preCountry;
    }

    public void setPreCountry(String preCountry) {
        this.preCountry = preCountry;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEntryUrl() {
        return entryUrl;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    public UserIcon getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }

    /** The avatar's address, or null when the user has none. */
    public String getHeadIconUrl() {
        // Only the nested object is checked for null, so a UserIcon with no avatarUrl also gives
        // null, and an empty address is passed through as is.
        return userIcon == null ? null : userIcon.avatarUrl;
    }
}
