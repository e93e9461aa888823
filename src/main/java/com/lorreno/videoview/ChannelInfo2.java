/*
 * Holds one device channel's playback settings: a device id and an online flag fixed at
 * construction, plus a mutable session, channel name, stream type, enabled flag and URL. toString
 * renders the object as JSON through Gson, and isSameSource treats two channels as one source when
 * their device ids match.
 */
package com.lorreno.videoview;

import com.google.gson.GsonBuilder;

public class ChannelInfo2 extends BundleParams {
    /**
     * Marked transient, like url, so Gson leaves it out of the toString JSON.
     */
    private transient String session;
    private String channelName;
    /**
     * Starts at 2, the same value PlayerInfo.getStreamType returns when it has no channel.
     */
    private int streamType = 2;

    private String deviceId;

    private boolean online;

    private boolean enabled = false;

    private transient  String url;

    public ChannelInfo2(String pDeviceId, boolean pOnline,String pUrl){
        deviceId = pDeviceId;
        online = pOnline;
        url = pUrl;
    }

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this).toString();
    }

    public String getSession(){
        return  session;
    }
    public void setSession(String pSession){
        session = pSession;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getDeviceId(){
        return deviceId;
    }

    public void setUrl(String pUrl){
        url=pUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean pEnabled) {
        enabled = pEnabled;
    }



    @Override
    public boolean isSameSource(PlayerSource pPlayerSource) {
        // The same object gives true, and null or a non-ChannelInfo2 gives false. Otherwise only
        // device ids are compared, and the other channel's id must be non-null because equals is
        // called on it.
        return pPlayerSource == this?true:(pPlayerSource == null ?false:(pPlayerSource instanceof ChannelInfo2?((ChannelInfo2)pPlayerSource).getDeviceId().equals(deviceId):false));
    }
}
