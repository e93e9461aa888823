/*
 * Singleton front for download records that forwards each call unchanged to a DownloadRepository,
 * looked up through FileUtils by the key "down_load". The repository is held weakly and looked up
 * again whenever the reference has been cleared, so callers never hold it directly. Listeners
 * added here are registered on whichever repository instance is current at that call.
 */
package com.android.business.download;

import com.android.business.util.FileUtils;
import com.mm.android.mobilecommon.entity.download.DataChangeListener;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadManager2 {
    /**
     * Double-checked locking; volatile ensures that a thread skipping the lock sees a fully
     * constructed manager.
     */
    private static volatile DownloadManager2 instance;
    private volatile WeakReference<DownloadRepository> serviceRef = null;

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    private DownloadRepository getService() {
        if (serviceRef == null) {
            synchronized (DownloadManager2.class) {
                if (serviceRef == null) {
                    serviceRef = new WeakReference<>((DownloadRepository) FileUtils.getDataByKey("down_load"));
                }
            }
        }
        // The weak referent may already be cleared, or the first lookup may have returned null.
        DownloadRepository service = serviceRef.get();
        // Each time the referent is gone, a new lookup runs under the class lock and a new weak
        // reference replaces the old one.
        if (service == null) {
            synchronized (DownloadManager2.class) {
                service = (DownloadRepository) FileUtils.getDataByKey("down_load");
                serviceRef = new WeakReference<>(service);
            }
        }

        return service;
    }

    public void insertList(List<DownloadTask> records) {
        getService().insertList(records);
    }

    public void insert(DownloadTask record) {
        getService().insert(record);
    }

    public void updateList(List<DownloadTask> records) {
        getService().updateList(records);
    }

    public List<DownloadTask> getAll() {
        return getService().getAll();
    }

    public DownloadTask getById(long downloadId) {
        return getService().getById(downloadId);
    }

    public void delete(DownloadTask record) {
        getService().delete(record);
    }

    public void clear() {
        getService().clear();
    }

    public void addListener(DataChangeListener<DownloadTask> downloadRecordb) {
        getService().addListener(downloadRecordb);
    }

    public void removeListener(DataChangeListener<DownloadTask> downloadRecordb) {
        getService().removeListener(downloadRecordb);
    }
}
