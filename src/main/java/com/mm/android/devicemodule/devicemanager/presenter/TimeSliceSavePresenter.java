/*
 * Saves a plain list of time slices for a device channel. onNewIntent stores the device and
 * channel ids from the extras. setSlices sends the list to the model with a callback made for that
 * call. The callback shows progress, then either passes the same list to the view or shows a
 * failure toast. onDestroy cancels the model's tasks and drops the model.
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
import com.mm.android.mobilecommon.errortip.ErrorTipHelper;

import java.util.List;

/**
 * Sends the slices through the model's setTimeSlices. On success it hands the same list back to
 * the view.
 */
public class TimeSliceSavePresenter<T extends PeriodSettingContract.View2> extends PeriodSettingModePresenter<T> {
    protected String deviceId;
    protected String channelId;
    protected DeviceManagerModel model;

    public TimeSliceSavePresenter(T view) {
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
            model = null;
        }
    }

    @Override
    public void setSlices(final List<TimeSlice> slices) {
        // A null list is reported as a failed save without contacting the model.
        if (slices == null) {
            viewRef.get().showToastInfo(R.string.device_manager_save_failed);
        } else {
            // A new callback per call lets it capture this call's slices, so the view is given
            // exactly the list that was saved.
            model.setTimeSlices(deviceId, channelId, slices, new BusinessCallback<T>(viewRef) {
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
                    // Nothing is shown if the view is no longer active when the result arrives.
                    if (viewRef.get().isViewActive()) {
                        // Success needs a what of 1 and an obj equal to Boolean true. A what of 1
                        // with false shows the save-failed toast, and any other what turns arg1
                        // into an error tip.
                        if (msg.what == 1) {
                            if ((Boolean) msg.obj) {
                                viewRef.get().setSlices(slices);
                            } else {
                                viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                            }
                        } else {
                            viewRef.get().showToastInfo(ErrorTipHelper.getErrorTip(msg.arg1, viewRef.get().getContextInfo()));
                        }
                    }
                }
            });
        }
    }
}
