package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * What every message has: its id, its time (epoch milliseconds, and as text), the token that
 * opens its record, its thumbnail, its kind and whether it was read.
 */
public class UniMessageInfo extends DataInfo {
    /**
     * The kinds of message the message center lists.
     */
    public static enum MsgType {
        GeneralAlarmMessage, UserPushMessage, SystemMessage, VideoMessage, CloudAlbum
    }

    /**
     * Read state. Stored by ordinal (the alarm message table's "checked" column), so the order
     * stays.
     */
    public static enum ReadType {
        UnRead, Readed
    }

    private long id;
    private long time;
    private String timeStr;
    private String token;
    private String thumbUrl;
    private String title;
    private ReadType readType = ReadType.UnRead;
    public MsgType mMsgType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ReadType getReadType() {
        return readType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }
}
