package com.mm.android.unifiedapimodule.collection;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.PageQuery;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

/**
 * Record queries and actions; paging is given either by a PageQuery or by explicit page and count
 * integers.
 */
public interface RecordControl<T> extends ModuleProvider {
    void queryDeviceRecords(PageQuery pageQuery, Handler handler);

    void queryRecordsByEvent(PageQuery pageQuery, RecordInfo.RecordEventType current, Handler handler);

    void queryRecordsByPage(String channelId, int page, int count, Handler handler);

    void queryRecordsByChannel(String channelId, String deviceSn, int page, int count, Handler handler);

    void queryRecordsByChannelAndEvent(String deviceId, String channelId, int resId, int page, RecordInfo.RecordEventType current, Handler handler);

    void queryRecordsInTimeRange(String deviceId, String channelId, RecordInfo.RecordEventType current, long start, long size, Handler handler);

    void downloadRecords(List<RecordInfo> records, String deviceId, String channelId, RecordInfo.RecordEventType current, Handler handler);

    /**
     * getRecordCount and getPageSize answer synchronously; every other method takes a Handler.
     */
    int getRecordCount();

    void requestRecordDetail(PageQuery ctrl, Handler mHandler);

    int getPageSize();

    void deleteRecord(PageQuery pageQuery, Handler handler);

    void playRecord(PageQuery pageQuery, Handler handler);
}
