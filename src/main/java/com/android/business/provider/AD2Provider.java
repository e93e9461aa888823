/*
 * Asynchronous AD2 calls for the device with the given id: thresholds, alarm switch, data details,
 * real-time data and enabling. Each returns void, so results reach the caller only through the
 * Handler.
 */
package com.android.business.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.AD2ThresholdInfo;

import java.util.List;

public interface AD2Provider extends BaseProvider {
    void getThresholds(String id, List<String> channelId, Handler handler);

    void getAlarmSwitch(String id, Handler handler);

    void getDataDetails(String id, Handler handler);

    void getRealTimeData(String id, List<String> channels, Handler handler);

    void setThreshold(String id, AD2ThresholdInfo config, Handler handler);

    void setEnabled(String id, boolean enable, Handler handler);
}
