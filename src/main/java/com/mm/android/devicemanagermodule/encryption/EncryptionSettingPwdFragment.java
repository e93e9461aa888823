/*
 * Sets a device's encryption password for the first time; back simply finishes the activity. Save
 * sends the SN and the entered password to setEncryptPassword. On a true result it stores the
 * password, marks the device encrypted, refreshes devices by UUID, returns RESULT_OK and finishes.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;

public class EncryptionSettingPwdFragment extends BaseEncryptionPasswordFragment{

    @Override
    public int getTitleResId() {
        return R.string.dev_encryption_setting_password_title;
    }

    @Override
    public void onBackClicked() {
        if(null!=getActivity()) {
            getActivity().finish();
        }
    }

    @Override
    public void save() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The progress dialog cannot be dismissed while the request is pending.
        setProgressDialogCancelable(false);
        // Captured as finals so the asynchronous callback uses the values entered at save time.
        final String sn=getDeviceSnCode(),uuid=getDeviceUuid(),password=getPasswordText();
        ProviderManager.getDeviceProvider().setEncryptPassword(sn, password, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (null != getActivity() && !getActivity().isFinishing() && isAdded()) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        // Success needs both what 1 and a true Boolean in obj; a false result
                        // shows a generic failure toast.
                        Boolean result = (Boolean) msg.obj;
                        if (result) {
                            toast(R.string.dev_encryption_setting_success);
                            ProviderManager.getDeviceProvider().saveEncryptPassword(sn, password);
                            // The encrypted flag follows whether the saved password is non-empty.
                            ProviderManager.getDeviceProvider().setEncryptDevice(sn, !TextUtils.isEmpty(password));
                            ProviderManager.getDeviceProvider().refreshDevices(uuid, null);
                            // Signals the launching screen that the password was set.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            toast(R.string.main_set_failed);
                        }
                    } else {
                        toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }
}
