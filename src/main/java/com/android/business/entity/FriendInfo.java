package com.android.business.entity;

/**
 * A friend of the account as the friend list gives it; found by the uuid of DataInfo.
 */
public class FriendInfo extends DataInfo {
    private String id;
    private String name;
    private String nickname;
    private String alias;
    private String iconUrl;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
