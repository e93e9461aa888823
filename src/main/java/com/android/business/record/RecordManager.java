/*
 * Runs record queries as HandlerTask instances and reports their results as Android messages to
 * the given Handler or Cancelable. The RecordService behind them is fetched by key from FileUtils
 * and held weakly, so it is looked up again after it is collected. Each query method only
 * constructs its task, and HandlerTask decides when execute runs.
 */
package com.android.business.record;

import android.os.Handler;
import android.text.TextUtils;

import com.android.business.task.HandlerTask;
import com.android.business.exception.BusinessException;
import com.android.business.util.FileUtils;
import com.mm.android.mobilecommon.base.Cancelable;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecordManager {
    /**
     * Held weakly so this singleton does not keep the service alive; getService replaces it when
     * it is null or cleared.
     */
    private volatile WeakReference<RecordService> serviceRef;

    private static volatile RecordManager instance;

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    private RecordManager() {
    }

    private RecordService getService() {
        if(serviceRef == null) {
            synchronized (RecordManager.class) {
                if(serviceRef == null) {
                    serviceRef = new WeakReference<RecordService>((RecordService) FileUtils.getDataByKey("record"));
                }
            }
        }

        // The weak target can be collected at any moment, so it is read into a local once and only
        // that local is returned.
        RecordService service = serviceRef.get();
        if(service == null) {
            synchronized (RecordManager.class) {
                service = (RecordService) FileUtils.getDataByKey("record");
                serviceRef = new WeakReference<RecordService>(service);
            }
        }

        return service;
    }

    public void queryRecordsByPage(final String deviceId, final int index, final int count, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The device status string is used as the mac argument. If it is empty or null,
                // this throws 5002 before any flags are requested.
                String mac = getService().getDeviceStatus(deviceId);
                if (TextUtils.isEmpty(mac)) {
                    throw new BusinessException(5002);
                }

                // deviceId goes in the ip position, and RecordModule then forwards the two to
                // BusinessService in the order mac, ip.
                boolean[] successFlags = getService().getPermissionFlags(deviceId, mac, index, count);
                // Nothing is sent when the array is null or there is no handler; otherwise message
                // 1 carries the flags.
                if (successFlags != null && handler != null) {
                    handler.obtainMessage(1, successFlags).sendToTarget();
                }

            }
        };

    }

    public void queryRecords(final String deviceId, final String channelId, final long begin, final long end,
                             final RecordInfo.RecordEventType eventType, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                String key = getService().getDeviceStatus(deviceId);
                // A non-empty status key selects the cloud query, whose result, possibly null,
                // goes out as message 3. Otherwise only empty message 2 is sent. A failing status
                // call throws out of execute.
                if (!TextUtils.isEmpty(key)) {
                    List<RecordInfo> records = getService().getRecordsByCloud(deviceId, channelId, key,
                            begin, end, eventType);
                    if (handler != null) {
                        handler.obtainMessage(3, records).sendToTarget();
                    }
                }else {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        };
    }

    /**
     * Message order: the records go in message 3, then empty message 4 always follows. A failed
     * channel lookup sends only message 2 with 3016.
     */
    public void queryEventRecords(final String deviceId, final String channelId, final long begin, final long end,
                                final RecordInfo.RecordEventType eventType, final Handler handler) throws BusinessException {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                DHChannel channel = null;
                boolean hasRecordPermission = true;
                try {
                    // A failing lookup is caught here and reported as message 2 carrying 3016
                    // instead of being thrown.
                    channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
                }catch (Exception e){
                    if (handler != null) {
                        handler.obtainMessage(2, Integer.valueOf(3016)).sendToTarget();
                    }
                    return;
                }
                if (channel == null) {
                    if (handler != null) {
                        handler.obtainMessage(2, Integer.valueOf(3016)).sendToTarget();
                    }
                    return;
                }

                List<RecordInfo> localRecords = null;
                List<RecordInfo> records = null;
                // Only shared channels are restricted, with the flag taken from the channel's
                // share functions for local video record; an unshared channel keeps permission.
                if (channel.isShared()) {
                    hasRecordPermission = channel.hasShareFuncion(DHDevice.Function.localVideoRecord);
                }
                try{
                    // If this second lookup fails it throws 3016 out of execute instead of sending
                    // message 2, and in that case neither message 3 nor message 4 is sent.
                    channel= ProviderFactory.getDeviceCacheManager().getChannel(deviceId,channelId);
                }catch (Exception e){
                    throw new BusinessException(3016);
                }
                if (channel == null) {
                    throw new BusinessException(3016);
                }
                // Without permission both lists stay null, so message 3 carries null.
                if (hasRecordPermission) {
                    String key = "";
                    try {
                        // A failing status call is ignored, which leaves the key empty so the
                        // cloud query is skipped.
                        key = getService().getDeviceStatus(deviceId);
                    } catch (BusinessException e) {
                    }
                    if (!TextUtils.isEmpty(key)) {
                        localRecords = getService().getRecordsByCloud(deviceId, channelId, key,
                                begin, end, eventType);
                    }
                    records = localRecords;
                    // Device-local records are queried only when the cloud returned null or
                    // nothing, so a non-empty cloud list is never merged with local ones.
                    if (records == null || records.isEmpty()) {
                        records = getService().getRecords(deviceId, channelId, begin, end, eventType);
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(3, records).sendToTarget();
                }
                if (handler != null) {
                    handler.sendEmptyMessage(4);
                }
            }
        };
    }

    public void queryUrl(final long offset, final String key, final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                // The url, possibly null, is sent as message 1 to the same Cancelable the task was
                // built with.
                String url = getService().getCloudUrl(offset, key);
                if(callback != null) {
                    callback.obtainMessage(1, url).sendToTarget();
                }
            }
        };
    }

    public void queryLastUpdateTime(final String deviceId, final Cancelable callback) {
        new HandlerTask(callback) {
            @Override
            public void execute() throws BusinessException {
                long time = getService().getLastUpdateTime(deviceId);
                if(callback != null) {
                    callback.obtainMessage(1, Long.valueOf(time)).sendToTarget();
                }
            }
        };
    }
}
