package com.android.business.upload;

import com.android.business.record.RecordManager;
import com.mm.android.mobilecommon.base.Cancelable;

/**
 * Shares a file through the cloud: the cloud first saves a user record for the file's key (its id
 * is the video id), then publishes that record and gives its page url (the share key). Both are
 * RecordManager's record calls; results come back as what 1 on the callback.
 */
public class FileUploadManager {

    private static volatile FileUploadManager instance;

    private FileUploadManager() {
    }

    public static FileUploadManager getInstance() {
        if (instance == null) {
            synchronized (FileUploadManager.class) {
                if (instance == null) {
                    instance = new FileUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * what 1 carries the saved record's id as a Long.
     */
    public void queryVideoId(String videoKey, Cancelable callback) {
        RecordManager.getInstance().queryLastUpdateTime(videoKey, callback);
    }

    /**
     * what 1 carries the published record's page url.
     */
    public void queryShareKey(long videoId, String fileName, Cancelable callback) {
        RecordManager.getInstance().queryUrl(videoId, fileName, callback);
    }
}
