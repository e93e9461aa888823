/*
 * Drives the device-log entry row, which shows whether device logging is on and opens a sub page
 * to change it. Setup stores the device and, when supported, fills in the row's title, request
 * code and a Bundle that CommonSubPageActivity receives. startTask builds the model lazily and
 * reads the log state with the RDv2 or RD call. It writes the result both as row text and into the
 * Bundle under DEVICE_LOG_ENABLE, so the sub page starts from that state. onActivityResult takes
 * the state the sub page returns and updates the same two places.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceLogEntryPresenter<T extends MvpView,F extends DeviceManagerModel> extends SettingOption<T> {
    /**
     * Created lazily in startTask and released in unInit; the cast to F holds only when F is a
     * type DeviceModelImpl implements.
     */
    protected F model;
    protected DHDevice device;
    protected BusinessHandler logTask;

    public DeviceLogEntryPresenter(T view, DHChannel devChannel) {
        super(view);
        if(devChannel != null) {
            // This local shadows the field; initLogSetting is what assigns the field.
            DHDevice device = devChannel.getDhDevice();
            boolean enable = DeviceCapabilities.isChannelRdSupported(devChannel);
            initLogSetting(enable, device );
        }
    }

    public DeviceLogEntryPresenter(T view, DHDevice dhDevice) {
        super(view);
        boolean enable = DeviceCapabilities.isRdSupported(dhDevice);
        initLogSetting(enable, dhDevice );
    }

    protected void initLogSetting(boolean enable, DHDevice dhDevice) {
        // The device is stored even when null, and startTask then does nothing.
        device = dhDevice;
        if(device != null){
            mItemOptions.setVisible(enable);

            if (enable) {
                mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_device_log));
                // The same 213 is checked in onActivityResult to recognise this row's sub page
                // result.
                mItemOptions.setRequestCode(213);

                // The sub page type and the serialized device go in this Bundle; startTask and
                // onActivityResult later add DEVICE_LOG_ENABLE to the same object.
                Bundle b = new Bundle();
                b.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_DEVICE_LOG");
                b.putSerializable("DHDEVICE_INFO", device);
                mItemOptions.setBundle(b);
                mItemOptions.setTargetClass(CommonSubPageActivity.class);
                openTransitionAnimation();
            }
        }
    }

    @Override
    public void startTask() {
        if(device != null){
            // Built on the first call and reused; after unInit releases it, a later startTask
            // builds a new one.
            if(model == null) {
                model = (F)new DeviceModelImpl();
            }
            if (logTask != null) {
                logTask.cancle();
                logTask = null;
            }
            logTask = new BusinessCallback<T>(mView) {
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
                            boolean isOpen = (boolean) msg.obj;
                            mItemOptions.setContent(isOpen ? mView.get().getContextInfo().getString(R.string.device_manager_open) : mView.get().getContextInfo().getString(R.string.device_manager_not_open));
                            // The sub page receives STATE_OPEN (101) or STATE_CLOSED (100) rather
                            // than a boolean.
                            mItemOptions.getBundle().putInt("DEVICE_LOG_ENABLE",isOpen ? DeviceLogSwitchPresenter.STATE_OPEN : DeviceLogSwitchPresenter.STATE_CLOSED);
                        } else {
                            mItemOptions.setContent(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                        }
                    }
                }
            };
            // RDv2 is checked first; a device with neither ability gets no request, and the row
            // content stays unset.
            if(device.hasAbility("RDv2")){
                model.getDeviceLogEnableV2(device.getDeviceId(),logTask);
            }else if(device.hasAbility("RD")){
                model.getDeviceLogEnable(device.getDeviceId(),logTask);
            }

        }

    }

    @Override
    public void unInit() {
        // The task is cancelled and its queued messages dropped before the model is released, so
        // no reply reaches a released model.
        if (logTask != null) {
            logTask.cancle();
            logTask.removeCallbacksAndMessages(null);
            logTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data for request 213 counts; a missing extra reads as -1, matches
        // neither state, and changes nothing.
        if (requestCode == 213 && resultCode == Activity.RESULT_OK && data != null) {
            int logState = data.getIntExtra("DEVICE_LOG_ENABLE", -1);
            if (logState == DeviceLogSwitchPresenter.STATE_OPEN) {
                mItemOptions.setContent(mView.get().getContextInfo().getString(R.string.device_manager_open));
                mItemOptions.getBundle().putInt("DEVICE_LOG_ENABLE",logState);
            } else if (logState ==  DeviceLogSwitchPresenter.STATE_CLOSED) {
                mItemOptions.setContent(mView.get().getContextInfo().getString(R.string.device_manager_not_open));
                mItemOptions.getBundle().putInt("DEVICE_LOG_ENABLE",logState);
            }
        }
    }
}
