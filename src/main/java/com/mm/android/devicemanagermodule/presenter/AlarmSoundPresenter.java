/*
 * Drives the alarm-sound row of a device detail screen. For an online device it attaches a click
 * handler that opens the sound list for a result, then asks the device provider for the current
 * alarm sound asynchronously. When the request returns, the reply is mapped to a display label
 * through two parallel string arrays. Offline devices only get offline styling. All fragment
 * access goes through the BasePresenter helpers, so setFragment must be called before init.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.alarmset.AlarmSoundListActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailVisibilityRules;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.UiUtils;

public class AlarmSoundPresenter extends BasePresenter {
    public void initAlarmSoundPresenter(final DeviceInfo deviceInfo, final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null) {
            return;
        }
        // ARC devices without WLAN get a 10dp top margin and a visible top divider on this row.
        if (deviceInfo.getCatalog() == DeviceInfo.DeviceCatalog.ARC && !DetailVisibilityRules.hasWlan(deviceInfo)) {
            UiUtils.setMargins(commonItem, 0, UiUtils.dip2px(getActivity(), 10.0F), 0, 0);
            commonItem.setTopLineVisible(true);
        }

        if (deviceInfo.isOnline()) {
            commonItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), AlarmSoundListActivity.class);
                    intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                    // The chosen sound comes back through the fragment's onActivityResult under
                    // this request code, not through this presenter.
                    startActivityForResult(intent, 0x7D9);
                }
            });

            commonItem.setLoadingVisible(true);
            ProviderManager.getDeviceProvider().getAlarmSound(deviceInfo.getUuid(), new BusinessHandler() {
                @Override
                @SuppressLint("ResourceAsColor")
                public void handleBusiness(Message msg) {
                    // The reply may arrive after the fragment is detached, so the row is only
                    // touched while the fragment is still added.
                    if (isAdded() && getActivity() != null) {
                        commonItem.setLoadingVisible(false);
                        // what == 1 is success. On success with a null payload, or with a key that
                        // maps to no label, the row keeps its current name; any other code shows
                        // the generic failure text.
                        if (msg.what == 1) {
                            if (msg.obj != null) {
                                String str = getDisplayStr(msg.obj.toString());
                                if (!TextUtils.isEmpty(str)) {
                                    commonItem.setName(str);
                                }
                            }
                        } else {
                            commonItem.setName(R.string.common_failed);
                        }
                    }
                }
            });
        } else {
            commonItem.setOfflineMode();
        }
    }

    /**
     * Finds value in alarm_sound_keys and returns the entry at the same index of
     * alarm_sound_values. For example, a match at index 2 returns the third value. It returns null
     * when nothing matches, so both arrays must be kept in the same order and length.
     */
    private String getDisplayStr(String value) {
        String str = null;
        String[] strings = getResources().getStringArray(R.array.alarm_sound_keys);
        String[] stringsValue = getResources().getStringArray(R.array.alarm_sound_values);

        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(value)) {
                str = stringsValue[i];
                return str;
            }
        }

        return str;
    }
}
