package com.mm.android.playmodule.downloadmanager.cloud;

/**
 * Listens to one download task of the download manager: started, progress, finished, stopped,
 * deleted, and failed with a status code.
 */
public interface DownloadCallback2 {
    void onStarted();

    void onProgress(long downloadedSize, long totalSize, int rate);

    void onFinished();

    void onStopped();

    void onDeleted();

    void onFailed(int status);
}
