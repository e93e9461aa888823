/*
 * Extends MessageInfo with a message category and title, content-title, content and url text held
 * in public fields. Callers read and write these fields directly, since the class has no
 * accessors.
 */
package com.android.business.entity;

public class PushCenterMessageInfo extends MessageInfo {
    public enum MsgType {
        System, 
        Personal, 
        Activity,
        LorreNoNews, 
        NiceDay, 
        VideoMsg
    }

    private static final long serialVersionUID = 1L;
    /**
     * Null until assigned, because no constructor or default sets a category.
     */
    public MsgType mMsgType;
    public String mContentTitle;
    public String mTitle;
    public String mContent;
    public String mUrl;

}
