package com.mm.android.playmodule.downloadmanager.cloud;

/**
 * A running download: started once, stopped (it may be resumed later as a new worker), or
 * cancelled for good when its task is deleted.
 */
public interface IDownloadWorker {
    void start();

    void stop();

    void cancel();
}
