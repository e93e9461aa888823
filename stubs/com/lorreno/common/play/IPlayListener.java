// Stand-in for the native player's callback base class (libCommonSDK play module). Every callback
// carries the context string of the play request it belongs to.
package com.lorreno.common.play;

public abstract class IPlayListener {
    public void onPlayerResult(String context, String code, int resultSource) {
    }

    public void onResolutionChanged(String context, int width, int height) {
    }

    public void onFrameLost(String context) {
    }

    public void onPlayBegan(String context) {
    }

    public void onRecordStop(String context, int result) {
    }

    public void onReceiveData(String context, int dataLength) {
    }

    public void onPlayFinished(String context) {
    }

    public void onFileTime(String context, long beginTime, long endTime) {
    }

    public void onPlayerTime(String context, long time) {
    }

    public void onNetworkDisconnected(String context) {
    }

    public void onBadFile(String context) {
    }

    public void onIVSInfo(String context, String ivsInfo, long dataParam1, long dataParam2, long dataParam3) {
    }

    public void onStreamCallback(String context, byte[] buffer, int length) {
    }

    public void onStreamLogInfo(String context, String logInfo) {
    }

    public void onProgressStatus(String context, String progressStatus) {
    }
}
