/*
 * Backs the detection sensitivity screen. It takes the device, the channel, a level and the
 * MobileDetect flag from the intent, shows the level passed in or else reads the motion region
 * from the device, and saves the chosen level through the model. hasMobileDetect decides whether
 * confirm is enabled, how a loaded level is derived, and which model call saves it.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ChannelModeContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;

public class SensitivityPresenter<T extends ChannelModeContract.View2, F extends DeviceManagerModel>
        extends BasePresenter2<T>
        implements ChannelModeContract.Presenter {
    protected String deviceId;
    protected String channelId;
    protected int sensitivity;
    /**
     * Comes from the HAS_MOBILE_DETECT_ABILITY extra and is false when the extra is missing.
     */
    protected boolean hasMobileDetect;

    protected F model;

    BusinessHandler loadTask;

    BusinessHandler saveTask;

    public SensitivityPresenter(T view){
        super(view);
        // The cast is unchecked: a DeviceModelImpl is created whatever F is, so F should be a type
        // that DeviceModelImpl implements.
        model = (F)new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            this.deviceId = intent.getStringExtra("device_id");
            this.channelId = intent.getStringExtra("channel_id");
            // A missing extra gives -1, which makes loadData load the level from the device.
            this.sensitivity = intent.getIntExtra("DETECTION_SENSITIVITY_LEVEL", -1);
            this.hasMobileDetect = intent.getBooleanExtra("HAS_MOBILE_DETECT_ABILITY", false);
        }
    }

    @Override
    public void loadData() {
        // Confirm is enabled only for MobileDetect channels, and this is set before any data is
        // loaded.
        viewRef.get().setConfirmEnabled(hasMobileDetect);
        // A level passed in from the previous screen is shown without a request. For example, 4
        // shows step 4, while the default -1, or 0, triggers loadSensitivity.
        if(this.sensitivity >= 1 && this.sensitivity <= 6){
            viewRef.get().showStep(this.sensitivity);
            viewRef.get().setCancelEnabled(true);
            viewRef.get().showProgress(this.sensitivity);
        }else {
            loadSensitivity(deviceId, channelId);
        }
    }

    private void loadSensitivity(String deviceId, String channelId){
        loadTask = new BusinessCallback(viewRef){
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
                if (msg.what == 1) {
                    MotionRegionInfo bean = (MotionRegionInfo) msg.obj;
                    if (null != bean) {
                        viewRef.get().setCancelEnabled(true);
                        // For MobileDetect channels the stall value is the level. Otherwise it is
                        // computed, so sensitive 85 with threshold 1 gives 5.
                        int index = bean.getStall();
                        if (!hasMobileDetect) {
                            index = calculateSensitivity(bean.getSensitive(), bean.getThreshold());
                        }
                        viewRef.get().showStep(index);
                        viewRef.get().showProgress(index);
                    }
                } else {
                    // On failure cancel is disabled, and the error code in arg1 is turned into the
                    // toast text.
                    viewRef.get().setCancelEnabled(false);
                    viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        model.getMotionRegion(deviceId, channelId, loadTask);
    }

    // maps the raw sensitivity and threshold values to a level from 1 to 5
    private int calculateSensitivity(int sensitive, int threshold) {
        // The starting 3 is always overwritten. Sensitive 50 with threshold 6 fails the 80, 70 and
        // 60 tests and gives 2, while threshold 9 gives 1 whatever the sensitive value.
        int index = 3;
        if (sensitive >= 80 && threshold <= 1) {
            index = 5;
        } else if (sensitive >= 70 && threshold <= 3) {
            index = 4;
        } else if (sensitive >= 60 && threshold <= 8) {
            index = 3;
        } else if (sensitive >= 40 && threshold <= 8) {
            index = 2;
        } else {
            index = 1;
        }
        return index;
    }

    @Override
    public void showPage(final int page) {
        saveTask = new BusinessCallback(viewRef){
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
                // A reply of true shows the saved toast and passes page to showMessage, and false
                // shows the save-failed toast. Other outcomes show the message for the error code
                // in arg1.
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(R.string.device_manager_save_success));
                        viewRef.get().showMessage(page);
                    } else {
                        viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(R.string.device_manager_save_failed));
                    }
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        if (hasMobileDetect) {
            model.setChannelIndex(this.deviceId, channelId, page, saveTask);
        } else {
            model.deleteChannelIndex(this.deviceId, channelId, page, saveTask);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the model and cancels both tasks. Each field is nulled, so a second call does
        // nothing further.
        if (null != model) {
            model.release();
            model = null;
        }
        if (null != loadTask) {
            loadTask.cancle();
            loadTask = null;
        }
        if (null != saveTask) {
            saveTask.cancle();
            saveTask = null;
        }
    }
}
