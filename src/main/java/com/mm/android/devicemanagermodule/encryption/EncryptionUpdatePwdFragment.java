/*
 * Changes a device's encryption password, or sets a new one when reached from the forget flow,
 * which supplies an access token. Save sends the SN, password and token to modifyEncryptPassword.
 * On success it stores the password locally, marks the device encrypted and finishes, setting no
 * result code and requesting no device refresh.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;

public class EncryptionUpdatePwdFragment extends BaseEncryptionPasswordFragment{

    @Override
    public int getTitleResId() {
        // Only the key's presence matters: a launch carrying IS_FORGET_PASSWORD=false alongside
        // IS_UPDATE_PASSWORD still gets the setting title.
        return null==getArguments()||!getArguments().containsKey("IS_FORGET_PASSWORD") ?
                R.string.dev_encryption_update_password_title:R.string.dev_encryption_setting_password_title;
    }

    @Override
    public void onBackClicked() {
        if(null!=getActivity()) {
            // A back-stack count of one or fewer finishes the activity; reached through the forget
            // flow the count is 2, so back pops to the code screen.
            if (null==getActivity().getFragmentManager()||getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                getActivity().finish();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void save() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        setProgressDialogCancelable(false);
        final String sn=getDeviceSnCode(),password=getPasswordText();
        Bundle arguments = getArguments();
        // Stays empty when no token was passed, as on a direct update launch.
        String token="";
        if(null!=arguments&&arguments.containsKey("COMMON_ACCESSTOKEN")){
            token=arguments.getString("COMMON_ACCESSTOKEN");
        }
        ProviderManager.getDeviceProvider().modifyEncryptPassword(sn, password, token,new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (null != getActivity() && !getActivity().isFinishing() && isAdded()) {
                    dissmissProgressDialog();
                    // Success is decided by what alone; obj is not read here.
                    if (msg.what== 1) {
                        toast(R.string.dev_encryption_update_success);
                        ProviderManager.getDeviceProvider().saveEncryptPassword(sn, password);
                        ProviderManager.getDeviceProvider().setEncryptDevice(sn, !TextUtils.isEmpty(password));
                        getActivity().finish();
                    } else {
                        toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }
}
