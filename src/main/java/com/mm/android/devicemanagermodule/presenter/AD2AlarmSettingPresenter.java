/*
 * Sets up the AD2 alarm-setting row on a device detail screen. If the device reports the state
 * "online", tapping the row opens AD2AlarmSettingActivity with the device UUID; otherwise the row
 * is shown in offline mode.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.entity.DeviceInfo;
import com.mm.android.devicemanagermodule.airdetect.AD2AlarmSettingActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;

public class AD2AlarmSettingPresenter extends BasePresenter {
    public void initAD2AlarmSetting(final DeviceInfo deviceInfo, CommonItem alarmSetting) {
        if (alarmSetting == null || deviceInfo == null) {
            return;
        }
        // The state is compared as an exact string, so any other value (including null) counts as
        // offline and disables navigation.
        if ("online".equals(deviceInfo.getState())) {
            alarmSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AD2AlarmSettingActivity.class);
                    intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                    startActivity(intent);
                }
            });
        } else {
            alarmSetting.setOfflineMode();
        }
    }
}
