/*
 * Fetches a device channel's time slices from the model and shows them. onNewIntent must run first
 * so that deviceId and channelId are set. loadTimeSlices then passes them with loadCallback to the
 * model, and the result reaches the view through handleBusinessFinally. onDestroy tears down both
 * the model and the handler, so no load may start after it.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.errortip.ErrorTipHelper;

import java.util.List;

/**
 * loadTimeSlices requests slices through the model's getTimeSlices. On success it applies the
 * returned TimeSlice list.
 */
public class CruiseLoadPresenter<T extends TimeSliceContract.View2> extends TimeSlicePresenter2<T> implements TimeSliceContract.Presenter {
    protected String deviceId;
    protected String channelId;
    protected DeviceManagerModel model;

    /**
     * One handler is shared by every load request. As a field initializer it runs after the
     * superclass constructor has returned and before the constructor body calls initModel.
     */
    protected BusinessHandler loadCallback = new BusinessCallback<T>(viewRef) {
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
            // Results that arrive after the view has become inactive are dropped without touching
            // the view.
            if (viewRef.get().isViewActive()) {
                // A what of 1 marks success, with the TimeSlice list in obj. Any other value is a
                // failure whose arg1 code is turned into a tip text for the toast.
                if (msg.what == 1) {
                    applyTimeSlices((List<TimeSlice>) msg.obj);
                } else {
                    viewRef.get().showToastInfo(ErrorTipHelper.getErrorTip(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        }
    };

    public CruiseLoadPresenter(T view) {
        super(view);
        initModel();
    }

    protected void initModel() {
        model = new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            channelId = intent.getExtras().getString("channel_id");
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.cancelAllTasks();
            // Once model is null, loadTimeSlices can no longer be called, so destroy must be the
            // last call.
            model = null;
        }
        if (loadCallback != null) {
            loadCallback.cancle();
            // Passing null removes every pending message and callback, so a result that is already
            // queued is not delivered after destroy.
            loadCallback.removeCallbacksAndMessages(null);
            loadCallback = null;
        }
    }

    @Override
    public void loadTimeSlices() {
        model.getTimeSlices(deviceId, channelId, loadCallback);
    }
}
