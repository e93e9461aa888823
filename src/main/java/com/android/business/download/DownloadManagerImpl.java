/*
 * Stores download tasks as DownloadInfo rows through DownloadDao and rebuilds tasks from those
 * rows. Writes convert tasks with toCacheEntry and reads convert rows back with toEntity, so the
 * two methods must keep the same field-to-column mapping. Only insertList notifies the registered
 * DataChangeListeners, and only after the DAO reports a successful save. Single inserts, updates,
 * deletes and clears change rows without notifying anyone.
 */
package com.android.business.download;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.BusinessComponent;
import com.android.business.BusinessModule;
import com.android.business.db.dao.DownloadDao;
import com.android.business.db.entity.DownloadInfo;
import com.mm.android.mobilecommon.entity.download.DataChangeListener;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.utils.AesHelper;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DownloadManagerImpl extends BusinessModule implements DownloadRepository {

    /**
     * The synchronized list, together with the synchronized(this) blocks below, keeps the
     * contains-then-add and contains-then-remove steps atomic among add and remove calls.
     */
    private volatile List<DataChangeListener<DownloadTask>> listeners = Collections
            .synchronizedList(new LinkedList<DataChangeListener<DownloadTask>>());

    public DownloadManagerImpl(BusinessComponent business) {
        super(business);
    }

    @Override
    public void addListener(DataChangeListener<DownloadTask> listener) {
        synchronized (this) {
            // Registering the same listener twice keeps a single entry, so it is notified once per
            // change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(DataChangeListener<DownloadTask> listener) {
        synchronized (this) {
            if (listeners != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public boolean start() {
        // Both lifecycle hooks return false and set nothing up; each method creates its own
        // DownloadDao per call.
        return false;
    }

    @Override
    public boolean stop() {
        return false;
    }

    @Override
    public void insertList(List<DownloadTask> down) {
        List<DownloadInfo> downloadEntries = new ArrayList<>();

        for (DownloadTask entity : down) {
            downloadEntries.add(toCacheEntry(entity));
        }

        Context context = getBusiness().getConfig().getContext();

        // When saveAll reports failure, listeners hear nothing, and the caller is not told either,
        // since this method returns void.
        if (new DownloadDao(context).saveAll(downloadEntries)) {
            // Iterates a copy, so a listener that adds or removes listeners inside onDataChanged
            // does not alter the list being walked.
            for (DataChangeListener<DownloadTask> listener : new ArrayList<>(listeners)) {
                // Listeners receive the caller's task list, not the converted rows.
                listener.onDataChanged(down);
            }
        }

    }

    @Override
    public void insert(DownloadTask down) {
        DownloadInfo info = toCacheEntry(down);
        Context context = getBusiness().getConfig().getContext();
        new DownloadDao(context).create(info);
    }

    @Override
    public void updateList(List<DownloadTask> down) {
        List<DownloadInfo> files = new ArrayList<>();
        for (DownloadTask task : down) {
            files.add(toCacheEntry(task));
        }
        Context context = getBusiness().getConfig().getContext();
        new DownloadDao(context).updateAll(files);
    }

    @Override
    public List<DownloadTask> getAll() {
        Context context = getBusiness().getConfig().getContext();
        List<DownloadInfo> files = new DownloadDao(context).queryAll();
        List<DownloadTask> list = new ArrayList<>();
        for (DownloadInfo file : files) {
            list.add(toEntity(file));
        }
        return list;
    }

    @Override
    public DownloadTask getById(long id) {
        // Unlike the other methods, this one takes its context from the app provider rather than
        // from this module's config.
        Context context = ProviderFactory.getAPPProvider().getAppContext();
        // The id is matched as text against the _id column. With no matching row the result is
        // null, and any rows after the first are ignored.
        List<DownloadInfo> list = new DownloadDao(context).queryWhere("_id", id + "");
        DownloadTask task = null;
        if (list != null && list.size() > 0) {
            task = toEntity(list.get(0));
        }

        return task;
    }

    @Override
    public void delete(DownloadTask down) {
        Context context = getBusiness().getConfig().getContext();
        // Rows are deleted by the record id, the same value toCacheEntry stores as downloadId.
        new DownloadDao(context).deleteById(String.valueOf(down.getRecordIdValue()));
    }

    @Override
    public void clear() {
        Context context = getBusiness().getConfig().getContext();
        new DownloadDao(context).clearAll();
    }

    /**
     * Columns are reused for unrelated task fields. The file name goes to deviceSn, priority to
     * channelIndex, status to downloadTime, md5 to thumbPath, task id to fileName, url to region
     * and retry count to errorCode. toEntity reads them back with the same crossing, so changing
     * one side alone garbles restored tasks.
     */
    private DownloadInfo toCacheEntry(DownloadTask down) {
        DownloadInfo info = new DownloadInfo();
        info.setDownloadId(String.valueOf(down.getRecordIdValue()));
        info.setDeviceSn(down.getFileName());
        info.setChannelIndex(down.getPriority());
        info.setDownloadTime(down.getStatus());
        info.setFilePath(down.getFilePath());
        info.setFinishSize(down.getDownloadedSize());
        info.setPercent(down.getProgressValue());
        info.setTotalSize(down.getTotalSize());
        info.setState(down.getStateValue());
        info.setRecordType(down.mimeType);
        info.setThumbUrl(down.getTagValue());
        info.setThumbPath(down.getMd5());
        info.setFileName(down.getTaskId());
        info.setTotalTime(down.getLastModified());
        info.setRegion(down.getUrl());
        info.setRecordPath(down.getSavePath());
        String fileNameMd5 = Md5Utils.md5HexLower(down.getFileName());
        // The etag is stored AES-encrypted, keyed by the lowercase md5 hex of the file name.
        // toEntity decrypts with the md5 of the deviceSn column, which holds that same file name,
        // so the keys match.
        info.setPassword(AesHelper.encrypt(down.getEtag(), fileNameMd5));
        info.setErrorCode(down.getRetryCount());

        return info;
    }

    /**
     * Rebuilds a task from a row and moves its file path to the signed-in user's id. The row passed in
     * is modified as well.
     */
    private DownloadTask toEntity(DownloadInfo file) {
        // The signed-in user's id replaces the user segment of the stored path, so records stored
        // under one user id are read back under the current one.
        String newUserId = String.valueOf(ProviderFactory.getAccountProvider().getUserId());

        String filePath = file.getFilePath();
        String thumbPath = file.getThumbPath();
        // the path segment after "LorreNo" holds the user that stored the record
        String[] orinStrs = filePath.split("/", -1);
        String oldUserName = "";
        int userIndex = -1;
        for (int i = 0; i < orinStrs.length; i++) {
            if (orinStrs[i].equals("LorreNo")) {
                oldUserName = orinStrs[i + 1];
                userIndex = i + 1;
            }
        }
        // Only the old user segment is replaced. For example, /x/LorreNo/42/a.mp4 for
        // user 77 becomes /x/LorreNo/77/a.mp4. The thumb path column holds the md5 and is kept as
        // stored, and if LorreNo appears twice, the segment after the last one is used.
        if (!TextUtils.isEmpty(oldUserName)) {
            orinStrs[userIndex] = newUserId;
            file.setFilePath(TextUtils.join("/", orinStrs));
        }
        file.setThumbPath(thumbPath);

        String fileNameMd5 = Md5Utils.md5HexLower(file.getDeviceSn());
        String password = AesHelper.decrypt(file.getPassword(), fileNameMd5);

        // The arguments mirror the column crossing in toCacheEntry: the fileName column, filled
        // from the task id, is passed first, and the deviceSn column, which holds the file name,
        // second.
        DownloadTask downloadTask = new DownloadTask(
                file.getFileName(),
                file.getDeviceSn(),
                file.getChannelIndex(),
                file.getFilePath(),
                Long.valueOf(file.getDownloadId()),
                file.getRegion(),
                file.getRecordPath(),
                (long) file.getTotalSize(),
                (long) file.getFinishSize(),
                file.getPercent(),
                file.getDownloadTime(),
                file.getState(),
                file.getRecordType(),
                (long) file.getTotalTime(),
                file.getThumbUrl(),
                file.getThumbPath(),
                password, file.getErrorCode()
        );
        // Every LorreNo is replaced. For example, /x/LorreNo/77/a.mp4 gives the remark
        // /x/LorreNoDownloadTmp/77/a.mp4.
        downloadTask.setRemark(downloadTask.getFilePath().replace("LorreNo", "LorreNoDownloadTmp"));

        // When the decrypted etag is empty, the task's file name stands in as the etag.
        if (TextUtils.isEmpty(downloadTask.getEtag())) {
            downloadTask.setEtag(downloadTask.getFileName());
        }
        return downloadTask;
    }
}
