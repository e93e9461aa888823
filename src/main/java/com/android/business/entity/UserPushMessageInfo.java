/*
 * Push message payload that adds content, title, device and channel ids, a link and a message Type
 * to MessageInfo. The static convertFromPushCode maps the numeric code of a push to a Type, which
 * can then be stored with setType.
 */
package com.android.business.entity;

public class UserPushMessageInfo extends MessageInfo {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Each constant is reached by exactly one push code in convertFromPushCode; a new constant
     * needs a case there, or it can never be produced, while OnLine is also the default.
     */
    public enum Type {
        OnLine,
        
        OffLine,
        
        CloudPackageExpiration,
        
        MotionDetectedChange,
        
        MotionRecordChange,//警动检测录像提醒
        
        LeChatFriendRequest,
        
        LeChatFriendResponse,
        
        ShareFriend,
        
        SharedPackageExpiration,
        
        SharedPackageEmptyReminders,
        
        SharedPackageEmptyRemindersEx,
        
        EmptySharedRelationships
    }
    
    private String mContent;
    
    private String mTitle;
    
    private Type mType;
    
    private String mDeviceId;
    
    private String mChannelId;
    
    private String mUrl;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
    
    /**
     * Switches on the raw code and returns the matching constant, never null. For example 38 gives
     * MotionRecordChange and 88 gives EmptySharedRelationships. Any code without a case, such as 0
     * or 99, hits the default branch and keeps the initial OnLine, so an unknown code looks the
     * same as code 11.
     */
    public static Type convertFromPushCode(int code) {
        Type type = Type.OnLine;
        switch (code) {
        case 11:
            type = Type.OnLine;
            break;
        case 12:
            type = Type.OffLine;
            break;
        case 17:
            type = Type.CloudPackageExpiration;
            break;
        case 37:
            type = Type.MotionDetectedChange;
            break;
        case 38:
            type = Type.MotionRecordChange;
            break;
        case 40:
            type = Type.LeChatFriendRequest;
            break;
        case 41:
            type = Type.LeChatFriendResponse;
            break;
        case 70:
            type = Type.ShareFriend;
            break;
        case 85:
            type = Type.SharedPackageExpiration;
            break;
        case 86:
            type = Type.SharedPackageEmptyReminders;
            break;
        case 87:
            type = Type.SharedPackageEmptyRemindersEx;
            break;
        case 88:
            type = Type.EmptySharedRelationships;
            break;
            
        default:
            break;
        }
        return type;
    }
}
