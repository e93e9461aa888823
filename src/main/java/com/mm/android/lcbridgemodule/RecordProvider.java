/*
 * Bridges the RecordControl interface to two back ends. Most queries build or adjust a PageQuery
 * and call the SaaS provider from ProviderFactory inside a HandlerRunnable, while a few hand the
 * request straight to RecordManager, which answers the handler itself. Each SaaS call posts its
 * result to the caller's Handler as message 1 with the result as obj, and posts nothing when the
 * handler is null. queryRecordsByEvent chains several lookups and posts message 2, with the error
 * code in arg1, for recognized errors. The class keeps no fields, and several queries change the
 * PageQuery the caller passed in.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.record.RecordManager;
import com.mm.android.mobilecommon.entity.PageQuery;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParam;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.mobilecommon.utils.ErrorCodeUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.collection.RecordControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under this ARouter path so callers get the provider by path rather than by class.
 */
@Route(path = "/apiModule/provider/RecordProvider")
public class RecordProvider implements RecordControl {


    /**
     * Nothing to set up: the class holds no state and fetches the SaaS provider from
     * ProviderFactory on every call.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void unInit() {
    }

    @Override
    public void deleteDayRecords(final String deviceId, final String channelId, final RecordInfo.RecordEventType type,
                                        final long beginTime, final long endTime, final Handler handler) {
        // Constructing the anonymous HandlerRunnable is the whole method; doWork carries the
        // request, and any BusinessException it throws is left to HandlerRunnable.
        new HandlerRunnable(handler) {

            @Override
            public void doWork() throws BusinessException {
                // Calls requestRecordsInTimeRange for the window with a 5000 timeout. A null type
                // becomes an empty description string, and the boolean outcome is posted as
                // message 1.
                final boolean result = ProviderFactory.getSaasProvider().requestRecordsInTimeRange(channelId, beginTime, endTime, deviceId,
                        type == null ? "" : type.getDescription(), 5000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void deleteRecords(final List record, final String beginTime, final String endTime,
                                final RecordInfo.RecordEventType type, final Handler handler) {
        new HandlerRunnable(handler) {

            @Override
            public void doWork() throws BusinessException {
                // Passes the record list and the string times to requestDownloadRecords under the
                // same null-type rule, then posts the boolean as message 1.
                final boolean result = ProviderFactory.getSaasProvider().requestDownloadRecords(record, beginTime, endTime, type ==
                        null ? "" : type.getDescription(), 5000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryDeviceRecords(final PageQuery pageQuery, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<RecordInfo> result = null;
                // For the live-data keyword the caller's total and page size are kept, since each
                // is set back to its own value. Any other keyword gets 30 for both from
                // getPageSize. Either way the page is reset to 1, so only the first page is
                // fetched.
                if ("action_description_live_data".equals(pageQuery.getKeyword())) {
                    pageQuery.setTotal(pageQuery.getTotal());
                    pageQuery.setPage(1);
                    pageQuery.setPageSize(pageQuery.getPageSize());
                } else {
                    pageQuery.setTotal(getPageSize());
                    pageQuery.setPage(1);
                    pageQuery.setPageSize(getPageSize());
                }
                // This device-side query uses a 45000 timeout, against 5000 for the cloud calls.
                result = ProviderFactory.getSaasProvider().requestDeviceRecords(pageQuery, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }


    /**
     * Fixed at 30. queryCloudRecords uses it as the total for any keyword other than the live-data one.
     */
    @Override
    public int getRecordCount() {
        return 30;
    }


    @Override
    public void requestRecordDetail(final PageQuery pageQuery, final Handler handler) {

        // Delegates to RecordManager without a HandlerRunnable. The category is passed as the
        // device, the offset is turned into a string for the channel, and the event type is fixed
        // to All. RecordManager posts to the handler itself.
        RecordManager.getInstance().queryRecords(pageQuery.getCategory(), pageQuery.getOffset() + "", pageQuery.getStartTime(),
                pageQuery.getEndTime(), RecordInfo.RecordEventType.All, handler);
    }

    @Override
    public void queryCloudRecords(final PageQuery pageQuery, final Handler handler) {

        new HandlerRunnable(handler) {

            @Override
            public void doWork() throws BusinessException {

                List<RecordInfo> result = null;
                // Unlike queryDeviceRecords, the page and page size stay as the caller set them.
                // Only the total changes, to 30 from getRecordCount, unless the keyword is the
                // live-data one.
                if ("action_description_live_data".equals(pageQuery.getKeyword())) {
                    pageQuery.setTotal(pageQuery.getTotal());
                } else {
                    pageQuery.setTotal(getRecordCount());
                }
                result = ProviderFactory.getSaasProvider().requestEventRecords(pageQuery, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }

            }
        };
    }

    @Override
    public void getRecordLocalMask(final String deviceId, final String channelId, final int startTime,
                                      final int endTime, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Requests the flag array for the window with the type fixed to SaasDeviceAll,
                // whatever the caller wants. The array is posted as message 1.
                boolean[] arrays = ProviderFactory.getSaasProvider().requestRecordFlags(deviceId, channelId, startTime,
                        endTime, RecordInfo.RecordEventType.SaasDeviceAll, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, arrays).sendToTarget();
                }
            }
        };
    }

    @Override
    public int getPageSize() {

        // queryDeviceRecords uses this value as both total and page size for any keyword other
        // than the live-data one.
        return 30;
    }

    @Override
    public void queryVideoMessage(final PageQuery pageQuery, final Handler handler) {

        new HandlerRunnable(handler) {

            @Override
            public void doWork() throws BusinessException {

                // The VideoMessageInfo is posted unchanged, and no paging fields of the query are
                // touched.
                final VideoMessageInfo result = ProviderFactory.getSaasProvider().requestVideoMessage(pageQuery, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }

            }
        };
    }

    @Override
    public void getRecordPrivateCloudMask(String deviceId, int startTime, int endTime, Handler handler) {
        // Passes only the device id and the window to RecordManager.queryRecordsByPage, with no
        // channel. RecordManager replies to the handler.
        RecordManager.getInstance().queryRecordsByPage(deviceId, startTime, endTime, handler);
    }

    @Override
    public void getRecordCloudMask(final String deviceId, final String channelId, final int startTime,
                                              final int endTime, final RecordInfo.RecordEventType type, final Handler handler) {

        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // Unlike getRecordLocalMask, the caller's event type is passed through as is, even
                // when null, and the call uses the 5000 timeout.
                final boolean arrays[] = ProviderFactory.getSaasProvider().requestEventRecordFlags(deviceId, channelId,
                        startTime, endTime, type, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, arrays).sendToTarget();
                }

            }
        };
    }

    @Override
    public void queryRecordsByEvent(final PageQuery pageQuery, final RecordInfo.RecordEventType type, final Handler handler) {

        new HandlerRunnable(handler) {

            @Override
            public void doWork() throws BusinessException {

                List<RecordInfo> result = null;
                // The filter is set first so that every later requestEventRecords call, including
                // the fallback, sees the event type. A null type filters with an empty string.
                pageQuery.setFilter(type == null ? "" : type.getDescription());

                // 有设备名时先查询单条记录
                if (!TextUtils.isEmpty(pageQuery.getDeviceName())) {

                    try {

                        // A single alarm record is requested by category, device name and type. A
                        // non-null answer becomes a one-element list; a null one leaves result
                        // null, so the RecordManager fallback below can still run.
                        RecordInfo temp = ProviderFactory.getSaasProvider().requestAlarmRecord(pageQuery.getCategory(),
                                pageQuery.getDeviceName(),
                                type == null ? "" : type.getDescription(),
                                5000);

                        if (temp != null) {
                            result = new ArrayList<>();
                            result.add(temp);
                        }

                    } catch (BusinessException e) {

                        // Codes that ErrorCodeUtils recognizes end the work at once with message
                        // 2, arg1 the code and arg2 1. Other codes fall through to the paged
                        // query.
                        if (ErrorCodeUtils.containsErrorValue(e.errorCode)) {

                            if (handler != null) {
                                handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                            }

                            return;
                        }

                        // 单条查询失败，改为分页查询
                        try {
                            // Catches Exception, not only BusinessException, so any failure that
                            // is not a recognized business code is swallowed and result stays
                            // null.
                            result = ProviderFactory.getSaasProvider().requestEventRecords(pageQuery, 5000);
                        } catch (Exception e1) {

                            if (e1 instanceof BusinessException && ErrorCodeUtils.containsErrorValue
                                    (((BusinessException) e1).errorCode)) {

                                if (handler != null) {
                                    handler.obtainMessage(2, ((BusinessException) e1).errorCode, 1).sendToTarget();
                                }

                                return;
                            }
                        }

                    }

                } else {
                    try {
                        // Same rule as the fallback above: a recognized code ends the work with
                        // message 2, and any other failure leaves result null.
                        result = ProviderFactory.getSaasProvider().requestEventRecords(pageQuery, 5000);
                    } catch (Exception e) {
                        if (e instanceof BusinessException && ErrorCodeUtils.containsErrorValue
                                (((BusinessException) e).errorCode)) {

                            if (handler != null) {
                                handler.obtainMessage(2, ((BusinessException) e).errorCode, 1).sendToTarget();
                            }

                            return;
                        }
                    }

                }

                // 没有查到记录且已启用时，改由 RecordManager 查询
                if ((result == null || result.size() == 0) && pageQuery.isEnabled()) {
                    // A null or empty result on an enabled query is handed to
                    // RecordManager.queryEventRecords, which answers the handler itself; otherwise
                    // the list is posted as message 1, even when it is null. Example: the device
                    // name is set, the alarm lookup fails with an unrecognized code, the paged
                    // query returns an empty list and isEnabled is true, so RecordManager is
                    // queried.
                    try {
                        RecordManager.getInstance().queryEventRecords(pageQuery.getCategory(), pageQuery.getOffset() + "",
                                pageQuery.getStartTime(), pageQuery.getEndTime(), type, handler);
                    } catch (com.android.business.exception.BusinessException e) {
                        // This catch is for RecordManager's own BusinessException, a different
                        // class from the one doWork declares. Its code goes out as message 2.
                        if (handler != null) {
                            handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                        }
                    }

                } else {
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                }


            }
        };
    }

    /**
     * The cloud storage records of the window, as many as the page size asks for.
     */
    @Override
    public void queryPublicCloudRecords(final RecordQueryParam param, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                PageQuery pageQuery = toPageQuery(param);
                // The total is set to the requested page size, while the page and page size are
                // not set here.
                pageQuery.setTotal(param.getPageSize());
                List<RecordInfo> result = ProviderFactory.getSaasProvider().requestEventRecords(pageQuery, 5000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * The private cloud holds whole-day recordings only, so every event type asks for all of them;
     * RecordManager answers with message 3.
     */
    @Override
    public void queryPrivateCloudRecords(RecordQueryParam param, Handler handler) {
        // The serial number and the channel index take the places that category and offset take in
        // requestRecordDetail.
        RecordManager.getInstance().queryRecords(param.getDeviceSnCode(), String.valueOf(param.getChannelIndex()),
                param.getStartTime(), param.getEndTime(), RecordInfo.RecordEventType.DeviceAll, handler);
    }

    /**
     * The records on the device's card in the window: the first page of the page size asked for.
     */
    @Override
    public void queryLocalRecords(final RecordQueryParam param, final Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The total is not set here, unlike in queryPublicCloudRecords.
                PageQuery pageQuery = toPageQuery(param);
                pageQuery.setPage(1);
                pageQuery.setPageSize(param.getPageSize());
                List<RecordInfo> result = ProviderFactory.getSaasProvider().requestDeviceRecords(pageQuery, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Copies a RecordQueryParam into the PageQuery fields the SaaS calls read: the serial number
     * into category, the channel index into offset, the window, and the event type into filter.
     * The paging fields are left for the caller to set.
     */
    private static PageQuery toPageQuery(RecordQueryParam param) {
        PageQuery pageQuery = new PageQuery();
        pageQuery.setCategory(param.getDeviceSnCode());
        pageQuery.setOffset(param.getChannelIndex());
        pageQuery.setStartTime(param.getStartTime());
        pageQuery.setEndTime(param.getEndTime());
        pageQuery.setFilter(param.getEventType());
        return pageQuery;
    }
}
