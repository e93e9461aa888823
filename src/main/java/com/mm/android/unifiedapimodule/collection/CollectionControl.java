/*
 * Storage contract for DownloadTask records: single and batch add, save, update, query and delete,
 * plus clearing all of them, with EntityQuery observers attached by addObserver and detached by
 * removeObserver.
 */
package com.mm.android.unifiedapimodule.collection;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.EntityQuery;

import java.util.List;

public interface CollectionControl extends ModuleProvider {

    DownloadTask queryTask(long id);

    /**
     * This is a second name for queryTask and takes the same long id.
     */
    default DownloadTask queryTaskById(long id) {
        return queryTask(id);
    }

    void addItem(DownloadTask task);

    void addObserver(EntityQuery<DownloadTask> query);

    void saveItems(List<DownloadTask> tasks);

    List<DownloadTask> queryAllTasks();

    void deleteTask(DownloadTask task);

    void removeObserver(EntityQuery<DownloadTask> query);

    void updateTasks(List<DownloadTask> tasks);

    void clearItems();
}
