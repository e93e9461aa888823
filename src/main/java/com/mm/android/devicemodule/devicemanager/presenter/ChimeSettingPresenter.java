/*
 * Manages which chimes are related to a device. onNewIntent records the device id and the serials
 * already related. loadData builds the choice list from cached devices of type "Chime", minus
 * those serials. setRelateChimes sends the chosen serials to model.unbindList, and setRelateIndex
 * sends a new index to model.deleteChannel. chimeMode holds the last index the model accepted and
 * is read back through getRelateCount. Each request uses a BusinessCallback that shows a progress
 * dialog and drops results once the view is inactive, and onDestroy releases the model and cancels
 * all three handles.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.RelateChimeContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class ChimeSettingPresenter<T extends RelateChimeContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements RelateChimeContract.Presenter {

    /**
     * Created eagerly and set to null by onDestroy, so no request may start after that.
     */
    F model = (F) new DeviceModelImpl();

    BusinessHandler saveChimesTask;

    BusinessHandler releaseTask;

    BusinessHandler modeTask;

    String deviceId;

    /**
     * Starts at 0 and changes only after the model reports success for setRelateIndex, so it
     * mirrors the last accepted index, not the last requested one.
     */
    protected int chimeMode;

    List<String> selectedChimeSns;


    public ChimeSettingPresenter(T view) {
        super(view);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            if (deviceId == null) {
                deviceId = "";
            }
            // Serials of chimes already related; loadData leaves them out of the choices.
            // After an intent with extras this is never null, and loadData needs that to have
            // happened.
            selectedChimeSns = intent.getStringArrayListExtra("CHIME_LIST");
            if (selectedChimeSns == null) {
                selectedChimeSns = new ArrayList<>();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.release();
            model = null;
        }
        if (saveChimesTask != null) {
            saveChimesTask.cancle();
            saveChimesTask = null;
        }
        if (releaseTask != null) {
            releaseTask.cancle();
            releaseTask = null;
        }
        if (modeTask != null) {
            modeTask.cancle();
            modeTask = null;
        }
    }

    @Override
    public void loadData() {
        // The candidates are read directly from the device cache, with no callback or progress
        // dialog.
        List<DHDevice> devices = ProviderFactory.getDeviceCacheManager().listDevicesOf("Chime");
        List<RelateChimeInfo> relateChimeInfos = new ArrayList<>();
        if (devices != null) {
            for (DHDevice device : devices) {
                // Example: the cache holds chimes A, B and C and CHIME_LIST was [B]; the view gets
                // A and C. The device id is compared with the serials by List.contains, which is
                // case-sensitive.
                if (!selectedChimeSns.contains(device.getDeviceId())) {
                    RelateChimeInfo relatedChimeInfo = new RelateChimeInfo();
                    relatedChimeInfo.setBellName(device.getName());
                    relatedChimeInfo.setBellSN(device.getDeviceId());
                    relateChimeInfos.add(relatedChimeInfo);
                }
            }
            // When the cache returns null the view is not called at all, while an empty list still
            // shows an empty choice list.
            viewRef.get().showRelateChimes(relateChimeInfos);
        }
    }

    @Override
    public void setRelateChimes(List<RelateChimeInfo> chimes) {
        // Only the serials are sent, and the names in the passed infos are not used. The list is
        // final so that the callback can hand the same serials to showRelateNames.
        final ArrayList<String> bellIdList = new ArrayList<>();
        for (RelateChimeInfo chimeInfo : chimes) {
            bellIdList.add(chimeInfo.getBellSN());
        }
        saveChimesTask = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message message) {
                if(!viewRef.get().isViewActive()){
                    return;
                }
                // On success obj is unboxed as a boolean, and a false result updates nothing and
                // shows no message.
                if (message.what == 1) {
                    boolean result = (boolean) message.obj;
                    if (result) {
                        viewRef.get().showRelateNames(bellIdList);
                    }
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                }
            }
        };
        model.unbindList(deviceId, bellIdList, saveChimesTask);
    }

    @Override
    public void setRelateIndex(final int index) {
        // Selecting the current index sends nothing. For example, with chimeMode 0,
        // setRelateIndex(0) does nothing, while setRelateIndex(1) starts a request.
        if (chimeMode != index) {

            modeTask = new BusinessCallback(viewRef) {
                @Override
                public void onStart() {
                    viewRef.get().showProgressDialog();
                }

                @Override
                protected void onCompleted() {
                    viewRef.get().cancelProgressDialog();
                }

                @Override
                protected void handleBusinessFinally(Message message) {
                    if(!viewRef.get().isViewActive()){
                        return;
                    }
                    if (message.what == 1) {
                        boolean result = (boolean) message.obj;
                        if (result) {
                            // Updated only after a true result, so after a failed or false reply a
                            // retry with the same index still sends a request.
                            chimeMode = index;
                            viewRef.get().showToastInfo(R.string.device_manager_save_success);
                        }
                    } else {
                        // Unlike setRelateChimes, a failure here reports the model's error code
                        // from arg1.
                        viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(message.arg1));
                    }
                }
            };
            model.deleteChannel(deviceId, index, modeTask);
        }
    }

    @Override
    public int getRelateCount() {
        return chimeMode;
    }
}
