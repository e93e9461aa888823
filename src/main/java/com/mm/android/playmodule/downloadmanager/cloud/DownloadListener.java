package com.mm.android.playmodule.downloadmanager.cloud;

/**
 * Told by the download list whether it holds any task, each time the list counts its rows.
 */
public interface DownloadListener {
    void onListEmpty(boolean empty);
}
