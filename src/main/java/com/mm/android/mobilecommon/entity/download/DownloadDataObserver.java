package com.mm.android.mobilecommon.entity.download;

import java.util.List;

/**
 * A screen that shows download tasks, told when tasks are added. It registers with the task store
 * as an EntityQuery: the store's onDataChanged is the tasks added.
 */
public interface DownloadDataObserver<T> extends EntityQuery<T> {
    void onTasksAdded(List<T> items);

    @Override
    default void onDataChanged(List<T> data) {
        onTasksAdded(data);
    }
}
