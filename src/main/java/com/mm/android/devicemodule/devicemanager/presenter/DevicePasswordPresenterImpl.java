/*
 * Changes a device's login password. onNewIntent resolves the device from the cache by the
 * intent's "device_id". resetPassword first checks the new password and its confirmation locally.
 * It then sends the old and new passwords, each encrypted with the device id as the key, through
 * the model. The outcome returns on passwordTask and becomes a toast. onDestroy cancels the
 * model's tasks and that handler.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ResetPasswordContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DevicePasswordPresenterImpl<T extends ResetPasswordContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements ResetPasswordContract.Presenter {

    private String deviceId;
    private F model = (F) new DeviceModelImpl();
    /**
     * Stays null when the id is empty or not cached. hasSecurityCode and resetPassword use it
     * without a check, so onNewIntent must have found the device first.
     */
    protected DHDevice device;
    BusinessHandler passwordTask;

    public DevicePasswordPresenterImpl(T t) {
        super(t);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                device = ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId);
            }
        }
    }

    /**
     * True when the cached device reports the "SCCode" ability.
     */
    @Override
    public boolean hasSecurityCode() {
        // 是否显示设备安全码
        return device.hasAbility("SCCode");
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.cancelAllTasks();
            model = null;
        }
        if (passwordTask != null) {
            passwordTask.cancle();
            passwordTask = null;
        }
    }

    /**
     * 重置设备登录密码
     * @param oldPassword
     * @param password
     * @param surePassword
     */
    @Override
    public void resetPassword(String oldPassword,String password, String surePassword) {
        // Only the new password and its confirmation are checked here; the old password is sent as
        // entered.
        if (!checkPassword(password, surePassword)) {
            return;
        }
        passwordTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg != null) {
                    if (msg.what == 1) {
                        viewRef.get().showToastInfo(R.string.device_manager_save_success);
                        viewRef.get().showResetResult();
                    } else {
                        // Error code 3036 gets its own old-password message and returns before the
                        // generic lookup. Every other code is turned into text by
                        // ErrorMessages.getLocalizedErrorMessage.
                        if (msg.arg1 == 3036) {
                            viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(R.string.device_manager_input_old_device_password_error));
                            return;
                        }
                        viewRef.get().showToastInfo(ErrorMessages.getLocalizedErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                    }
                }
            }
        };
        // The username comes from the cached device. Both passwords use the device id as the
        // encryption key.
        model.setDeviceAccount(deviceId, device.getDeviceUsername(),CryptoUtils.encryptWithKey(oldPassword, device.getDeviceId()), CryptoUtils.encryptWithKey(password, device.getDeviceId()), passwordTask);
    }

    /**
     *检验用户登录密码是否正确
     * @param oldpassword
     * @param password
     * @return
     */
    private boolean checkPassword(String oldpassword,String password) {
        // Maps the result of checkPasswordMatch to a toast. Codes 59999, 60002 and 60003 share the
        // password-rule tip, 60001 shows the mismatch text, and 60005 shows the too-simple text.
        // Any other value passes.
        int pwdState = PasswordUtils.checkPasswordMatch(oldpassword, password,viewRef.get().getContextInfo());
        switch (pwdState){
            case 59999:
            case 60002:
            case 60003:
                viewRef.get().showToastInfo(R.string.device_manager_device_password_rule_tip);
                return false;
            case 60001:
                viewRef.get().showToastInfo(R.string.mobile_common_pwd_not_match);
                return false;
            case 60005:
                viewRef.get().showToastInfo(R.string.device_manager_password_too_simple);
                return false;
        }
        return true;
    }
}
