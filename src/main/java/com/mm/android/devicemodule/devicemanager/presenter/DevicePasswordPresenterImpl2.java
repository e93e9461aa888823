/*
 * Drives a device password screen. onNewIntent resolves the device and channel from intent extras
 * or the device cache, and enables editing only for the custom encrypt mode. saveModify picks
 * between opening the setting-password flow and two other view states. setModifyName encrypts the
 * input with the device id and has the model verify it. setModifyPassword either opens the
 * modify-password flow or unbinds through the model, depending on a mode flag that resetModify and
 * deleteModify toggle. Request handlers are held in fields so onDestroy can cancel them. Most
 * methods dereference device, so onNewIntent must have set it first.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.ModifyContract;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.error.ExceptionMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DevicePasswordPresenterImpl2<T extends ModifyContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements ModifyContract.Presenter {

    /**
     * Assigned by setModifyName and cancelled in onDestroy.
     */
    BusinessHandler verifyCallback;
    BusinessHandler checkCallback;

    private DHDevice device;
    private DHChannel channel;
    protected F model;
    /**
     * Starts false; resetModify sets it and deleteModify clears it, and setModifyPassword reads
     * it.
     */
    private boolean modifyMode;

    public DevicePasswordPresenterImpl2(T view) {
        super(view);
        // The cast to F is unchecked; the field always holds a DeviceModelImpl whatever F a caller
        // names.
        this.model = (F) new DeviceModelImpl();
    }

    /**
     * Assigned by setPassword and cancelled in onDestroy.
     */
    BusinessHandler passwordCallback;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without extras, device and channel keep their previous values, which are null on the
        // first call.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // Missing keys leave the ids as empty strings rather than null.
            String deviceID = "", channelID = "";
            if (bundle.containsKey("device_id")) {
                deviceID = bundle.getString("device_id");
            }

            if (bundle.containsKey("channel_id")) {
                channelID = bundle.getString("channel_id");
            }

            // A serialized device passed in the intent takes precedence over the cached one; the
            // channel below follows the same rule.
            if (bundle.containsKey("DEVICE_INFO")) {
                device = (DHDevice) intent.getSerializableExtra("DEVICE_INFO");
            } else {
                device = ProviderFactory.getDeviceCacheManager().getDevice(deviceID);
            }

            if (device != null) {
                // Editing is enabled only when the encrypt mode equals "custom", ignoring case;
                // with no device the view's enabled state is left untouched.
                viewRef.get().setModifyEnabled(DHDevice.EncryptMode.custom.name().equalsIgnoreCase(device.getEncryptMode()));
            }

            if (bundle.containsKey("CHANNEL_INFO")) {
                channel = (DHChannel) intent.getSerializableExtra("CHANNEL_INFO");
            } else {
                channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceID, channelID);
            }
        }
    }

    @Override
    public boolean isModifyDisabled() {
        // Modification is blocked only outside PaaS mode and only for a shared device.
        return !DeviceCapabilities.isPaasMode() && DeviceChecks.isSharedDevice(device);
    }

    @Override
    public void onDestroy() {
        // The model's tasks are cancelled first, then each stored handler; nulling every field
        // makes a repeated onDestroy skip all the work.
        if (model != null) {
            model.cancelAllTasks();
            model = null;
        }

        if (verifyCallback != null) {
            verifyCallback.cancle();
            verifyCallback = null;
        }

        if (checkCallback != null) {
            checkCallback.cancle();
            checkCallback = null;
        }

        if (passwordCallback != null) {
            passwordCallback.cancle();
            passwordCallback = null;
        }
    }

    @Override
    public void saveModify() {
        // Outside PaaS mode this always opens the setting-password flow. In PaaS mode, example: a
        // device whose channel "0" has MT and that is not multi-channel, with no positive live
        // public expiry, still ends in the setting-password flow.
        if (!DeviceCapabilities.isPaasMode()) {
            checkModifyValue(DeviceConstant.PasswordType.SettingPassword.name(), null);
        } else {
            if (!isModifyChanged()) {
                checkModifyValue(DeviceConstant.PasswordType.SettingPassword.name(), null);
            } else if (DeviceChecks.isMultiChannelDevice(device)) {
                viewRef.get().showModifyEmpty();
            } else if (hasLivePublicExpire()) {
                viewRef.get().showModifySaved();
            } else {
                checkModifyValue(DeviceConstant.PasswordType.SettingPassword.name(), null);
            }
        }
    }

    @Override
    public void checkModifyValue(String type, String oldPassword) {
        // The old password travels under "COMMON_ACCESSTOKEN" and is null for the setting flow;
        // the view decides how to open the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.getDeviceId());
        bundle.putString("password_type", type);
        bundle.putString("COMMON_ACCESSTOKEN", oldPassword);
        viewRef.get().showModifyBundle(bundle);
    }

    @Override
    public void setModifyName(String name) {
        // The input is encrypted with the device id as key before being handed to the model for
        // verification.
        String encryptValue = CryptoUtils.encryptWithKey(name, device.getDeviceId());
        verifyCallback = new BusinessCallback(viewRef) {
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
                // Replies that arrive after the view is inactive are dropped.
                if (viewRef.get().isViewActive()) {
                    // what == 1 carries a VerifyEncryptInfo whose validity and access token go to
                    // the view; a BusinessException shows its localized message, and any other
                    // reply shows nothing.
                    if (msg.what == 1) {
                        VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo) msg.obj;
                        viewRef.get().showModifyResult(verifyEncryptInfo.isValid(), verifyEncryptInfo.getAccessToken());
                    } else if (msg.obj instanceof BusinessException) {
                        BusinessException e = (BusinessException) msg.obj;
                        viewRef.get().showModifyName(ExceptionMessages.getMessage(e, viewRef.get().getContextInfo()));
                    }
                }
            }
        };

        model.getVerifyEncryptInfo(device.getDeviceId(), encryptValue, verifyCallback);
    }

    @Override
    public void deleteModify() {
        modifyMode = false;
        viewRef.get().showModifyDeleted();
    }

    @Override
    public void setModifyPassword(String oldPassword) {
        // In modify mode the old password is passed on to the modify-password flow; otherwise it
        // goes straight to the unbind request.
        if (modifyMode) {
            checkModifyValue(DeviceConstant.PasswordType.ModifyPassword.name(), oldPassword);
        } else {
            setPassword(oldPassword);
        }
    }

    @Override
    public void resetModify() {
        modifyMode = true;
        viewRef.get().showModifyDeleted();
    }

    @Override
    public void refreshModify() {
        // buildAccountInfo may return null, and that null is passed on into the bundle unchanged.
        openForgetPassword(buildAccountInfo());
    }

    @Override
    public boolean isModifyChanged() {
        boolean result = false;
        if (device != null) {
            // True only when device encryption is enabled in the function config and channel "0"
            // of the device has the MT or MTS ability. Channel "0" is looked up here whatever the
            // channel field holds.
            if (ProviderFactory.getFunctionConfigProvider().isDeviceEncryptEnabled()) {
                DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(device.getDeviceId(), "0");
                if (channel != null && (channel.hasAbilityInDevice("MT") || channel.hasAbilityInDevice("MTS"))) {
                    result = true;
                }
            }
        }
        return result;
    }

    private void openForgetPassword(UniAccountUniversalInfo universalInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.getDeviceId());
        bundle.putString("password_type", DeviceConstant.PasswordType.ForgetPassword.name());
        bundle.putSerializable("ACCOUNT_INFO", universalInfo);
        viewRef.get().showModifyExtra(bundle);
    }

    private UniAccountUniversalInfo buildAccountInfo() {
        UniAccountUniversalInfo info = null;
        UniUserInfo userInfo = model.getCurrentUser();
        if (userInfo != null) {
            // A phone number is preferred over an email; a user with neither, or no current user,
            // yields null.
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                info = UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
            } else if (!TextUtils.isEmpty(userInfo.getEmail())) {
                info = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
            }
        }
        return info;
    }

    private boolean hasLivePublicExpire() {
        boolean result = false;
        if (channel != null) {
            // Uses the ids of the channel field; only a strictly positive live public expiry
            // counts.
            DHChannelExtra channelExtra = ProviderFactory.getDeviceCacheManager().getChannelExtra(channel.getDeviceId(), channel.getChannelId());
            if (channelExtra != null && channelExtra.getLivePublicExpire() > 0) {
                result = true;
            }
        }
        return result;
    }

    private void setPassword(String oldPassword) {
        passwordCallback = new BusinessCallback(viewRef) {

            @Override
            public void onStart() {
                viewRef.get().setModifyVisible(true);
            }

            @Override
            protected void onCompleted() {
                viewRef.get().setModifyVisible(false);
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                // Success disables further modification; any other reply, including a null
                // message, shows a generic failure toast.
                if (msg != null && msg.what == 1) {
                    viewRef.get().setModifyEnabled(false);
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                }
            }
        };
        model.unbindChannel(device.getDeviceId(), oldPassword, passwordCallback);
    }

}
