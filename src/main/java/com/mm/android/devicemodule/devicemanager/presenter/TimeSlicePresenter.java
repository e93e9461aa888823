/*
 * Saves the recording time slices of one device channel. onNewIntent reads the device and channel
 * ids from the intent extras, and setSlices sends the full list to the model. The view is given
 * the new slices only after the device confirms the save, and onDestroy cancels any request still
 * pending.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;

import java.util.List;

public class TimeSlicePresenter<T extends PeriodSettingContract.View2> extends PeriodSettingModePresenter<T> {
    protected DeviceManagerModel model;
    protected String deviceId;
    protected String channelId;

    public TimeSlicePresenter(T view) {
        super(view);
        // createModel is an overridable hook called from the constructor, so a subclass override
        // runs before that subclass's fields are initialised.
        createModel();
    }

    protected void createModel() {
        this.model = new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The ids stay null unless the intent carries extras, and a later save would then send
        // null ids.
        if(intent != null && intent.getExtras() != null) {
            this.deviceId = intent.getExtras().getString("device_id");
            this.channelId = intent.getExtras().getString("channel_id");
        }

    }

    @Override
    public void onDestroy() {
        if(this.model != null) {
            this.model.cancelAllTasks();
            this.model = null;
        }

    }

    @Override
    public void setSlices(final List<TimeSlice> slices) {
        // A null list gets a failure toast and no request is sent.
        if(slices == null) {
            ((PeriodSettingContract.View2)this.viewRef.get()).showToastInfo(R.string.device_manager_save_failed);
        } else {
            this.model.resetTimeSlices(this.deviceId, this.channelId, slices, new BusinessCallback<T>(this.viewRef) {
                @Override
                public void onStart() {
                    ((PeriodSettingContract.View2)TimeSlicePresenter.this.viewRef.get()).showProgressDialog();
                }

                @Override
                protected void onCompleted() {
                    ((PeriodSettingContract.View2)TimeSlicePresenter.this.viewRef.get()).cancelProgressDialog();
                }

                @Override
                protected void handleBusinessFinally(Message message) {
                    if(((PeriodSettingContract.View2)TimeSlicePresenter.this.viewRef.get()).isViewActive()) {
                        if(message.what == 1) {
                            // Only a true result updates the view, and it passes the same list
                            // that was sent, captured as a final parameter.
                            if(((Boolean) message.obj)) {
                                ((PeriodSettingContract.View2)TimeSlicePresenter.this.viewRef.get()).setSlices(slices);
                            } else {
                                ((PeriodSettingContract.View2)TimeSlicePresenter.this.viewRef.get()).showToastInfo(R.string.device_manager_save_failed);
                            }
                        } else {
                            ((PeriodSettingContract.View2)TimeSlicePresenter.this.viewRef.get()).showToastInfo(ErrorMessages.getMessage(message.arg1, ((PeriodSettingContract.View2)TimeSlicePresenter.this.viewRef.get()).getContextInfo()));
                        }
                    }

                }
            });
        }

    }
}
