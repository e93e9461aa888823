package com.mm.android.messagemodule.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an alarm or message push: a JSON object whose keys are the getters' names (msgType,
 * deviceId, channelId, channelName ...). build() fails on text that is not a JSON object;
 * getChannelName and getUsername fail when their key is missing, the other getters answer "",
 * 0 or false.
 */
public class AlarmMessageParser {

    private final JSONObject json;

    private AlarmMessageParser(JSONObject json) {
        this.json = json;
    }

    public static class Builder {
        private final String body;

        public Builder(String body) {
            this.body = body;
        }

        public AlarmMessageParser build() throws JSONException {
            if (body == null) {
                throw new JSONException("no message");
            }
            return new AlarmMessageParser(new JSONObject(body));
        }
    }

    public String getMsgType() {
        return json.optString("msgType");
    }

    /** The push's type, under the name the app shell reads it. */
    public String getType() {
        return getMsgType();
    }

    public String getDeviceId() {
        return json.optString("deviceId");
    }

    public String getChannelId() {
        return json.optString("channelId");
    }

    public String getChildId() {
        return getChannelId();
    }

    public String getChannelName() throws JSONException {
        return json.getString("channelName");
    }

    public String getDname() {
        return json.optString("dname");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getApType() {
        return json.optString("apType");
    }

    public boolean hasApType() {
        return json.optString("apType").length() > 0;
    }

    public String getChildType() {
        return getApType();
    }

    public long getMsgId() {
        return json.optLong("msgId");
    }

    public long getId() {
        return getMsgId();
    }

    public long getTime() {
        return json.optLong("time");
    }

    public String getToken() {
        return json.optString("token");
    }

    public String getRemark() {
        return json.optString("remark");
    }

    public String getAlert() {
        return json.optString("alert");
    }

    public String getAlertTitle() {
        return json.optString("alertTitle");
    }

    /**
     * The alert's title and text, as a message list shows them.
     */
    public String[] getAlertLines() {
        return new String[]{getAlertTitle(), getAlert()};
    }

    public boolean isLinkage() {
        return json.optBoolean("linkage");
    }

    public boolean getHasLinkage() {
        return isLinkage();
    }

    public String getUsername() throws JSONException {
        return json.getString("username");
    }

    public String getRegion() {
        return json.optString("region");
    }

    public long getRecordId() {
        return json.optLong("recordId");
    }

    public String getLrecordStopTime() {
        return json.optString("lrecordStopTime");
    }

    public boolean hasPictureUrl() {
        return json.optString("picUrl").length() > 0;
    }

    public String getContent() {
        return json.optString("content");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getClientType() {
        return json.optString("clientType");
    }
}
