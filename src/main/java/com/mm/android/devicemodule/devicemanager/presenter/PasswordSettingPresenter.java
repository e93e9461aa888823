/*
 * Sets or changes a device password in one or two chained requests. savePassword dispatches on the
 * type name. For SettingPassword it first requests verify-encrypt info and passes its access token
 * to changePassword; for ModifyPassword or ForgetPassword it calls changePassword directly with
 * the caller's token. changePassword sends the device id, password and token through the model's
 * unbindDevice call and shows the setup result on success. onDestroy cancels the model's tasks and
 * both handlers.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ApSetupContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;

public class PasswordSettingPresenter<T extends ApSetupContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements ApSetupContract.Presenter {

    private F model;
    /**
     * saveHandler carries the verify step and deleteHandler the password step. Each is kept in a
     * field so onDestroy can cancel it.
     */
    BusinessHandler saveHandler, deleteHandler;

    public PasswordSettingPresenter(T view) {
        super(view);
        // The model is created here, so it exists before any savePassword call.
        initModel();
    }

    private void initModel() {
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void onDestroy() {
        if(model != null) {
            model.cancelAllTasks();
            model = null;
        }
        if(saveHandler != null) {
            saveHandler.cancle();
            saveHandler = null;
        }
        if(deleteHandler != null) {
            deleteHandler.cancle();
            deleteHandler = null;
        }
    }

    @Override
    public void savePassword(final String deviceId, final String password, String type, String token) {
        // Any other type, or an empty token for modify or forget, does nothing and gives the user
        // no feedback.
        if(DeviceConstant.PasswordType.SettingPassword.name().equals(type)) {
            verifyAndSavePassword(deviceId, password);
        } else if(DeviceConstant.PasswordType.ModifyPassword.name().equals(type) || DeviceConstant.PasswordType.ForgetPassword.name().equals(type)) {
            if (!TextUtils.isEmpty(token)) {
                changePassword(deviceId, password, token);
            }
        }
    }

    private void verifyAndSavePassword(final String deviceId, final String password) {
        saveHandler = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                // A null message or any what other than 1 counts as failure and shows the
                // save-failed toast.
                if(msg != null && msg.what == 1) {
                    String AccessToken = ((VerifyEncryptInfo)msg.obj).getAccessToken();
                    // An empty token ends the flow silently: no toast and no second request.
                    if(!TextUtils.isEmpty(AccessToken)) {
                        changePassword(deviceId, password, AccessToken);
                    }
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                }
            }
        };
        model.getVerifyEncryptInfo(deviceId, "", saveHandler);
    }

    private void changePassword(String deviceId, String password, String accessToken) {
        deleteHandler = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                if(msg != null && msg.what == 1) {
                    // The view is told only that setup succeeded; no data from msg is used.
                    viewRef.get().showSetupResult();
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                }
            }
        };
        model.unbindDevice(deviceId, password, accessToken, deleteHandler);
    }
}
