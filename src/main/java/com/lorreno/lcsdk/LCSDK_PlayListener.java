/*
 * Callbacks through which a player reports to its window, each carrying the window's index:
 * results, resolution and time changes, stream events, recording stop, disconnects, and log or
 * progress text.
 */
package com.lorreno.lcsdk;

/**
 * 播放回调。index为播放窗口通过setIndex设置的序号。
 */
public interface LCSDK_PlayListener {
    void onPlayerResult(int index, String code, int resultSource);

    void onResolutionChanged(int index, int width, int height);

    void onFrameLost(int index);

    void onPlayBegan(int index);

    void onRecordStop(int index, int result);

    void onReceiveData(int index, int dataLength);

    void onPlayFinished(int index);

    void onFileTime(int index, long beginTime, long endTime);

    void onPlayerTime(int index, long time);

    void onNetworkDisconnected(int index);

    void onBadFile(int index);

    void onIVSInfo(int index, String info, long reserve, long size, long sessionId);

    void onStreamLogInfo(int index, String logInfo);

    /**
     * Receives the play-request steps listed in LCSDK_StatusCode.LogEventStatus as text.
     */
    void onProgressStatus(int index, String progressStatus);
}
