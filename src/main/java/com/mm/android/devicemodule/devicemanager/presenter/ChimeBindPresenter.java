/*
 * Drives a chime ring-selection screen. onNewIntent reads the device id and chime list from the
 * launching intent. loadData asks the model for the device's rings and gives them to the view.
 * setRingIndex passes the chosen index and the chime ids to model.saveList. playRing sends the
 * index through model.setDeviceVolume and refreshes the view's rings on success. Each request
 * wraps a BusinessCallback that shows a progress dialog while it runs and ignores the result once
 * the view is inactive, and onNewIntent has to run first because every call uses the ids it
 * stores.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.RingsContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.RingsInfo;

import java.util.List;

public class ChimeBindPresenter<T extends RingsContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements RingsContract.Presenter {

    /**
     * Created eagerly as DeviceModelImpl and cast to F. onDestroy releases it and sets it to null,
     * so no request method may be called after onDestroy.
     */
    F model = (F) new DeviceModelImpl();

    /**
     * An empty string replaces a missing device_id, but it stays null when no intent with extras
     * has arrived.
     */
    String deviceId;

    List<String> chimeIds;

    /**
     * Handles of the last load and play requests, kept so that onDestroy can cancel them.
     */
    BusinessHandler loadTask;

    BusinessHandler bindTask;

    public ChimeBindPresenter(T view) {
        super(view);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are read only when the intent carries a bundle; otherwise deviceId and chimeIds
        // keep their earlier values.
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            if (deviceId == null) {
                deviceId = "";
            }
            // May stay null when CHIME_LIST is absent, and setRingIndex then does nothing.
            chimeIds = intent.getStringArrayListExtra("CHIME_LIST");
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.release();
            model = null;
        }
        if (loadTask != null) {
            loadTask.cancle();
            loadTask = null;
        }
        if (bindTask != null) {
            bindTask.cancle();
            bindTask = null;
        }
    }

    @Override
    public void loadData() {
        loadTask = new BusinessCallback(viewRef) {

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
                // A what of 1 marks success, with a List<RingsInfo> in obj; any other value is a
                // failure whose arg1 error code ErrorMessages turns into text. A null list on
                // success leaves the view unchanged.
                if (message.what == 1) {
                    List<RingsInfo> chimes = (List<RingsInfo>) message.obj;
                    if (chimes != null) {
                        viewRef.get().showRings(chimes);
                    }
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(message.arg1));
                }
            }
        };
        model.getRings(deviceId, loadTask);
    }

    @Override
    public void setRingIndex(int index) {
        if(chimeIds != null) {
            this.model.saveList(index, chimeIds);
        }
    }

    @Override
    public void playRing(final int index) {
        bindTask = new BusinessCallback(viewRef) {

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
                // On success obj is unboxed as a boolean. Only true calls refreshRings; false
                // shows no message at all.
                if (message.what == 1) {
                    boolean result = (boolean) message.obj;
                    if (result) {
                        viewRef.get().refreshRings();
                    }
                } else {
                    // Failure shows a fixed save-failed string rather than the error code in arg1.
                    viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                }
            }
        };
        this.model.setDeviceVolume(deviceId, index, bindTask);
    }
}
