/*
 * Wraps a click so that a sleeping device is woken before the real action runs. onClick checks the
 * cached state of the device with the serial given at construction: if it is sleeping, a wake-up
 * is sent and a countdown dialog is shown, and the subclass's doClick runs only when the countdown
 * ends; otherwise doClick runs at once.
 */
package com.mm.android.devicemanagermodule.detail;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

public abstract class WakeUpClickListener implements View.OnClickListener {
    private Context mContext;
    private String mDeviceSn;

    public WakeUpClickListener(Context context, String mDeviceSn) {
        this.mContext = context;
        this.mDeviceSn = mDeviceSn;
    }

    private boolean isDeviceSleep() {
        boolean deviceSleep = false;
        DeviceInfo deviceInfo = null;
        try {
            deviceInfo = ProviderManager.getDeviceCacheProvider().getDevice(mDeviceSn);
            // Only the exact state string "sleep" counts; a device missing from the cache or a
            // lookup failure is treated as awake, so doClick runs immediately.
            if (deviceInfo != null && "sleep".equals(deviceInfo.getState())) {
                deviceSleep = true;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return deviceSleep;
    }

    private void showWakeUpProgressDialog(View v) {
        WakeUpCountdownDialog countdownDialog = new WakeUpCountdownDialog(mContext, mDeviceSn);
        // The wake-up is sent before the dialog appears, and the dialog only waits a fixed time;
        // nothing here confirms that the device actually woke.
        ProviderFactory.getDeviceProvider().wakeUpDevice(mDeviceSn, (Handler) null);
        countdownDialog.setFinishListener(new WakeUpCountdownDialog.CountdownFinishListener() {
            @Override
            public void onCountdownFinished() {
                Logger2.log("33084", " onCountdownFinishResult is finished");
                doClick(v);
            }
        });
        // Back or the dialog's back view cancels it, which dismisses it and stops the timer, so
        // doClick is skipped for that click.
        countdownDialog.setCancelable(true);
        countdownDialog.show();
    }

    @Override
    public void onClick(final View v) {
        if (isDeviceSleep()) {
            showWakeUpProgressDialog(v);
        } else {
            doClick(v);
        }
    }

    protected abstract void doClick(View v);
}
