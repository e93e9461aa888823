/*
 * Renames a device, one of its channels, or an AP. onNewIntent stores the device id and at most
 * one of a channel id or an AP id, and passes any "DEVICE_NAME" extra to the view through
 * showLoginError. rename goes down the AP path when an AP id was given, and otherwise sends the
 * name with the channel id, which may be null, through setChannelName. shouldSetChannelName lets
 * the view ask whether a channel name applies. onNewIntent does not call the superclass method.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.LoginContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Presenter for renaming a device, channel or AP.
 */
public class DeviceRenamePresenterImpl<T extends LoginContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements LoginContract.Presenter{

    /**
     * Created once in the constructor through initModel and nulled in onDestroy.
     */
    protected F model;
    String deviceId;
    String channelId;
    String apId;
    DHDevice device;
    BusinessHandler deviceTask;
    BusinessHandler apTask;

    public DeviceRenamePresenterImpl(T t) {
        super(t);
        initModel();
    }

    private void initModel() {
        model = (F)new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            // With an empty device id nothing else is read, so channelId, apId and device stay
            // null.
            if (!TextUtils.isEmpty(deviceId)) {
                device = ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId);
                // The else-if means an intent carrying both extras keeps only the channel id.
                if (intent.hasExtra("channel_id")) {
                    channelId = intent.getStringExtra("channel_id");
                } else if (intent.hasExtra("ap_id")) {
                    apId = intent.getStringExtra("ap_id");
                }
                if (intent.hasExtra("DEVICE_NAME")) {
                    viewRef.get().showLoginError(intent.getStringExtra("DEVICE_NAME"));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.cancelAllTasks();
            model = null;
        }
        if (deviceTask != null) {
            deviceTask.cancle();
            deviceTask = null;
        }
        if (apTask != null) {
            apTask.cancle();
            apTask = null;
        }
    }

    @Override
    public void rename(String name) {
        // An empty or null apId selects renameDevice, which also covers channel renames.
        if (!TextUtils.isEmpty(apId)) {
            renameAp(name);
        } else {
            renameDevice(name);
        }
    }

    /**
     * In PaaS mode any channel id is enough. Otherwise the device must also be multi-channel. For
     * example, a single-channel device opened with a channel id outside PaaS mode gives false.
     */
    @Override
    public boolean shouldSetChannelName() {
        boolean needSetChannelName = false;
        if (DeviceCapabilities.isPaasMode()) {
            needSetChannelName = !TextUtils.isEmpty(channelId);
        } else {
            needSetChannelName = !TextUtils.isEmpty(channelId) && DeviceChecks.isMultiChannelDevice(device);
        }

        return needSetChannelName;
    }

    /***
     * 设置设备名称
     * @param deviceName
     */
    private void renameDevice(String deviceName){
        // Success needs what 1 and a true obj. A false obj only closes the progress dialog, with
        // no toast. Failures use ErrorMessages.getErrorMessage on arg1, without the context-based
        // localized variant.
        deviceTask = new BusinessCallback(viewRef) {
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
                if(msg != null && msg.what == 1){
                    boolean isSuccess = (boolean) msg.obj;
                    if(isSuccess) {
                        viewRef.get().showToastInfo(R.string.device_manager_save_success);
                        viewRef.get().showLoginSuccess();
                    }
                }else if(msg != null){
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }

        };
        model.setChannelName(deviceId, channelId, deviceName, deviceTask);
    }

    /***
     * 设置AP设备名称
     * @param deviceName
     */
    private void renameAp(String deviceName) {
        apTask = new BusinessCallback(viewRef) {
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
                if(msg != null && msg.what == 1){
                    boolean isSuccess = (boolean) msg.obj;
                    if(isSuccess) {
                        viewRef.get().showToastInfo(R.string.device_manager_save_success);
                        viewRef.get().showLoginSuccess();
                    }
                }else if(msg != null){
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        };
        // supportNameModify is true only when the AP is cached and has the "ModifyName" ability.
        // The model receives this flag alongside the new name.
        DHAp dhAp = ProviderFactory.getDeviceCacheManager().getAp(deviceId,apId);
        boolean supportNameModify = dhAp != null && dhAp.hasAbility("ModifyName");
        model.unbindChannelDetail(deviceId, apId, deviceName, supportNameModify, apTask);
    }
}
