package com.mm.android.unifiedapimodule.deviceadd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

/**
 * Drives the add-device flow. Only addDevice takes a Handler; the rest either return a value
 * directly or return nothing.
 */
public interface DeviceAddApi extends ModuleProvider {

    String parseTimeZoneResult(Intent intent);

    String getTimeZoneName(String code);

    void setAddStep(int step);

    void openTimeSetting(Activity activity);

    void openSummerTimeSetting(Activity activity, String deviceId, String deviceType, String code);

    void openHelpPage(Context context);

    void setAddInfo(DeviceAddInfo addInfo);

    /**
     * Returns void and takes no Handler, so the caller gets no result from this call itself.
     */
    void submitAddRequest(String deviceType, int count, boolean isCloud, String language, String bindCode);

    void verifyAndSaveDevicePassword(String deviceId, String password);

    void addDevice(String deviceId, String code, Handler handler);

    String getCachePath();

    String getStepName(int step);

    void onDeviceAddFinished(Context context);

    int getAddProgress();

    /**
     * Sends the summer time (type 1 by date, 2 by week; empty times when disabled) to a device
     * signed in locally. Only local login sets it, and this app signs in to the cloud.
     */
    default void uploadSummerTime(String deviceSn, int type, boolean enabled, String startTime, String endTime) {
    }
}
