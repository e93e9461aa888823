/*
 * Binds the device debug-log row on a detail screen. For an offline device the row is only marked
 * offline; otherwise initDeviceLog enables it, wires its click and asks the device provider for
 * the "LogDebug" ability switch of the device's serial code. The query's answer becomes the row's
 * text, and that text is then posted on the "deviceLog" event engine through sendEventToActivity.
 * A click reads whatever text the row shows at that moment and hands it to openDeviceLog, which
 * opens DeviceLogCatActivity for a result.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.DeviceLogCatActivity;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceLogPresenter extends BasePresenter {
    public void initDeviceLog(final DeviceInfo deviceInfo, final CommonItem commonItem) {
        if (null == deviceInfo || null == commonItem) {
            return;
        }
        // An offline device gets no click listener and no query, so the row does nothing when
        // tapped.
        if (!deviceInfo.isOnline()) {
            commonItem.setOffline();
            return;
        }
        commonItem.setItemEnable(true);
        commonItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().onEvent("E11_device_debuglog_switch", "E11_device_debuglog_switch");
                String deviceLogState = commonItem.getName();
                openDeviceLog(deviceLogState, deviceInfo);
            }
        });
        commonItem.setLoadingVisible(true);
        ProviderManager.getDeviceProvider().queryAbilitySwitch(deviceInfo.getSnCode(), "LogDebug", new BusinessHandler(){

            @Override
            public void handleBusiness(Message msg) {
                commonItem.setLoadingVisible(false);
                // When the host is gone the row text is left alone, but a finished event with a
                // null state is still posted, so listeners on "deviceLog" receive it either way.
                if(!isAdded() || getActivity() == null){
                    sendEventToActivity(null);
                    return; 
                }
                // A what of 1 is the success case, and obj then carries the switch state as a
                // Boolean.
                if (msg.what == 1) {
                    boolean opened = (Boolean)msg.obj;
                    if (opened) {
                        commonItem.setName(R.string.dev_log_opened);
                    } else {
                        commonItem.setName(R.string.dev_log_closed);
                    }
                } else {
                    commonItem.setName(R.string.common_failed);
                }
                String deviceLogState = commonItem.getName();
                sendEventToActivity(deviceLogState);
            }
        });
    }
    
    private void sendEventToActivity(String deviceLogState){
        Event event = Event.obtain(R.id.device_get_log_permission_finished);
        event.putString("deviceLogState", deviceLogState);
        EventEngine.getEventEngine("deviceLog").post(event);
    }
    
    private void openDeviceLog(String deviceLogState, DeviceInfo deviceInfo) {
        if (deviceInfo == null || !deviceInfo.isOnline()) {
            return;
        }
        // An empty or null state reads as "query not finished"; for example, a tap made while the
        // row text is still empty sends is_query_finished false.
        boolean isQueryFinished = !TextUtils.isEmpty(deviceLogState);
        Intent intent = new Intent();
        intent.setClass(getActivity(), DeviceLogCatActivity.class);
        intent.putExtra("DEVICE_SNCODE", deviceInfo.getSnCode());
        intent.putExtra("deviceLogState", deviceLogState);
        intent.putExtra("is_query_finished", isQueryFinished);
        startActivityForResult(intent, 123);
    }
}
