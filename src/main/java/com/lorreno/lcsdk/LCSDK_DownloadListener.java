package com.lorreno.lcsdk;

/**
 * 云录像下载回调
 */
public interface LCSDK_DownloadListener {
    void onDownloadReceiveData(int index, int receiveSize);

    /**
     * @param code  "0" or an error code
     * @param state download state, or 99 when the download could not start
     */
    void onDownloadState(int index, String code, int state);
}
