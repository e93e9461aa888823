/*
 * Drives the infrared-light row of a channel's settings, shown only when the channel's device
 * supports it. startTask reads the current state over the net provider and shows it as one of two
 * label strings. That label is the only record of the state: onClick turns it back into a boolean
 * with isOnValue to preselect the picker. Confirming the picker saves the chosen state, and only
 * an accepted save updates the label, shows a toast and closes the picker. Load and save requests
 * live in fields, each replaced on a new call and cancelled in unInit.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class InfraredLightSettingPresenter<T extends KeyBaseContract.View2> extends SettingOption<T> {
    protected BusinessHandler saveTask;
    protected BusinessHandler loadTask;

    protected String deviceId;
    /**
     * Kept so the save reply can dismiss it; replaced each time the picker opens.
     */
    protected SingleWheelPickerDialog pickerDialog;

    public InfraredLightSettingPresenter(T view, DHChannel devChannel) {
        super(view);
        // Both the channel and its device must be present; otherwise the row keeps its defaults
        // and deviceId stays null.
        if (devChannel != null && devChannel.getDhDevice() != null) {
            boolean enable = DeviceCapabilities.isInfraredLightSupported(devChannel.getDhDevice());
            mItemOptions.setVisible(enable);

            if (enable) {
                setupChannel(devChannel);
            }
        }
    }

    protected void setupChannel(DHChannel devChannel) {
        // Shared channels get a disabled row.
        boolean enable = !devChannel.isShared();
        mItemOptions.setEnabled(enable);
        // Load and save both send the channel's device id.
        this.deviceId = devChannel.getDeviceId();
        mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_device_infrared_light));
        mItemOptions.setClickable(true);
        // the row's binding takes taps on active rows; this one opens its picker in onClick
        mItemOptions.setActive(true);
    }

    @Override
    public void startTask() {
        if (loadTask != null) {
            loadTask.cancle();
            loadTask = null;
        }
        loadTask = new BusinessCallback<T>(mView) {
            @Override
            public void onStart() {
                startLoading();
            }

            @Override
            protected void onCompleted() {
                stopLoading();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (mView.get().isViewActive()) {
                    if (msg.what == 1) {
                        // The row shows the state only as the on or off label text, which onClick
                        // later reads back.
                        boolean state = (boolean) msg.obj;
                        mItemOptions.setContent(getStateText(state));
                    } else {
                        // After a failed load the row is disabled, so the picker is not offered on
                        // an unknown state.
                        mItemOptions.setContent(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                        mItemOptions.setEnabled(false);
                    }
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.infraredLight.name(), loadTask);
    }

    @Override
    public void unInit() {
        if (saveTask != null) {
            saveTask.cancle();
            saveTask.removeCallbacksAndMessages(null);
            saveTask = null;
        }
        if (loadTask != null) {
            loadTask.cancle();
            loadTask.removeCallbacksAndMessages(null);
            loadTask = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Any content other than the on label, including the load-failed text or no content yet,
        // preselects the off entry.
        showSelectDialog(isOnValue(mItemOptions.getContent()));
    }

    private void showSelectDialog(boolean isEnable) {
        // Index 0 is the on label and index 1 the off label; the preselection and the confirm
        // listener both rely on this order.
        ArrayList<String> lightLabelList = new ArrayList<>();
        lightLabelList.add(mView.get().getContextInfo().getResources().getString(R.string.device_manager_device_infrared_light_ture));
        lightLabelList.add(mView.get().getContextInfo().getResources().getString(R.string.device_manager_device_infrared_light_false));
        // The last argument preselects row 0 when on and row 1 when off.
        pickerDialog = SingleWheelPickerDialog.newInstance(mView.get().getContextInfo().getResources().getString(R.string.device_manager_device_infrared_light),
                "", lightLabelList, isEnable ? 0 : 1);
        pickerDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 saves on; any other index saves off.
                int selectIndex = pickerDialog.getSelectedIndex();
                saveInfraredLight(selectIndex == 0);
            }
        });
        Context context = mView.get().getContextInfo();
        // The picker is shown through a support FragmentManager, so with any other kind of context
        // it does not appear.
        if (context instanceof FragmentActivity) {
            pickerDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "InfraredLightEnableSelectDialog");
        }
    }

    public void saveInfraredLight(final boolean isOn) {
        // A pending save is cancelled so only the latest choice's reply updates the row.
        if (saveTask != null) {
            saveTask.cancle();
            saveTask = null;
        }
        saveTask = new BusinessCallback<T>(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                mView.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (mView.get().isViewActive()) {
                    if (msg.what == 1) {
                        // obj tells whether the device accepted; a refusal and a failed request
                        // give the same toast and leave the label and picker as they were.
                        if ((boolean) msg.obj) {
                            mItemOptions.setContent(getStateText(isOn));
                            mView.get().showToastInfo(R.string.device_manager_save_success);
                            if (pickerDialog != null) {
                                pickerDialog.dismiss();
                            }
                        } else {
                            mView.get().showToastInfo(R.string.device_manager_save_failed);
                        }
                    } else {
                        mView.get().showToastInfo(R.string.device_manager_save_failed);
                    }
                }
            }
        };
        // The label is not changed here; it changes only once the reply confirms the save.
        ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.infraredLight.name(), isOn, saveTask);
    }

    /**
     * Exact string comparison against the on label; a null or different value gives false.
     */
    public boolean isOnValue(String value) {
        return TextUtils.equals(value, mView.get().getContextInfo().getResources().getString(R.string.device_manager_device_infrared_light_ture));
    }

    /**
     * The inverse of isOnValue: isOnValue(getStateText(true)) is true and
     * isOnValue(getStateText(false)) is false.
     */
    public String getStateText(boolean isOn) {
        return mView.get().getContextInfo().getResources().getString(isOn ? R.string.device_manager_device_infrared_light_ture : R.string.device_manager_device_infrared_light_false);
    }
}
