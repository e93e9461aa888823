/*
 * Wires the defence (arm/disarm) setting row of an alarm peripheral detail screen. It gives the
 * row a click handler that logs a statistics event and opens APDefenceNewActivity for that
 * peripheral. Only when the peripheral is online does it ask the provider for the current defence
 * state, showing a loading indicator until the answer arrives and then writing the on or off
 * label. An offline peripheral's row is disabled instead.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.alarmset.APDefenceNewActivity;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 此类用于管理布撤防功能的点击跳转逻辑
 */
public class DefenceSettingPresenter extends BasePresenter{

    /**
     * 初始化布撤防设置
     */
    public void initDefenceSetting(final AlarmPeripheralInfo alarmPeripheralInfo, final CommonItem defenceSetting) {

        // Both arguments are required; returning here leaves the row with no click handler and no
        // state request.
        if (alarmPeripheralInfo == null || defenceSetting == null) {
            return;
        }

        /**
         * 跳转到布撤防设置，加入统计信息
         */
        defenceSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().onEvent("device_fittings_setDefence", "device_fittings_setDefence");
                if (alarmPeripheralInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), APDefenceNewActivity.class);
                    intent.putExtra("ap_uuid", alarmPeripheralInfo.getUuid());
                    // The peripheral's uuid travels as the "ap_uuid" extra, and request code 3000
                    // is the value the returned result is matched against.
                    startActivityForResult(intent, 3000);
                }
            }

        });

        // Only the online status triggers a live query; any other status goes to the disable
        // branch, after the click listener has already been set.
        if (alarmPeripheralInfo.getApStatus() ==
                AlarmPeripheralInfo.AlarmPeripheralStatus.online) {
            defenceSetting.setLoadingVisible(true);

            /**
             * 获取布撤防信息
             */
            ProviderManager.getApProvider().getApDefenceState(alarmPeripheralInfo.getUuid(), new BusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    // The loading indicator is hidden before the attachment check, so it is
                    // cleared even when the rest of the callback is skipped.
                    defenceSetting.setLoadingVisible(false);
                    {
                        // The reply is asynchronous and may arrive after the fragment is detached;
                        // bailing out avoids touching resources or toasting without an activity.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        // A what of 1 means success, with obj holding a Boolean; for example true
                        // sets the open label and false the close label.
                        if (msg.what == 1) {
                            boolean state = (Boolean) msg.obj;
                            defenceSetting.setName(state ? R.string.ap_manager_plug_power_open : R.string.ap_manager_plug_power_close);
                        } else {
                            // On failure the label falls back to the cached enable flag (on gives
                            // open, anything else gives close) and a generic failure toast is
                            // shown.
                            defenceSetting.setName(alarmPeripheralInfo.getApEnable() == AlarmPeripheralInfo.AlarmPeripheralEnable.on ? R.string.ap_manager_plug_power_open : R.string.ap_manager_plug_power_close);
                            toast(R.string.common_failed);
                        }
                    }
                }
            });

        }else{
            defenceSetting.disable();
        }
    }
}
