/*
 * Reads and writes the PIR area selection of a device. onNewIntent resolves the device by its id,
 * mapping a missing id to an empty string before the lookup. saveChannels fetches the area through
 * getPirArea and gives the view its boolean array and radius. setCheckedStates sends a new
 * selection through setChannelSelection. Each request has its own handler field, and onDestroy
 * cancels both along with the model's tasks.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.util.SparseBooleanArray;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ChannelMapContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class PirAreaPresenterImpl <T extends ChannelMapContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements ChannelMapContract.Presenter{
    String deviceId;
    DHDevice device;
    BusinessHandler pirTask;
    BusinessHandler setAreaTask;
    F model = (F) new DeviceModelImpl();

    public PirAreaPresenterImpl(T t) {
        super(t);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && null != intent.getExtras()) {
            deviceId = intent.getExtras().getString("device_id");
            // Keeps the cache lookup from receiving null. device can still be null if no device
            // matches.
            if(deviceId == null){
                deviceId = "";
            }
            device = ProviderFactory.getDeviceCacheManager().getDeviceById(deviceId);
        }
    }

    @Override
    public void saveChannels() {
        pirTask = new BusinessCallback(viewRef) {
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
                // Results are dropped when the view is no longer active. Success carries a
                // PIRAreaInfo, and failure shows the text for arg1.
                if(viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        PIRAreaInfo pirAreaInfo = (PIRAreaInfo) msg.obj;
                        viewRef.get().showCheckedStates(pirAreaInfo.getBoolArray(), pirAreaInfo.getRadius());
                    } else {
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        };

        model.getPirArea(deviceId, pirTask);
    }

    @Override
    public void setCheckedStates(int goodOrBad, final SparseBooleanArray checkedStates) {
        setAreaTask = new BusinessCallback(viewRef) {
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
                if(viewRef.get().isViewActive()) {
                    if (msg.what == 1) {
                        boolean isSuccess = (boolean) msg.obj;
                        // On a true reply, select-all is cleared and a toast shown. A refresh is
                        // then posted on setAreaTask's handler for 1000 ms later, and it checks
                        // again that the view is still active before reloading.
                        if (isSuccess) {
                            viewRef.get().setSelectAll(false);
                            viewRef.get().showToastInfo(R.string.device_manager_save_success);
                            setAreaTask.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(viewRef.get().isViewActive()) {
                                        viewRef.get().refreshChannels();
                                    }
                                }
                            }, 1000L);
                        }
                    } else {
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            }
        };

        model.setChannelSelection(deviceId, goodOrBad, checkedStates, setAreaTask);
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    /**
     * Delegates to DeviceChecks with the cached device, which is null when the lookup failed.
     */
    @Override
    public boolean isDoorbellWired() {
        //门铃(有线)
        return DeviceChecks.isDoorbellWired(device);
    }

    /**
     * Cancels the model's tasks before dropping it, then cancels both request handlers.
     */
    @Override
    public void onDestroy() {
        if(model != null){
            model.cancelAllTasks();
            model = null;
        }
        if (pirTask != null) {
            pirTask.cancle();
            pirTask = null;
        }

        if (setAreaTask != null) {
            setAreaTask.cancle();
            setAreaTask = null;
        }
    }
}
