/*
 * Describes a recording identified by a record ID, with the device serial and channel fixed at
 * construction and the time range, type, HLS type, play start time, path, region and credentials
 * set afterwards. Equality, hashing and isSameSource rest on recordId alone, so the serial and
 * channel play no part in matching. It always reports source type 1 and always reports itself as
 * paused.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.BundleParams;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.Window2;

public class RecordInfo2 extends BundleParams implements DeviceSource, Encryptable {

    /**
     * deviceSn and channelId are set only by the constructor and have no setters.
     */
    private String deviceSn; // 设备序列号
    /**
     * Stays 0 until setRecordId is called, and every instance still at 0 equals every other one.
     */
    private long recordId;  // 录像id

    private long recordStartTime;
    /**
     * Written by setRecordEndTime and read only by toString.
     */
    private long recordEndTime;
    private String recordType;
    private int shareState;
    private int channelId;
    private int hlsType;
    /**
     * Stored by setPlayStartTime and printed by toString; nothing here reads it for playback.
     */
    private int playStartTime;
    /**
     * Never assigned in this class, so getTimeOut and toString report 0.
     */
    private int timeOut;// 超时时间
    private String recordPath; // 录像路径
    private String region;
    private boolean encrypted;
    /**
     * Written through setPassword from Encryptable and never printed by toString.
     */
    private String password;

    public RecordInfo2(String deviceSn, int channelId) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
    }


    @Override
    public int getSourceType() {
        return 1;
    }

    @Override
    public void onResult(Window2 cellWindow) {
        cellWindow.getBorderColor();
    }

    @Override
    public boolean isPaused() {
        return true;
    }

    @Override
    public int getChannel() {
        // The channel comes through getChannelId, which returns channelId.
        return getChannelId();
    }

    @Override
    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public int getChannelId() {
        return channelId;
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }


    public int getHlsType() {
        return hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setRecordEndTime(long recordEndTime) {
        this.recordEndTime = recordEndTime;
    }

    public long getRecordStartTime() {
        return recordStartTime;
    }

    public void setRecordStartTime(long recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String pwd) {
        this.password = pwd;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setPlayStartTime(int playStartTime) {
        this.playStartTime = playStartTime;
    }

    public int getPlayStartTime() {
        return playStartTime;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    @Override
    public boolean isSameSource(PlayerSource source) {
        return this.equals(source);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof RecordInfo2)) {
            return false;
        }
        RecordInfo2 info = (RecordInfo2) o;
        // Only the record IDs are compared, so two objects for different devices with the same ID,
        // for example 7, are equal.
        if (this.getRecordId() != info.getRecordId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ID into an int by XOR of its high and low halves, matching equals; for
        // example 2^32 + 2 gives 1 XOR 2 = 3.
        return (int) (recordId ^ (recordId >>> 32));
    }

    @Override
    public String toString() {
        // Lists every field but the password, separated by "\n--".
        StringBuilder builder = null;
        builder = Builder(deviceSn, channelId, shareState, recordStartTime, recordEndTime, recordId
                , recordType, hlsType, playStartTime, encrypted, password, timeOut, region, recordPath);
        return builder.toString();
    }

    /**
     * Appends each passed value with its label except password, and ends with isOpt = 1 as a fixed
     * value, where RecordFileInfo prints its flag.
     */
    private StringBuilder Builder(String deviceSn, int channelId, int shareState, long recordStartTime,
                                  long recordEndTime, long recordId, String recordType, int hlsType,
                                  int playStartTime, boolean encrypted, String password, int timeOut, String region, String recordPath) {
        return new StringBuilder()
                .append("devicesn = ").append(deviceSn).append("\n--")
                .append("channelID = ").append(channelId).append("\n--")
                .append("shareState = ").append(shareState).append("\n--")
                .append("recordStartTime = ").append(recordStartTime).append("\n--")
                .append("recordEndTime = ").append(recordEndTime).append("\n--")
                .append("recordId = ").append(recordId).append("\n--")
                .append("recordType = ").append(recordType).append("\n--")
                .append("hlsType = ").append(hlsType).append("\n--")
                .append("playStartTime = ").append(playStartTime).append("\n--")
                .append("isEncrypt = ").append(encrypted).append("\n--")
                .append("timeOut = ").append(timeOut).append("\n--")
                .append("region = ").append(region).append("\n--")
                .append("recordPath = ").append(recordPath).append("\n--").append("isOpt = ").append(1);
    }


}
