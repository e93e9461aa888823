/*
 * Provides the settings row for a channel's auto zoom switch. The constructor enables the row only
 * when the device reports the "ZoomFocus" ability. startTask reads the current switch state from
 * the device net provider into the row's checked state. onSwitchClick sends the opposite of that
 * state and flips the check when the device accepts it. Each request runs through its own
 * BusinessCallback, which toggles the loading flag around the call and ignores replies once the
 * view is inactive. unInit cancels both callbacks.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.SwitchContract;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * @auto zoom switch
 */
public class AutoZoomOption<T extends SwitchContract.View2> extends SettingOption<T> {

    /**
     * The channel whose device id and channel id address both requests. When it is null, the
     * constructor leaves the row at its defaults.
     */
    protected DHChannel channel;

    /**
     * Callback of the latest write request. It is replaced on each click.
     */
    protected BusinessHandler switchTask;

    /**
     * Callback of the latest read request. It is replaced on each startTask.
     */
    protected BusinessHandler loadTask;

    public AutoZoomOption(T mView, DHChannel channel) {
        super(mView);
        this.channel = channel;
        if (this.channel != null) {
            // The title is set only for supported channels, so an unsupported row keeps an empty
            // title and stays disabled.
            boolean isConfigure = channel.hasAbilityInDevice("ZoomFocus");
            mItemOptions.setEnabled(isConfigure);
            if (isConfigure) {
                mItemOptions.setTitle(this.mView.get().getContextInfo().getString(R.string.device_manager_auto_zoom));
            }
        }
    }

    @Override
    public void startTask() {
        // Cancelling the earlier read keeps a late reply from overwriting the state fetched by
        // this newer call.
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
                    // A what of 1 carries the boolean state in obj. Any other value marks a failed
                    // read: the row shows "load failed" and stops taking clicks, so the user
                    // cannot toggle a state that is not known.
                    if (msg.what == 1) {
                        boolean b = (boolean) msg.obj;
                        mItemOptions.setChecked(b);
                    } else {
                        mItemOptions.setSubtitle(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                        mItemOptions.setClickable(false);
                    }
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.autoZoomFocus.name(), loadTask);
    }

    @Override
    public void unInit() {
        if (loadTask != null) {
            loadTask.cancle();
            // Clearing every queued message as well as cancelling means no result already posted
            // to the handler reaches the view after teardown.
            loadTask.removeCallbacksAndMessages(null);
            loadTask = null;
        }
        if (switchTask != null) {
            switchTask.cancle();
            switchTask.removeCallbacksAndMessages(null);
            switchTask = null;
        }
    }


    @Override
    public void onSwitchClick(View v) {
        if (switchTask != null) {
            switchTask.cancle();
            switchTask = null;
        }
        switchTask = new BusinessCallback<T>(mView) {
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
                        boolean ret = (boolean) msg.obj;
                        if (ret) {
                            // The request asked for the opposite of the checked state, so flipping
                            // the check on success leaves the row matching the device. For
                            // example, unchecked sends true, and success checks the row.
                            mItemOptions.setChecked(!mItemOptions.isChecked());
                        } else {
                            mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                        }
                    } else {
                        mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                    }
                }
            }
        };
        // The target value is taken from the row at click time. If the row is checked, this sends
        // false to the autoZoomFocus ability.
        ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.autoZoomFocus.name(), !mItemOptions.isChecked(), switchTask);
    }
}
