/*
 * Holds one personal push message as plain fields on top of UniMessageInfo. The setters store
 * values as given and the getters return them unchanged, with no parsing or validation.
 */
package com.mm.android.mobilecommon.entity.message;

/**
 * A personal push message: its title, text, kind, the device and channel it is about, the page it
 * opens and that page's template parameters.
 */
public class UniUserPushMessageInfo extends UniMessageInfo {
    private String content;
    /**
     * type is free text, not an enum, so any value set passes through as is.
     */
    private String type;
    private String deviceId;
    private String channelId;
    private String url;
    /**
     * templateParam is one string; splitting or parsing it into separate parameters is left to the
     * code that reads it.
     */
    private String templateParam;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTemplateParam() {
        return templateParam;
    }

    public void setTemplateParam(String templateParam) {
        this.templateParam = templateParam;
    }
}
