// Stand-in for the native talk engine's talk request (libCommonSDK talk module).
package com.lorreno.common.talk;

public class TalkerParam {
    /** how the talk reaches the device */
    public static final int KIND_URL = 0;
    public static final int KIND_NETSDK = 1;
    public static final int KIND_HANDLE_KEY = 2;

    final int kind;
    String url;
    boolean isEncrypt;
    String psk;
    String userName;
    String password;
    int sharedLinkMode;
    String handleKey;
    boolean isTls;
    long netSdkHandle;
    boolean talkWithChannel;
    int channelId;
    boolean autoDecideParam;
    String talkType;
    int sampleRate;
    int sampleDepth;
    int packType;
    int encodeType;

    public TalkerParam(String url, boolean isEncrypt, String psk) {
        this.kind = KIND_URL;
        this.url = url;
        this.isEncrypt = isEncrypt;
        this.psk = psk;
    }

    public TalkerParam(String url, boolean isEncrypt, String psk, String userName, String password, boolean isTls) {
        this(url, isEncrypt, psk);
        this.userName = userName;
        this.password = password;
        this.isTls = isTls;
    }

    public TalkerParam(String url, boolean isEncrypt, String psk, String userName, String password, int sharedLinkMode,
                       String handleKey, boolean isTls) {
        this(url, isEncrypt, psk, userName, password, isTls);
        this.sharedLinkMode = sharedLinkMode;
        this.handleKey = handleKey;
    }

    public TalkerParam(long netSdkHandle, boolean talkWithChannel, int channelId, boolean autoDecideParam) {
        this.kind = KIND_NETSDK;
        this.netSdkHandle = netSdkHandle;
        this.talkWithChannel = talkWithChannel;
        this.channelId = channelId;
        this.autoDecideParam = autoDecideParam;
    }

    public TalkerParam(int kind, String handleKey, String talkType) {
        this.kind = kind;
        this.handleKey = handleKey;
        this.talkType = talkType;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }
}
