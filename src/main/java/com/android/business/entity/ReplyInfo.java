/*
 * Identifies the user behind a reply by id, nickname and a UserType account kind. These are plain
 * properties with no checks.
 */
package com.android.business.entity;

public class ReplyInfo extends DataInfo {

    public enum UserType {
        LORRENO, WX
    }

    private String mUserId;
    private String mNickName;
    /**
     * Null until setUserType is called.
     */
    private UserType mUserType;

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public UserType getUserType() {
        return mUserType;
    }

    public void setUserType(UserType type) {
        this.mUserType = type;
    }

}
