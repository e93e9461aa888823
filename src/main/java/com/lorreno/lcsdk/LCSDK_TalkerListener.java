package com.lorreno.lcsdk;

/**
 * 对讲回调
 */
public interface LCSDK_TalkerListener {
    /**
     * @param code   "0" or a result code of the talk engine
     * @param type   the source of the result: 1 RTSP, 3 NetSDK, 5 P2P, 99 REST or handle
     */
    void onTalkResult(String code, int type);

    void onTalkPlayReady();

    void onDataLength(int length);

    void onAudioRecord(byte[] data, int length, int bitWidth, int channels, int sampleRate);

    void onAudioReceive(byte[] data, int length, int bitWidth, int channels, int sampleRate);
}
