package com.mm.android.unifiedapimodule.collection;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.PageQuery;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParam;

import java.util.List;

/**
 * Record queries and actions; paging is given either by a PageQuery or by explicit page and count
 * integers.
 */
public interface RecordControl<T> extends ModuleProvider {
    void queryDeviceRecords(PageQuery pageQuery, Handler handler);

    void queryRecordsByEvent(PageQuery pageQuery, RecordInfo.RecordEventType current, Handler handler);

    void getRecordPrivateCloudMask(String channelId, int page, int count, Handler handler);

    void getRecordLocalMask(String channelId, String deviceSn, int page, int count, Handler handler);

    void getRecordCloudMask(String deviceId, String channelId, int resId, int page, RecordInfo.RecordEventType current, Handler handler);

    void deleteDayRecords(String deviceId, String channelId, RecordInfo.RecordEventType current, long start, long size, Handler handler);

    void deleteRecords(List<RecordInfo> records, String deviceId, String channelId, RecordInfo.RecordEventType current, Handler handler);

    /**
     * getRecordCount and getPageSize answer synchronously; every other method takes a Handler.
     */
    int getRecordCount();

    void requestRecordDetail(PageQuery ctrl, Handler mHandler);

    int getPageSize();

    void queryCloudRecords(PageQuery pageQuery, Handler handler);

    void queryVideoMessage(PageQuery pageQuery, Handler handler);

    /**
     * The records of one channel in a time window, by source: the cloud storage (public cloud),
     * the private cloud and the device's card. The answer is a message with what 1 or 3 and the
     * list as obj, or what 2 with the error code in arg1.
     */
    void queryPublicCloudRecords(RecordQueryParam param, Handler handler);

    void queryPrivateCloudRecords(RecordQueryParam param, Handler handler);

    void queryLocalRecords(RecordQueryParam param, Handler handler);
}
