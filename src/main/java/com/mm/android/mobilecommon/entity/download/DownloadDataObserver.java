package com.mm.android.mobilecommon.entity.download;

import java.util.List;

/**
 * A screen that shows download tasks, told when tasks are added.
 */
public interface DownloadDataObserver<T> {
    void onTasksAdded(List<T> items);
}
