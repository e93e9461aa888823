/*
 * Loads the chime list of one device. onNewIntent stores the device id from the intent, and
 * loadData then calls model.refreshDevice with a BusinessCallback whose result, a list of strings,
 * goes to the view's showChimeList. A progress dialog is shown from onStart to onCompleted.
 * onDestroy releases the model and cancels the pending request.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.ChimeListContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;

import java.util.List;

public class ChimeListPresenter<T extends ChimeListContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements ChimeListContract.Presenter{

    F model = (F) new DeviceModelImpl();

    String deviceId;

    BusinessHandler loadTask;

    public ChimeListPresenter(T view) {
        super(view);
    }


    @Override
    public void onNewIntent(Intent intent) {
        // deviceId stays null until an intent with extras arrives; an empty string replaces a
        // missing device_id.
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            if (deviceId == null) {
                deviceId = "";
            }
        }
    }

    @Override
    public void loadData() {
        requestChimes(deviceId);
    }

    /**
     * The parameter shadows the field, so the id that is passed in is the one sent to the model.
     */
    private void requestChimes(String deviceId) {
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
                // A null message is skipped. A what of 1 carries a List<String> in obj, and any
                // other value reports arg1 through ErrorMessages.
                if (message != null && message.what == 1) {
                    List<String> chimes = (List<String>) message.obj;
                    if (chimes != null) {
                        viewRef.get().showChimeList(chimes);
                    }
                } else if (message != null) {
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(message.arg1));
                }
            }
        };
        model.refreshDevice(deviceId, loadTask);
    }

    @Override
    public void onDestroy() {
        // After this model is null, so loadData must not be called again.
        if (model != null) {
            model.release();
            model = null;
        }
        if (loadTask != null) {
            loadTask.cancle();
            loadTask = null;
        }
    }
}
