/*
 * Drives a channel's cloud storage screen. parseKeyBaseBundle must run first: it reads the device
 * and channel ids from the bundle and resolves the channel through the model, and the methods that
 * follow dereference that channel without a null check. Each network request is wrapped in a
 * BusinessCallback that shows a progress dialog while it runs. On success it toasts the result and
 * calls notifyDeviceChanged, but only while the view is still active. Each callback is kept in a
 * field so that onDestroy can cancel it, and release disconnects a cached device that reports the
 * "Dormant" ability.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DeviceChannelContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public class ChannelStoragePresenter<T extends DeviceChannelContract.View2, F extends DeviceManagerModel> extends ApBasePresenter<T, F> implements DeviceChannelContract.Presenter {
    /**
     * Each of these fields holds the most recent callback for its operation and is overwritten on
     * every call, so onDestroy cancels only the latest request of each kind.
     */
    BusinessHandler cloudEnableTask;
    BusinessHandler cloudEnableChannelTask;
    BusinessHandler cloudQueryTask;
    /**
     * Stays null until parseKeyBaseBundle finds the channel in the model.
     */
    protected DHChannel channel;

    public ChannelStoragePresenter(T viewRef) {
        super(viewRef);
    }

    @Override
    public boolean parseKeyBaseBundle(Bundle bundle) {
        // The superclass parses first, then deviceId and apId (inherited fields) are overwritten
        // from this bundle.
        super.parseKeyBaseBundle(bundle);

        if (bundle != null) {
            deviceId = bundle.getString("device_id");
            // apId is filled from the "channel_id" extra, so within this presenter the ap id is
            // the channel id.
            apId = bundle.getString("channel_id");
            channel = this.model.getChannel(deviceId, apId);
        }

        // Returns false when the bundle is null, when the model has no such channel, or when the
        // channel has no owning device; callers should stop there, because the other methods
        // assume a usable channel.
        return channel != null && channel.getDhDevice() != null;
    }

    @Override
    public boolean hasCloudStorage() {
        boolean isCloudAvailable = false;
        // Scans every channel of the device, not just the current one, so one channel with a
        // strategy makes cloud storage count as available for all of them.
        List<DHChannel> dhChannelList = this.model.getChannels(deviceId);
        if (dhChannelList != null) {
            // any channel with an existing storage strategy counts
            for (DHChannel channel : dhChannelList) {
                // Example: statuses "", "notExist" and "using" give false, false and true, and the
                // loop stops at the first true; the comparison ignores case, so "NOTEXIST" is also
                // skipped.
                if (!TextUtils.isEmpty(channel.getStorageStrategyStatus())
                        && !DHChannel.StorageStatus.notExist.name().equalsIgnoreCase(channel.getStorageStrategyStatus())) {
                    isCloudAvailable = true;
                    break;
                }
            }
        }
        // The ability check still runs when the list is null or empty; the result is true only
        // when the device has the "CloudStorage" ability and at least one channel passed the scan
        // above.
        if (!channel.hasAbilityInDevice("CloudStorage")) {
            return false;
        }
        return isCloudAvailable;
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public void setChannelEnabled(boolean enabled) {
        // Multi-channel devices take the device-level path, which notifies with apId;
        // single-channel devices notify with an empty ap id.
        if (DeviceChecks.isMultiChannelDevice(channel.getDhDevice())) {
            setDeviceCloudStorage(enabled);
        } else {
            setChannelCloudStorage(enabled);
        }
    }

    private void setDeviceCloudStorage(boolean enabled) {
        cloudEnableTask = new BusinessCallback<T>(viewRef) {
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
                if (viewRef.get().isViewActive()) {
                    // what == 1 means success, with a Boolean in obj; a false result shows
                    // nothing. Any other value carries an error code in arg1, which is mapped to a
                    // message.
                    if (msg.what == 1) {
                        if((Boolean)(msg.obj)) {
                            viewRef.get().showToastInfo(R.string.device_manager_key_operate_success);
                            notifyDeviceChanged(deviceId,apId);
                        }
                    } else {
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        };

        // Integer.valueOf throws NumberFormatException if the channel id is not a decimal number.
        ProviderFactory.getDHDeviceNetProvider().queryDeviceByType(deviceId, Integer.valueOf(channel.getChannelId()).intValue(), cloudEnableTask);
    }



    private void setChannelCloudStorage(boolean enabled) {
        cloudEnableChannelTask = new BusinessCallback<T>(viewRef) {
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
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        if((Boolean)(msg.obj)) {
                            viewRef.get().showToastInfo(R.string.device_manager_key_operate_success);
                            notifyDeviceChanged(deviceId,"");
                        }
                    } else {
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        };

        ProviderFactory.getDHDeviceNetProvider().setDeviceStatus(deviceId, enabled, cloudEnableChannelTask);
    }

    @Override
    public void refresh() {
        cloudQueryTask = new BusinessCallback<T>(viewRef) {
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
                if (viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        if((Boolean)(msg.obj)) {
                            viewRef.get().showToastInfo(R.string.device_manager_key_operate_success);
                            // The success notification splits multi-channel and single-channel
                            // devices the same way that setChannelEnabled does.
                            if (DeviceChecks.isMultiChannelDevice(channel.getDhDevice())) {
                                notifyDeviceChanged(deviceId, apId);
                            } else {
                                notifyDeviceChanged(deviceId,"");
                            }
                        }
                    } else {
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().removeDevice(deviceId, apId, cloudQueryTask);
    }

    @Override
    public void release() {
        // Skipped when no device id was parsed, so release is harmless before parseKeyBaseBundle.
        if (!TextUtils.isEmpty(deviceId)) {
            DHDevice dhDevice = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
            if (dhDevice != null && dhDevice.hasAbility("Dormant")) {
                ProviderFactory.getDeviceProvider().disconnectDevice(deviceId, (Handler) null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each pending callback is cancelled and its field cleared, so a second onDestroy does
        // nothing more here.
        super.onDestroy();
        if (cloudEnableTask != null) {
            cloudEnableTask.cancle();
            cloudEnableTask = null;
        }

        if (cloudEnableChannelTask != null) {
            cloudEnableChannelTask.cancle();
            cloudEnableChannelTask = null;
        }

        if (cloudQueryTask != null) {
            cloudQueryTask.cancle();
            cloudQueryTask = null;
        }
    }



}
