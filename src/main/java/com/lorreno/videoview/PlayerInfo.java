/*
 * Describes one player window: a fixed global index, a movable slot, a stream mode and the
 * ChannelInfo2 it plays, plus capability flags parsed from an optional talk-state string.
 * Channel-level values such as session, name, stream type, enabled flag, URL and device id are
 * read and written through the wrapped channel, with fixed defaults when it is null. The
 * DeviceSource and Encryptable methods map onto these fields. Equality, hashing and isSameSource
 * all rest on device id, index and mode.
 */
package com.lorreno.videoview;

import com.google.gson.GsonBuilder;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.Encryptable;
import com.mm.android.mobilecommon.entity.DeviceUtils;

public class PlayerInfo extends BundleParams implements DeviceSource, Encryptable {
    /**
     * 播放器内部全局索引
     */
    private int index;
    /**
     * 播放器插槽在显示器中索引位置
     */
    private int slot;

    private ChannelInfo2 channelInfo;
    /**
     * 流模式，主，子码流
     */
    private int mode;

    private boolean callByRtsp;

    private boolean audioEncodeV2;
    public boolean isAudioEncodeV2() {
        return audioEncodeV2;
    }

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this).toString();
    }

    public PlayerInfo(ChannelInfo2 pDeviceId, int pIndex, int pSlot, int pMode) {
        channelInfo = pDeviceId;
        index = pIndex;
        slot = pSlot;
        mode = pMode;
    }

    public PlayerInfo(ChannelInfo2 pDeviceId, int pIndex, int pSlot, int pMode, String talkState) {
        this(pDeviceId, pIndex, pSlot, pMode);
        // A null talk state leaves every capability at its field default. The field initializers
        // declared below run before this body even though they appear later in the file.
        if (talkState != null) {
            rtsv1 = talkState.contains("RTSV1") ? 1 : 0;
            // TSV1 goes through DeviceUtils.containsCsvValue rather than contains, because the
            // plain substring TSV1 also occurs inside RTSV1.
            tsv1 = DeviceUtils.containsCsvValue(talkState, "TSV1") ? 1 : 0;
            // Reads tsv1 set on the line above, so the two lines must stay in this order. Example:
            // "Dormant,AudioEncodeControlV2" yields rtsv1 0, rtsv1WithTsv1 0, dormant true and
            // audioEncodeV2 true.
            rtsv1WithTsv1 = talkState.contains("RTSV1") && tsv1 == 1 ? 1 : 0;
            dormant = talkState.contains("Dormant") ? true : false;
            callByRtsp = talkState.contains("CallByRtsp") || DeviceUtils.containsCsvValue(talkState, "TSV1") ? true : false;
            audioEncodeV2 = talkState.contains("AudioEncodeControlV2") ? true : false;
        }
    }

    private boolean dormant = false;
    private boolean talkActive;
    private int rtsv1 = 0;//rtsp V1是否支持,1支持 0不支持
    private int tsv1 = 0;// TSV1是否支持，1支持 0不支持
    private int rtsv1WithTsv1 = 0;// RTSV1协议与TSV1同时支持的情况可以使用

    @Override
    public int getSourceType() {
        return rtsv1;
    }

    @Override
    public int getSourceID() {
        return tsv1;
    }

    @Override
    public int getStatus() {
        return rtsv1WithTsv1;
    }

    @Override
    public boolean isLive() {
        return callByRtsp;
    }


    public void setTalkActive(boolean active) {
        this.talkActive = active;
    }

    @Override
    public boolean isActive() {
        return talkActive;
    }

    public void setSession(String pBundle) {
        if (channelInfo != null) {
            channelInfo.setSession(pBundle);
        }
    }

    public void setChannelName(String pChannelName) {
        if (channelInfo != null) {
            channelInfo.setChannelName(pChannelName);
        }
    }

    public String getSession() {
        return channelInfo == null ? "" : channelInfo.getSession();
    }

    public String getChannelName() {
        return channelInfo == null ? "" : channelInfo.getChannelName();
    }

    public int getStreamType() {
        return channelInfo == null ? 2 : channelInfo.getStreamType();
    }

    public void setWinID(int pStreamType) {
        if (channelInfo != null) {
            channelInfo.setStreamType(pStreamType);
        }
    }

    public boolean isEnabled() {
        return channelInfo == null ? false : channelInfo.isEnabled();
    }

    public void setEnabled(boolean pEnabled) {
        if (channelInfo != null) {
            channelInfo.setEnabled(pEnabled);
        }
    }

    public boolean isDormant() {
        return dormant;
    }


    @Override
    public void onResult(Window2 window) {
        window.getTextColor();
    }

    @Override
    public void setEncrypted(boolean pEncrypted) {
    }

    @Override
    public int getShareState() {
        return mode;
    }


    public int getIndex() {
        return index;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int pSlot) {
        slot = pSlot;
    }

    @Override
    public void setPassword(String pPwd) {
        // The password is stored in the channel's transient URL field, so it stays out of both
        // toString JSON outputs; without a channel it is dropped.
        if (channelInfo != null) {
            channelInfo.setUrl(pPwd);
        }
    }

    public ChannelInfo2 getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo2 channelInfo) {
        this.channelInfo = channelInfo;
    }

    @Override
    public String getPassword() {
        return channelInfo == null ? "" : channelInfo.getUrl();
    }

    public String getDeviceId() {
        return channelInfo == null ? "" : channelInfo.getDeviceId();
    }

    @Override
    public boolean isEncrypted() {
        // Reports the channel's online flag; false when there is no channel.
        return channelInfo == null ? false : channelInfo.isOnline();
    }


    @Override
    public boolean isSameSource(PlayerSource pPlayerSource) {
        // Unlike ChannelInfo2, which matches on device id alone, only a PlayerInfo with an equal
        // device id, index and mode counts as the same source.
        return this.equals(pPlayerSource);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof PlayerInfo) {
            PlayerInfo sourceObj = (PlayerInfo) o;
            // The channel's device id must be non-null here, as equals is called on it; a missing
            // channel compares as the empty string.
            return getDeviceId().equals(sourceObj.getDeviceId()) && getIndex() == sourceObj.getIndex() && getShareState() == sourceObj.getShareState();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three values as equals, so equal objects hash alike. setChannelInfo can
        // change the device id and with it the hash, so it should not be called while the object
        // sits in a hash-based collection.
        String deviceId = getDeviceId();
        int result = deviceId == null ? 0 : deviceId.hashCode();
        result = 31 * result + getIndex();
        result = 31 * result + getShareState();
        return result;
    }

    @Override
    public String getDeviceSn() {
        return getDeviceId();
    }

    @Override
    public int getChannel() {
        return getIndex();
    }


    @Override
    public boolean isPlaying() {
        // Reads the TALK_STATE flag from the channel's inherited bundle values; false when there
        // is no channel.
        return getChannelInfo() != null ? getChannelInfo().getFlag("lc.player.property.TALK_STATE") : false;
    }
}
