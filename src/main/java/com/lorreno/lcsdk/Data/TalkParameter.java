/*
 * Holds the settings for a talk session on one device channel. One of two save methods fills them
 * in a single call, and the getters read them back. The RTSP save leaves sharedLinkMode and
 * handleKey untouched, while the other save sets them.
 */
package com.lorreno.lcsdk.Data;

public class TalkParameter {
    /**
     * Fields are package-private, so classes in this package can read or change them without the
     * getters.
     */
    int mChannelId;
    String mDeviceSn;
    String mUserName;
    String mPsw;
    int mSubType;
    boolean mIsEncrypt;
    String mPSK;
    /**
     * Opaque long passed through unchanged and returned by getContext.
     */
    long mContext;
    boolean mForceMts;

    int sharedLinkMode;
    String handleKey;

    boolean isTls;

    /**
     * streamMode is stored in mSubType and read back through getSubType. sharedLinkMode and
     * handleKey are not assigned, so values from an earlier saveDHHTTPTalkParameter call or from
     * the setters remain.
     */
    public void saveRTSPTalkParameter(String deviceSn, int channel, String username, String psw, int streamMode,
                                      boolean isEncrypt, String psk, boolean forceMts, long context, boolean tls) {
        mDeviceSn = deviceSn;
        mChannelId = channel;
        mUserName = username;
        mPsw = psw;
        mSubType = streamMode;
        mIsEncrypt = isEncrypt;
        mPSK = psk;
        mForceMts = forceMts;
        mContext = context;
        isTls = tls;
    }

    /**
     * Same fields as the RTSP save, plus sharedLinkMode and handleKey; this.-qualified names are
     * needed because the parameters shadow the fields.
     */
    public void saveDHHTTPTalkParameter(String deviceSn, int channel, String username, String psw, int subType,
                                        boolean isEncrypt, String psk, boolean forceMts, long context, int sharedLinkMode,
                                        String handleKey, boolean isTls) {
        mDeviceSn = deviceSn;
        mChannelId = channel;
        mUserName = username;
        mPsw = psw;
        mSubType = subType;
        mIsEncrypt = isEncrypt;
        mPSK = psk;
        mForceMts = forceMts;
        mContext = context;

        this.sharedLinkMode = sharedLinkMode;
        this.handleKey = handleKey;
        this.isTls = isTls;
    }

    public String getDeviceSn() {
        return mDeviceSn;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPsw() {
        return mPsw;
    }

    public int getSubType() {
        return mSubType;
    }

    public boolean getIsEncrypt() {
        return mIsEncrypt;
    }

    public String getPSK() {
        return mPSK;
    }

    public boolean getForceMts() {
        return mForceMts;
    }

    public long getContext() {
        return mContext;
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

    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }
}
