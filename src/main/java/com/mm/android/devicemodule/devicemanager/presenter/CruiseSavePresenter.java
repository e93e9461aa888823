/*
 * Saves edited cruise time slices back into the cruise config list that came with the intent.
 * onNewIntent stores the device id, the channel id and the list. setSlices writes the new slices
 * into the first config and sends the whole list to the model with saveCallback. On success the
 * view receives that config's updated cruises, and failures show a toast. onDestroy cancels the
 * model's tasks and the handler.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.PeriodSettingContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.errortip.ErrorTipHelper;

import java.util.List;

public class CruiseSavePresenter<T extends PeriodSettingContract.View2> extends PeriodSettingModePresenter<T> {
    protected String deviceId;
    protected String channelId;
    protected List<CruiseConfig> cruiseConfigs;
    protected DeviceManagerModel model;

    /**
     * As a field initializer this runs after the superclass constructor and before the constructor
     * body's initModel call.
     */
    protected BusinessHandler saveCallback = new BusinessCallback<T>(viewRef) {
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
                // Success needs a what of 1 and a non-null obj. The value of obj is not used; the
                // view gets the cruises that setSlices already wrote. A null obj is treated as a
                // failed save.
                if (msg.what == 1) {
                    if (msg.obj != null) {
                        viewRef.get().setSlices(cruiseConfigs.get(0).getCruises());
                    } else {
                        viewRef.get().showToastInfo(R.string.device_manager_save_failed);
                    }
                } else {
                    viewRef.get().showToastInfo(ErrorTipHelper.getErrorTip(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        }
    };

    public CruiseSavePresenter(T view) {
        super(view);
        // Creates the model. It must run before setSlices uses it.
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
            cruiseConfigs = (List<CruiseConfig>) intent.getExtras().getSerializable("CRUISE_CONFIG_LIST");
        }
    }

    @Override
    public void onDestroy() {
        if (model != null) {
            model.cancelAllTasks();
            model = null;
        }
        if (saveCallback != null) {
            saveCallback.cancle();
            saveCallback.removeCallbacksAndMessages(null);
            saveCallback = null;
        }
    }

    @Override
    public void setSlices(List<TimeSlice> slices) {
        // Without the intent's config list there is nothing to save into, so the save is reported
        // as failed without calling the model.
        if (cruiseConfigs == null) {
            viewRef.get().showToastInfo(R.string.device_manager_save_failed);
        } else {
            // The first config's cruise list is edited in place rather than replaced, so the list
            // sent to the model and later handed to the view is this same object. Example: a
            // config with 3 cruises and 2 new slices ends with exactly those 2.
            cruiseConfigs.get(0).getCruises().clear();
            cruiseConfigs.get(0).getCruises().addAll(slices);
            model.setCruiseConfig(deviceId, channelId, cruiseConfigs, saveCallback);
        }
    }
}
