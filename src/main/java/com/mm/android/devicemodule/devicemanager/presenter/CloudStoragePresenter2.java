/*
 * Loads the device for the id passed in the launch bundle and answers whether any of its channels
 * has cloud storage active. It also sends two network requests: one sets the device status and one
 * removes the device. Each request shows a progress dialog while running, shows a toast with the
 * result, and on confirmed success calls notifyDeviceChanged. parseKeyBaseBundle must run first,
 * because deviceId and device are only set there. Requests still pending are cancelled in
 * onDestroy.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DeviceStatusContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

/**
 * 云存储
 */

public class CloudStoragePresenter2<T extends DeviceStatusContract.View2, F extends DeviceManagerModel> extends ApBasePresenter<T, F> implements DeviceStatusContract.Presenter {

    /**
     * Callback of the latest setFavorite request, kept so onDestroy can cancel it; each
     * setFavorite call replaces it.
     */
    BusinessHandler setStatusTask;

    /**
     * Callback of the latest removeDevice request, kept and replaced the same way as
     * setStatusTask.
     */
    BusinessHandler clearTask;

    protected DHDevice device;

    public CloudStoragePresenter2(T view) {
        super(view);
    }

    @Override
    public boolean parseKeyBaseBundle(Bundle extras) {
        // The inherited bundle fields are parsed before the device is looked up. A false return
        // tells the caller that extras were null or the model holds no device with that id.
        super.parseKeyBaseBundle(extras);
        if (extras != null){
            deviceId = extras.getString("device_id");
            device = model.getDevice(deviceId);
        }
        return device != null;
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public boolean isFavorite() {
        List<DHChannel> chlList = model.getChannels(deviceId);
        if(chlList != null) {
            for (DHChannel channel : chlList) {
                // A channel counts when its storage status is non-null, is not notExist (case
                // ignored) and it has the CloudStorage ability. The first such channel returns
                // true; a null list or no match gives false.
                if(channel != null && channel.getStorageStrategyStatus() != null && !DHChannel.StorageStatus.notExist.name().equalsIgnoreCase(channel.getStorageStrategyStatus()) && channel.hasAbilityInDevice("CloudStorage")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        setStatusTask  = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart(){
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    // A what of 1 means the request succeeded, and obj then carries a Boolean
                    // status. A false status shows nothing, while any other what shows the error
                    // text for the code in arg1.
                    if (msg.what == 1){
                        boolean status = (boolean) msg.obj;
                        if (status) {
                            viewRef.get().showToastInfo(R.string.device_manager_key_operate_success);
                            notifyDeviceChanged(deviceId,"");
                        }
                    } else {
                        viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
                    }
                }
            }
        };
        // The new value goes straight to the network provider; no local state changes until
        // success triggers notifyDeviceChanged.
        ProviderFactory.getDHDeviceNetProvider().setDeviceStatus(deviceId, isFavorite, setStatusTask);
    }

    @Override
    public void removeDevice(){
        clearTask = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart(){
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        boolean status = (boolean) msg.obj;
                        if (status) {
                            viewRef.get().showToastInfo(R.string.device_manager_key_operate_success);
                            notifyDeviceChanged(deviceId, "");
                        }
                    } else {
                        viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1));
                    }
                }
            }
        };
        // apId is the inherited field filled by parseKeyBaseBundle.
        ProviderFactory.getDHDeviceNetProvider().removeDevice(deviceId, apId, clearTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each pending callback is cancelled and cleared, so a late reply cannot reach a destroyed
        // view.
        if (setStatusTask != null) {
            setStatusTask.cancle();
            setStatusTask = null;
        }
        if (clearTask != null) {
            clearTask.cancle();
            clearTask = null;
        }
    }
}
