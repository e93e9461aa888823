/*
 * Adapts CollectionControl to the DownloadManager2 singleton for DownloadTask records. Each method
 * forwards its argument unchanged and returns the manager's result. No state is held here, and
 * init and destroy do nothing. Listeners are kept by the manager, so a listener added through
 * addObserver stays registered until the same object is passed to removeObserver.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.download.DownloadManager2;
import com.mm.android.mobilecommon.entity.download.EntityQuery;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.unifiedapimodule.collection.CollectionControl;

import java.util.List;

@Route(path = "/apiModule/provider/DownloadDbProvider")
public class DownloadDbProvider implements CollectionControl {

    @Override
    public void init(Context context) {

    }

    public void destroy() {

    }

    @Override
    public void saveItems(List<DownloadTask> list) {
        // saveItems passes the whole list at once rather than calling insert per task.
        DownloadManager2.getInstance().insertList(list);
    }

    @Override
    public void addItem(DownloadTask downloadTask) {
        DownloadManager2.getInstance().insert(downloadTask);
    }

    /**
     * Passes the list to updateList.
     */
    @Override
    public void updateTasks(List<DownloadTask> list) {
        DownloadManager2.getInstance().updateList(list);
    }

    @Override
    public List<DownloadTask> queryAllTasks() {
        return DownloadManager2.getInstance().getAll();
    }

    @Override
    public DownloadTask queryTask(long l) {
        // l is the task id; what is returned for an unknown id is decided by DownloadManager2.
        return DownloadManager2.getInstance().getById(l);
    }

    @Override
    public void deleteTask(DownloadTask downloadTask) {
        DownloadManager2.getInstance().delete(downloadTask);
    }

    @Override
    public void clearItems() {
        // clearItems clears everything held by the manager, not just tasks added through this
        // provider.
        DownloadManager2.getInstance().clear();
    }

    @Override
    public void addObserver(EntityQuery<DownloadTask> downloadTaskDownloadListener) {
        DownloadManager2.getInstance().addListener(downloadTaskDownloadListener);
    }

    /**
     * Unregisters the listener passed to addObserver.
     */
    @Override
    public void removeObserver(EntityQuery<DownloadTask> downloadTaskDownloadListener) {
        DownloadManager2.getInstance().removeListener(downloadTaskDownloadListener);
    }
}
