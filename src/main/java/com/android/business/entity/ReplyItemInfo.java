/*
 * Plain data holder for one message in a reply thread: who sent it and as what user type, when it
 * was sent and answered, its text and image, the receiver, and a link back to its ReplyInfo.
 */
package com.android.business.entity;

import com.android.business.entity.ReplyInfo.UserType;

public class ReplyItemInfo {
    private String senderName;//留言人名字

    private UserType senderType;//用户类型

    /**
     * Both timestamps stay 0 until set, so 0 means no time was given; the unit is whatever the
     * caller stored.
     */
    private long sendTime;//留言时间（时间戳）

    private String content;//留言内容

    private String imageUrl;//留言图片

    private long replyTime;//回复时间（时间戳）
    
    /**
     * Reference to the ReplyInfo whose UserType enum this class also uses; the setter stores the
     * given object itself.
     */
    private ReplyInfo replyInfo;
    private String receiverName;
    
    public String getSenderName() {
        return senderName;
    }
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
    public String getReceiverName() {
        return receiverName;
    }
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
    public UserType getSenderType() {
        return senderType;
    }
    public void setSenderType(UserType senderType) {
        this.senderType = senderType;
    }
    public long getSendTime() {
        return sendTime;
    }
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public long getReplyTime() {
        return replyTime;
    }
    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public ReplyInfo getReplyInfo() {
        return replyInfo;
    }
    public void setReplyInfo(ReplyInfo replyInfo) {
        this.replyInfo = replyInfo;
    }
}
