/*
 * Describes a device recording file as a player source: device serial, channel, file name, time
 * range, size and offset, credentials, stream type and a playback flag. Equality and hashing use
 * only the device serial and channel, and isSameSource relies on equals, so two files from the
 * same channel count as the same source. The stream type is stored as a digit string mapped from a
 * name, and getSourceType reports a flag parsed from a text marker. onResult checks the play
 * window and logs when it is missing.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.BundleParams;
import com.lorreno.videoview.Logger2;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.ViewUtils2;
import com.lorreno.videoview.Window2;

public class RecordFileInfo extends BundleParams implements DeviceSource, Encryptable {
    private String deviceSn;   //设备序列号
    private int channelId;
    private String fileName; // 文件路径
    private long startTime;     //录像开始时间
    private long endTime;
    private int shareState;
    private long fileSize;      //文件大小
    private long fileOffset;  //文件偏移量
    private boolean encrypted;  //是否带验证码
    private String password;
    private int offsetTime;
    private boolean finished;

    private String username;
    private String pwd;
    /**
     * Starts at 2, changes only through setPlat and appears in toString.
     */
    private int plat = 2;
    private boolean easy4ip = false;
    /**
     * Public, so a direct write skips the name-to-digit mapping in setStreamType; it starts null.
     */
    public String streamType;
    private String recordEventType;

    /**
     * Both start at 0. playMode is only stored and returned, while pbsFlag comes from setPbsFlag
     * and is read by getSourceType and toString.
     */
    private int playMode = 0;
    private int pbsFlag = 0;

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setPbsFlag(String pbsFlag) {
        // A null argument leaves the flag as it was. Any other string gives 1 if it contains PBSV1
        // and 0 otherwise, so xPBSV1 sets 1 and PBSV2 sets 0.
        if (null != pbsFlag) {
            this.pbsFlag = pbsFlag.contains("PBSV1") ? 1 : 0;
        }
    }


    @Override
    public void onResult(Window2 cellWindow) {
        // When the play window is missing, nothing beyond the log happens.
        if (ViewUtils2.isNull(cellWindow.getPlayWindow())) {
            Logger2.log("DevRecordCamera", "play cellWindow.getPlayWindow() == null");
            return;
        }
        cellWindow.getBorderStyle();
    }

    @Override
    public int getSourceType() {
        return pbsFlag;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    @Override
    public int getChannel() {
        return getChannelId();
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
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

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public long getFileOffset() {
        return fileOffset;
    }

    public void setFileOffset(long fileOffset) {
        this.fileOffset = fileOffset;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public String getStreamType() {
        return streamType;
    }

    // 码流名称转为编号 "0"~"3"
    public void setStreamType(String streamType) {
        // Null is treated as main, so it maps to 0.
        if(streamType == null){
            streamType = "main";
        }
        // Names map to digits: main to 0, extra1 to 1, extra2 to 2 and extra3 to 3. Any other
        // name, such as sub, falls to the default and also becomes 0.
        switch (streamType) {
            case "main":
                this.streamType = "0";
                break;
            case "extra1":
                this.streamType = "1";
                break;
            case "extra2":
                this.streamType = "2";
                break;
            case "extra3":
                this.streamType = "3";
                break;
            default:
                this.streamType = "0";
                break;
        }
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public boolean isEasy4ip() {
        return easy4ip;
    }

    public void setEasy4ip(boolean easy4ip) {
        this.easy4ip = easy4ip;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public boolean isActive() {
        return finished;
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
        if (!(o instanceof RecordFileInfo)) {
            return false;
        }
        RecordFileInfo recordCloudUrlInfo = (RecordFileInfo) o;
        // Compares only device serial and channel ID; for example two files on device S channel 1
        // with different start times are equal.
        if (!this.getDeviceSn().equals(recordCloudUrlInfo.getDeviceSn())
                || this.getChannelId() != recordCloudUrlInfo.getChannelId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the same two fields. A null serial counts as 0, so channel 3
        // with no serial hashes to 3, and serial hash h with channel 3 gives 31 * h + 3.
        int result = deviceSn == null ? 0 : deviceSn.hashCode();
        return 31 * result + channelId;
    }

    @Override
    public String toString() {
        StringBuilder builder = null;
        // Output includes username but leaves out password and pwd, and ends with "isOpt = "
        // followed by pbsFlag.
        builder = Builder(deviceSn, channelId, shareState, fileName
                , startTime, endTime, encrypted, password, offsetTime, username, pwd, plat, easy4ip, streamType, recordEventType, pbsFlag);
        return builder.toString();
    }

    /**
     * Builds the labelled text from the passed values; password and pwd are accepted but never
     * appended.
     */
    private StringBuilder Builder(String deviceSn, int channelId, int shareState, String fileName, long
            startTime, long endTime, boolean encrypted, String password, int offsetTime, String username, String pwd,
                                  int plat, boolean easy4ip, String streamType, String recordEventType, int pbsFlag) {
        return new StringBuilder()
                .append("devicesn = ").append(deviceSn).append("\n--")
                .append("channelID = ").append(channelId).append("\n--")
                .append("shareState = ").append(shareState).append("\n--")
                .append("fileName = ").append(fileName).append("\n--")
                .append("startTime = ").append(startTime).append("\n--")
                .append("endTime = ").append(endTime).append("\n--")
                .append("isEncrypt = ").append(encrypted).append("\n--")
                .append("offsetTime = ").append(offsetTime).append("\n--")
                .append("username = ").append(username).append("\n--")
                .append("plat = ").append(plat).append("\n--")
                .append("isEasy4ip = ").append(easy4ip).append("\n--")
                .append("streamType = ").append(streamType).append("\n--")
                .append("recordEventType = ").append(recordEventType).append("\n--")
                .append("isOpt = ").append(pbsFlag);
    }
}
