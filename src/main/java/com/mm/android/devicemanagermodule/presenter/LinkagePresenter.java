/*
 * Wires the linkage row of an alarm peripheral: WE1 peripherals get extra spacing, and a click
 * logs a statistics event and then opens AlarmSetLinkageActivity with the peripheral uuid. No
 * online check is made, so the row stays clickable whatever the peripheral's status.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.DeviceInfo;
import com.mm.android.devicemanagermodule.alarmset.AlarmSetLinkageActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class LinkagePresenter extends BasePresenter {
    
    public void initLinkage(final AlarmPeripheralInfo alarmPeripheralInfo, final CommonItem commonItem) {
        if (null == alarmPeripheralInfo || null == commonItem) {
            return;
        }
        // WE1 peripherals get a 10dp top margin, converted to pixels for the current screen, and a
        // visible top line.
        if(alarmPeripheralInfo.getDeviceType() == DeviceInfo.DeviceType.WE1){
            UiUtils.setMargins(commonItem, 0, UiUtils.dip2px(getActivity(), 10f), 0, 0);
            commonItem.setTopLineVisible(true);
        }
        commonItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The statistics event is logged on every tap, before the screen is opened.
                ProviderFactory.getStatisticsProvider().onEvent("device_fittings_setLinkage", "device_fittings_setLinkage");
                if(alarmPeripheralInfo != null){
                    Intent intent = new Intent(getActivity(), AlarmSetLinkageActivity.class);
                    intent.putExtra("ap_uuid", alarmPeripheralInfo.getUuid());
                    startActivity(intent);
                }
            }
        });
    }
}
