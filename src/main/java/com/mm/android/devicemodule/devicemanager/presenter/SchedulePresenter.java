/*
 * Reads, writes and deletes a device's extra info through the device model, and checks that a time
 * slot given as day and HH:mm:ss strings is acceptable. onNewIntent stores the device id that
 * every model call uses, so it must run before loadData, setEntity or saveEntity. Each request
 * gets a fresh callback that shows progress and then either displays the result or shows a toast,
 * and both write paths refresh the view after success. checkEntity chooses between a same-day rule
 * and an overnight rule, and both use toSeconds to compare times.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DeviceEntityContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.DeviceExtraInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class SchedulePresenter<T extends DeviceEntityContract.View2, F extends DeviceManagerModel>
        extends BasePresenter2<T> implements DeviceEntityContract.Presenter {

    F model;

    /**
     * Set only by onNewIntent and null until then; getEntityName turns null into an empty string.
     */
    String deviceId;

    DHDevice device;

    BusinessHandler saveCallback;

    BusinessHandler updateCallback;

    BusinessHandler queryCallback;


    public SchedulePresenter(T paramV) {
        super(paramV);
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Read straight from the intent; the cache lookup below runs only for a non-empty id.
        deviceId = intent.getStringExtra("device_id");
        if (!TextUtils.isEmpty(deviceId)) {
            device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
            if (device == null) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the model's tasks and the query callback keeps a pending load from reaching
        // the view.
        if (model != null) {
            model.cancelAllTasks();
            model = null;
        }
        if (queryCallback != null) {
            queryCallback.cancle();
            queryCallback = null;
        }
    }

    @Override
    public void loadData() {
        queryCallback = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }
                // A what of 1 carries the DeviceExtraInfo to show; any failure shows a network
                // toast and the empty state.
                if (1 == msg.what) {
                    DeviceExtraInfo entity = (DeviceExtraInfo) msg.obj;
                    viewRef.get().showEntity(entity);
                } else {
                    viewRef.get().showToastInfo(R.string.mobile_common_bec_common_operate_failed_check_network);
                    viewRef.get().showEntityEmpty();
                }
            }
        };
        model.getDeviceExtra(deviceId, queryCallback);
    }

    @Override
    public String getEntityName() {
        return null == deviceId ? "" : deviceId;
    }

    @Override
    public void setEntity(DeviceExtraInfo entity) {
        saveCallback = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (1 == msg.what) {
                    viewRef.get().showToastInfo(R.string.device_manager_save_success);
                    viewRef.get().refreshEntity();
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                }
            }
        };
        model.setDeviceExtra(deviceId, entity, saveCallback);
    }

    @Override
    public void saveEntity(DeviceExtraInfo info) {
        updateCallback = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (1 == msg.what) {
                    viewRef.get().showToastInfo(R.string.device_manager_save_success);
                    viewRef.get().refreshEntity();
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                }
            }
        };
        // This path sends info to the model's deleteDeviceExtra and reports with the same save
        // toasts as setEntity.
        model.deleteDeviceExtra(deviceId, info, updateCallback);
    }

    /**
     * @param start 日期 时间(HH:mm:ss)
     * @param end   日期 时间(HH:mm:ss)
     * @return 时间段是否合法
     */
    @Override
    public boolean checkEntity(String start, String end) {
        boolean result = true;
        // Both values need a space between day and time, or the slot is invalid; only the first
        // two space-separated parts are read.
        if (start.contains(" ") && end.contains(" ")) {
            String[] startArray = start.split(" ");
            String[] endArray = end.split(" ");

            String startDay = startArray[0];
            String startTime = startArray[1];
            String endDay = endArray[0];
            String endTime = endArray[1];

            if (startDay.equals(endDay)) { //同一天
                //开始时间比结束时间晚1h及以上则不合法
                int startSecond = toSeconds(startTime);
                int endSecond = toSeconds(endTime);
                // Integer division truncates toward zero, so a start less than an hour after the
                // end still passes. For example, 10:30:00 to 10:00:00 gives 1800 / 3600 = 0 and is
                // valid, while 11:00:00 to 10:00:00 gives 1 and is invalid. A start before the end
                // gives zero or less and passes.
                int offset = (startSecond - endSecond) / 3600;
                if (offset >= 1) {
                    result = false;
                }
            } else {
                //判断是否成立即可
                result = isValidOvernightSlot(startDay, endDay, startTime, endTime);
            }
        } else {
            result = false;
        }

        return result;
    }

    private int toSeconds(String time) {
        int result = 0;
        // A time without ':' counts as 0 seconds; one with ':' needs three numeric parts, for
        // example 10:30:15 gives 36000 + 1800 + 15 = 37815.
        if (time.contains(":")) {
            String[] timeArray = time.split(":");
            int hour = Integer.valueOf(timeArray[0]) * 60 * 60;
            int minute = Integer.valueOf(timeArray[1]) * 60;
            int seconds = Integer.valueOf(timeArray[2]);

            result = hour + minute + seconds;
        }
        return result;
    }

    /**
     * @param startDay  以"-"分隔的日期
     * @param endDay    以"-"分隔的日期
     * @param startTime      HH:mm:ss
     * @param endTime        HH:mm:ss
     * @return 是否成立
     */
    private boolean isValidOvernightSlot(String startDay, String endDay, String startTime, String endTime) {
        // All four parts must carry their separators; otherwise the slot is rejected without
        // parsing.
        boolean valid = false;
        if (startDay.contains("-") && endDay.contains("-")
                && startTime.contains(":") && endTime.contains(":")) {
            // replace swaps every '0' in endDay for '7', not only the trailing one, before the
            // digits are compared.
            if (endDay.endsWith("0")) {//可能是结束周期是周日
                endDay = endDay.replace("0", "7");
            }

            //判断endDay & startDay应该是正好相差1天
            int startDayInt = Integer.valueOf(startDay.replace("-", ""));
            int endDayInt = Integer.valueOf(endDay.replace("-", ""));
            if (endDayInt - startDayInt == 1) {
                //durationSeconds不足1h才合法
                int startSecond = toSeconds(startTime);
                int endSecond = toSeconds(endTime);
                // For example, 23:30:00 to 00:20:00 gives 86400 - 84600 + 1200 = 3000, offset 0,
                // valid. 23:00:00 to 00:00:00 gives 3600, offset 1, invalid.
                int durationSeconds = 24 * 60 * 60 - startSecond + endSecond;
                int offset = durationSeconds / 3600;
                if (offset < 1) {
                    valid = true;
                }
            }
        }

        return valid;
    }
}
