/*
 * Collects the parameters for one playback request: a live stream, a device recording by time
 * range or by file, or a cloud recording. Each save method sets only the fields of its mode, and
 * getters read them back. Fields a save does not touch keep their earlier values, so reusing an
 * instance across modes carries values over. isPlayBack is set to false by the live save and to
 * true by the three device-record saves; the cloud save and saveDHRTStreamParam leave it
 * unchanged.
 */
package com.lorreno.lcsdk.Data;

public class VideoPlayParameter {
    private String mDeviceSn;
    private int mChannelId;
    /**
     * String sub-type, separate from the int mStreamMode; saveDHDevRecordStreamParam puts its int
     * subType into mStreamMode, not here.
     */
    private String mSubType;
    private String mUserName;
    private String mPsw;
    private int mStreamMode;
    private boolean isEncrypt;

    private String mPSK;

    private int sharedLinkMode;

    private String handleKey;
    private String skipAuth;

    private String requestId;

    private boolean isTls;

    /**
     * Live stream: clears isPlayBack. It is the only save that sets sharedLinkMode, handleKey,
     * skipAuth and requestId; start and end times are left untouched.
     */
    public void  saveRTStreamParam(String deviceSn, int channelId, String userName, String psw,
                                   int streamMode, boolean isEncrypt, String psk, int optFlag,
                                   int sharedLinkMode, String handleKey, String skipAuth, boolean isTls,
                                   String requestId){
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setUserNameAndPsw(userName, psw);
        setStreamMode(streamMode);
        setEncrypt(isEncrypt);
        setPlayBack(false);
        setPSK(psk);
        setIsOPT(optFlag);
        setSharedLinkMode(sharedLinkMode);
        setHandleKey(handleKey);
        setSkipAuth(skipAuth);
        setTls(isTls);
        setRequestId(requestId);
    }

    /**
     * Device recording by time range: the start and end are stored as given, together with the
     * offset and the string sub-type.
     */
    public void saveDevRecordStreamParam(String deviceSn, int channel, String subType, String username, String psw,
                                         long starTime, long endTime, boolean isEncrypt, String psk, int offset,
                                         int optFlag, boolean isTls){
        setDeviceSn(deviceSn);
        setChannelId(channel);
        setSubType(subType);
        setUserNameAndPsw(username, psw);
        setStartTime(starTime);
        setEndTime(endTime);
        setEncrypt(isEncrypt);
        setPSK(psk);
        setPlayBack(true);
        setOffsetTime(offset);
        setIsOPT(optFlag);
        setTls(isTls);
    }

    /**
     * Device recording by file name: sets the end time but not the start time, so mStartTime keeps
     * its previous value, or 0 on a fresh instance.
     */
    public void saveDevRecordStreamParamEx(String deviceSn, int channel, String fileName, String username, String psw,
                                           boolean isEncrypt, String psk, int offset, int optFlag, long endTime, boolean isTls){
        setDeviceSn(deviceSn);
        setChannelId(channel);
        setFileName(fileName);
        setUserNameAndPsw(username, psw);
        setEncrypt(isEncrypt);
        setPSK(psk);
        setPlayBack(true);
        setOffsetTime(offset);
        setIsOPT(optFlag);
        setEndTime(endTime);
        setTls(isTls);
    }

    /**
     * Cloud recording: sets no device serial, channel, credentials or TLS flag, and does not
     * change isPlayBack.
     */
    public void saveCloudRecordStreamParam(long recordId, String cloudRecordType, int hlsType, String extraInfo,
                                           int offset, boolean isEncrypt, String psk, int timeout, int speed){
        setRecordId(recordId);
        setCloudRecordType(cloudRecordType);
        setHlsType(hlsType);
        setExtraInfo(extraInfo);
        setOffsetTime(offset);

        setEncrypt(isEncrypt);
        setPSK(psk);
        setTimeout(timeout);

        setSpeed(speed);
    }

    /**
     * Sets only three fields; isPlayBack is not reset, so after a record save it still reports
     * true.
     */
    public void saveDHRTStreamParam(String deviceSn, int channelId, int streamMode){
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setStreamMode(streamMode);
    }

    /**
     * The int subType goes into mStreamMode through setStreamMode, and mRecordType is set only
     * here.
     */
    public void saveDHDevRecordStreamParam(String deviceSn, int channel, int subType, long  start, long end, int recordType){
        setDeviceSn(deviceSn);
        setChannelId(channel);
        setStreamMode(subType);
        setStartTime(start);
        setEndTime(end);
        setPlayBack(true);
        setRecordType(recordType);
    }
    public String getDeviceSn() {
        return mDeviceSn;
    }
    public void setDeviceSn(String deviceSn) {
        this.mDeviceSn = deviceSn;
    }
    public int getChannelId() {
        return mChannelId;
    }
    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }
    public String getSubType() {
        return mSubType;
    }
    public void setSubType(String subType) {
        this.mSubType = subType;
    }
    /**
     * Username and password are always set together; there are no separate setters.
     */
    public void setUserNameAndPsw(String userName, String password){
        mUserName = userName;
        mPsw = password;
    }
    public String getUserName() {
        return mUserName;
    }
    public String getPassword() {
        return mPsw;
    }
    public int getStreamMode() {
        return mStreamMode;
    }
    public void setStreamMode(int streamMode) {
        this.mStreamMode = streamMode;
    }
    public boolean isEncrypt() {
        return isEncrypt;
    }
    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }
    public String getPSK() {
        return mPSK;
    }
    public void setPSK(String PSK) {
        this.mPSK = PSK;
    }
    public boolean isPlayBack() {
        return isPlayBack;
    }
    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }
    public long getStartTime() {
        return mStartTime;
    }
    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }
    public long getEndTime() {
        return mEndTime;
    }
    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }
    /**
     * Declared after the methods; isPlayBack starts false until a save method sets it.
     */
    private boolean isPlayBack = false;
    private long mStartTime;
    private long mEndTime;


    //回放相关的
    private int mOffsetTime;

    private int mRecordType;

    /**
     * Integer flag taken from the optFlag argument of the live and device-record saves.
     */
    private int mIsOPT;

    //云录像相关的
    private int mHlsType;
    private int mTimeout;
    private long mRecordId;
    private String mCloudRecordType;
    private String mExtraInfo;

    //设备录像相关的
    private String mFileName;

    /**
     * Defaults to 1; only saveCloudRecordStreamParam and setSpeed change it.
     */
    private int speed = 1;


    public int getHlsType() {
        return mHlsType;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setHlsType(int hlsType) {
        mHlsType = hlsType;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int recordType) {
        mRecordType = recordType;
    }


    public long getRecordId() {
        return mRecordId;
    }

    public void setRecordId(long recordId) {
        mRecordId = recordId;
    }

    public String getCloudRecordType() {
        return mCloudRecordType;
    }

    public void setCloudRecordType(String cloudRecordType) {
        mCloudRecordType = cloudRecordType;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public int getOffsetTime() {
        return mOffsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.mOffsetTime = offsetTime;
    }
    public void setExtraInfo(String extraInfo){
        this.mExtraInfo = extraInfo;
    }

    public int getIsOPT(){
        return mIsOPT;
    }

    public void setIsOPT(int isOPT) {
        this.mIsOPT = isOPT;
    }


    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public String getSkipAuth() {
        return skipAuth;
    }

    public void setSkipAuth(String skipAuth) {
        this.skipAuth = skipAuth;
    }

    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
