package com.mm.android.unifiedapimodule.appcore;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns RecordInfo entries into DownloadTask objects; the two list methods differ in the list type
 * they accept.
 */
public interface RecordApi extends ModuleProvider {

    /**
     * Accepts only an ArrayList, so a caller holding any other List must copy it first;
     * getDownloadTasks accepts any List.
     */
    List<DownloadTask> downloadRecords(ArrayList<RecordInfo> records, String deviceId, String channelId);

    List<DownloadTask> getDownloadTasks(List<RecordInfo> records);

    void stopDownloadTask(DownloadTask task);

    boolean hasDownloadTask(RecordInfo record);

    boolean hasRunningTask();

    String getDownloadTag();

    void stopAllDownloads();
}
