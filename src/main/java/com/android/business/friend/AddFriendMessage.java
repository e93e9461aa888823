package com.android.business.friend;

import com.android.business.entity.DataInfo;

/**
 * A friend request as the add-friend message list gives it: who sent it (account, nick name, head
 * icon) and how it stands.
 */
public class AddFriendMessage extends DataInfo {

    /**
     * Which requests a query asks for: those sent to me or those I sent.
     */
    public enum Mode {
        toMe, toOther
    }

    public enum Status {
        none, accept, refuse, expire
    }

    private long id;
    private String account;
    private String nickName;
    private String headIcon;
    private Status status;

    public long getId() {
        return id;
    }

    /**
     * The message list gives the id as text; it is a number.
     */
    public void setId(String id) {
        this.id = Long.parseLong(id);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
