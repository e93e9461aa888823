/*
 * Storage contract behind DownloadManager2 for saving, reading and removing download tasks, plus
 * registering DataChangeListeners that are handed lists of changed tasks.
 */
package com.android.business.download;

import com.mm.android.mobilecommon.entity.download.DataChangeListener;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.List;

public interface DownloadRepository {
    void addListener(DataChangeListener<DownloadTask> listener);

    void removeListener(DataChangeListener<DownloadTask> listener);

    void insertList(List<DownloadTask> downloads);

    void insert(DownloadTask down);

    void updateList(List<DownloadTask> down);

    List<DownloadTask> getAll();

    /**
     * The implementation returns null when no record has this id.
     */
    DownloadTask getById(long id);

    void delete(DownloadTask down);

    void clear();
}
