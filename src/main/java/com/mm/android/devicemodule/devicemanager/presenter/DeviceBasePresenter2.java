/*
 * Loads the time-slice schedule for one device channel and hands it to the inherited
 * applyTimeSlices. onNewIntent stores deviceId and channelId, and loadTimeSlices passes them with
 * the shared subscriber to the model. onDestroy cancels the model's tasks and the subscriber and
 * nulls both, so loadTimeSlices must not be called after it.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;
import android.util.SparseArray;

import com.mm.android.devicemodule.devicemanager.contract.TimeSliceEditContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.List;

public class DeviceBasePresenter2<T extends TimeSliceEditContract.TimeSliceEditView> extends TimeSlicePresenter2<T> implements TimeSliceEditContract.Presenter {

    protected String deviceId;
    protected String channelId;
    protected SparseArray<List<TimeSlice>> volumeLevels ;
    protected DeviceManagerModel model;

    /**
     * One handler is reused for every load; replies after the view is gone or inactive are
     * dropped, and failures show a message from the error code in arg1.
     */
    protected  BusinessHandler subscriber = new BusinessCallback<T>(viewRef) {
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
            if (viewRef.get()== null|| !viewRef.get().isViewActive())
                return;
            if(msg.what==1){
                volumeLevels = (SparseArray<List<TimeSlice>>) msg.obj;
                if(volumeLevels!=null && volumeLevels.size()!=0) {
                    // The reply is keyed by channel number, so channelId must parse as an integer;
                    // a channel with no entry passes null to applyTimeSlices.
                    applyTimeSlices(volumeLevels.get(Integer.valueOf(channelId)));
                }
            }else{
                viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1,viewRef.get().getContextInfo()));
            }
        }


    };

    public DeviceBasePresenter2(T viewRef) {
        super(viewRef);
        initModel();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers.
     */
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
            model = null;
        }
        if(subscriber != null){
            subscriber.cancle();
            // Also drops any messages already queued on the handler.
            subscriber.removeCallbacksAndMessages(null);
            subscriber = null;
        }
    }


     @Override
    public void loadTimeSlices() {
        model.getTimeSliceArray(deviceId, channelId, subscriber);
    }


}
