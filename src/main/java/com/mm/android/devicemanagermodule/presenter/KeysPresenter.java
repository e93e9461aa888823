/*
 * Wires the keys row of an alarm peripheral. A peripheral whose status is not online only marks
 * the row offline. An online one gets a click that opens KeysActivity with the peripheral uuid
 * under "ap_uuid".
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.entity.AlarmPeripheralInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.doorlock.KeysActivity;
import com.mm.android.mobilecommon.utils.UiUtils;

public class KeysPresenter extends BasePresenter {
    public void initKeys(final AlarmPeripheralInfo alarmPeripheralInfo, final CommonItem commonItem) {
        if (null == alarmPeripheralInfo || null == commonItem) {
            return;
        }
        boolean online = alarmPeripheralInfo.getApStatus() == AlarmPeripheralInfo.AlarmPeripheralStatus.online;
        if (!online) {
            commonItem.setOffline();
        } else {
            commonItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Rapid repeated taps and a missing activity are ignored, so one tap opens one
                    // screen and no Intent is built without a context.
                    if(UiUtils.isFastClick() || getActivity() == null){
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), KeysActivity.class);
                    intent.putExtra("ap_uuid", alarmPeripheralInfo.getUuid());
                    startActivity(intent);
                }
            });
        }
    }
}
