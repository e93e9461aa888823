/*
 * Drives the reboot row of a device's or channel's settings. Each constructor sets the row's
 * visibility from the reboot capability and gives the row a title, click handling and a model.
 * Tapping the row shows a confirm dialog whose listener calls reboot, which sends the request
 * through the model behind a progress dialog. On success the app goes to its home screen; on
 * failure it shows the message for the error code in arg1. The row loads nothing, so startTask is
 * empty.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceRebootPresenter<T extends KeyBaseContract.View2,F extends DeviceManagerModel> extends SettingOption<T> {

    protected DHDevice device;
    protected F model;
    /**
     * Pending reboot request, replaced on each reboot call and cancelled in unInit.
     */
    protected BusinessHandler rebootTask;


    public DeviceRebootPresenter(T view, DHDevice dhDevice) {
        super(view);

        this.device = dhDevice;
        if(device != null) {
            boolean enable = DeviceCapabilities.isRebootSupported(dhDevice);
            mItemOptions.setVisible(enable);

            // The row is made clickable (active, the flag its binding takes taps on), titled and
            // given a model even when reboot is not supported and the row is hidden.
            mItemOptions.setClickable(true);
            mItemOptions.setActive(true);
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_device_reboot));
            this.model = (F)new DeviceModelImpl();

        }
    }

    public DeviceRebootPresenter(T view, DHChannel dhChannel) {
        super(view);

        // The device comes from the channel, but support is judged from the channel itself.
        this.device = dhChannel.getDhDevice();
        if(device != null) {
            boolean enable = DeviceCapabilities.isChannelRebootSupported(dhChannel);
            mItemOptions.setVisible(enable);

            mItemOptions.setClickable(true);
            mItemOptions.setActive(true);
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_device_reboot));
            this.model = (F)new DeviceModelImpl();

        }
    }

    /**
     * Nothing to load; the row is fully set up at construction.
     */
    @Override
    public void startTask() {

    }

    @Override
    public void unInit() {
        // Queued messages are dropped along with the cancel, so a late reply cannot reach the view
        // after teardown.
        if (rebootTask != null) {
            rebootTask.cancle();
            rebootTask.removeCallbacksAndMessages(null);
            rebootTask = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }

    }

    @Override
    public void onClick(View view) {
        // Reboot is not sent from the tap itself; it goes only through the dialog listener below.
        showLCAlertDialog(mView.get().getContextInfo().getString(R.string.common_hint),
                mView.get().getContextInfo().getString(R.string.device_manager_device_reboot_tip),
                mView.get().getContextInfo().getString(R.string.device_manager_device_reboot_dialog_ctip),
                new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean wasPositive) {
                        reboot();
                    }
                });
    }

    private void reboot() {
        // An earlier request is cancelled so only the newest reply reaches the view.
        if (rebootTask != null) {
            rebootTask.cancle();
            rebootTask = null;
        }
        rebootTask = new BusinessCallback<T>(mView) {
            @Override
            public void onStart() {
                // A progress dialog, not the row's loading state, covers this request.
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
                        // On success the app provider's goHome moves the user from this page to
                        // the home screen.
                        ProviderFactory.getAppProvider().goHome(mView.get().getContextInfo());
                    } else {
                        // arg1 carries the error code, which ErrorMessages turns into the text
                        // shown.
                        mView.get().showToastInfo(ErrorMessages.getErrorDescription(msg.arg1));
                    }
                }
            }
        };
        model.testDevice(device.getDeviceId(), rebootTask); // the model's call that sends the device its restart (RestartDevice)
    }

}
