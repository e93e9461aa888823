/*
 * Exposes cloud record downloads to other modules through RecordApi, registered under a router
 * path. Each method fetches the DownloadManager2 singleton, built with the application context
 * from ProviderFactory, and forwards the call to it. As a result, every instance of this provider
 * reads and changes the same task state.
 */
package com.mm.android.playmodule.downloadmanager.cloud;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.appcore.RecordApi;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/playModule/provider/CloudRecordDownloadProvider")
public class CloudRecordDownloadProvider implements RecordApi {

    private DownloadManager2 getDownloadManager() {
        return DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getAppContext());
    }

    @Override
    public void init(Context context) {
        // The context argument is ignored. The call only creates the manager early, using the
        // application context.
        DownloadManager2.getInstance(ProviderFactory.getAPPProvider().getAppContext());
    }

    @Override
    public void stopAllDownloads() {
        getDownloadManager().stopAllTasks();
    }

    @Override
    public List<DownloadTask> downloadRecords(ArrayList<RecordInfo> list, String deviceId, String channelId) {
        return getDownloadManager().createTasks(list, deviceId, channelId);
    }

    @Override
    public boolean hasDownloadTask(RecordInfo recordInfo) {
        return getDownloadManager().isRecordDownloading(recordInfo);
    }

    @Override
    public List<DownloadTask> getDownloadTasks(List<RecordInfo> list) {
        return getDownloadManager().findTasksByRecords(list);
    }

    @Override
    public void stopDownloadTask(DownloadTask downloadTask) {
        getDownloadManager().stopTask(downloadTask);
    }

    @Override
    public boolean hasRunningTask() {
        // Reports whether the manager holds any tasks, as hasTasks answers it.
        return getDownloadManager().hasTasks();
    }

    @Override
    public String getDownloadTag() {
        return "T";
    }

}
