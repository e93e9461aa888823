/*
 * Shows the battery level of an alarm peripheral in a row. An offline peripheral only marks the
 * row offline. For an online one, the row shows loading while the door-key provider is asked for
 * the electric value by uuid. The answer is written as a percentage, or as an error text with a
 * toast.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Message;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;

public class ElectricPresenter extends BasePresenter {
    
    public void initElectric(final AlarmPeripheralInfo alarmPeripheralInfo, final CommonItem commonItem) {
        if (null == alarmPeripheralInfo || null == commonItem) {
            return;
        }
        boolean online = alarmPeripheralInfo.getApStatus() == AlarmPeripheralInfo.AlarmPeripheralStatus.online;
        if (!online) {
            commonItem.setOffline();
        } else {
            commonItem.setLoadingVisible(true);
            ProviderManager.getDoorKeyProvider().getElectric(alarmPeripheralInfo.getUuid(), new BusinessHandler() {
                
                @Override
                public void handleBusiness(Message msg) {
                    // Loading is hidden before the attached check, so even an answer that is
                    // ignored clears the spinner.
                    commonItem.setLoadingVisible(false);
                    if(!isAdded()|| getActivity() == null){
                        return;
                    }
                    if (msg.what == 1) {
                        int electric = (Integer) msg.obj;
                        // For example, an obj of 85 shows as "85%".
                        commonItem.setName(electric + "%");
                    } else {
                        commonItem.setName(getString(R.string.dev_manager_electric_error_tip));
                        // On failure arg1 carries the error code, and ErrorMessages turns it into
                        // the toast text.
                        int errorCode = msg.arg1;
                        toast(ErrorMessages.getMessage(errorCode, getActivity()));
                    }
                }
            });
        }
    }
}
