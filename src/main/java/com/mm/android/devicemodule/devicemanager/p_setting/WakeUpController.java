/*
 * Wakes a low-power device before the caller goes on. It looks the device up by id and decides
 * whether a wake-up is needed. If so, it sends a wake-up request while a countdown dialog is
 * shown. The caller's callback runs at once when no wake-up is needed, otherwise when the
 * countdown ends; the request's outcome only decides whether a failure toast appears. Cancelling
 * the dialog finishes the host activity, and release drops the dialog, listeners and handler.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class WakeUpController {

    private WakeUpCountdownDialog countdownDialog;
    private Activity activity;
    private WakeUpCallback callback;
    private DHDevice device;
    private boolean cancelled = false;

    public WakeUpController(Activity activity, String deviceId) {
        this.activity = activity;
        device = new DeviceModelImpl().getDevice(deviceId);
    }

    /**
     * An online device with the Dormant ability always gets the dialog, whatever its current
     * status. An offline or unknown device, or one without the ability, goes straight to the
     * callback.
     */
    public void wakeUpIfDormant(final WakeUpCallback callback){
        this.callback = callback;
        if(isDormantCapable()){
            showWakeUpDialog();
        }else{
            if (this.callback != null) {
                this.callback.onWakeUpFinished();
            }
        }
    }

    /**
     * Unlike wakeUpIfDormant, this shows the dialog only when the device or its channel "0"
     * reports sleep.
     */
    public void wakeUpIfSleeping(final WakeUpCallback callback){
        this.callback = callback;
        if(isSleeping()){
            showWakeUpDialog();
        }else{
            if (this.callback != null) {
                this.callback.onWakeUpFinished();
            }
        }
    }

    /**
     * A null device counts as awake. For example, device status online with channel "0" status
     * sleep returns true, and device status sleep returns true without checking the channel.
     */
    private boolean isSleeping(){
        boolean sleep;
        if(device == null) {
            sleep = false;
        }else{
            sleep = "sleep".equalsIgnoreCase(device.getStatus());
            if (!sleep) {
                // Fall back to the status of channel "0"
                DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(device.getDeviceId(), "0");
                if (channel == null) {
                    sleep = "sleep".equalsIgnoreCase(device.getStatus());
                } else {
                    sleep = "sleep".equalsIgnoreCase(channel.getStatus());
                }
            }
        }
        return sleep;
    }

    private boolean isDormantCapable(){
        return device != null && !"offline".equalsIgnoreCase(device.getStatus()) && device.hasAbility("Dormant");
    }

    /**
     * The request is sent while the dialog is being built, so the wake-up and the countdown run
     * side by side. The callback fires when the countdown ends, whether or not the device has
     * answered.
     */
    private void showWakeUpDialog(){
        countdownDialog = new WakeUpCountdownDialog(activity,device.getDeviceId());
        ProviderFactory.getDeviceProvider().wakeUpDevice(device.getDeviceId(),wakeUpHandler);
        countdownDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });
        countdownDialog.setOnFinishListener(new WakeUpCountdownDialog.OnCountdownFinishListener() {
            @Override
            public void onCountdownFinished() {
                if(callback != null){
                    callback.onWakeUpFinished();
                }
            }
        });

        countdownDialog.setCancelable(true);
        countdownDialog.show();
    }

    /**
     * Sets cancelled first so a reply already queued is ignored. It then dismisses the dialog and
     * detaches its listeners, so neither the callback nor finish runs later. The callback is
     * cleared only when a dialog exists.
     */
    public void release() {
        cancelled = true;
        if(countdownDialog != null){
            countdownDialog.dismiss();
            countdownDialog.setOnFinishListener(null);
            countdownDialog.setOnCancelListener(null);
            countdownDialog = null;
            callback = null;
        }

        if(wakeUpHandler != null){
            wakeUpHandler.cancle();
            wakeUpHandler.removeCallbacksAndMessages(null);
            wakeUpHandler = null;
        }
    }

    public interface WakeUpCallback{
        void onWakeUpFinished();
    }

    private BusinessHandler wakeUpHandler = new BusinessHandler() {
        @Override
        public void handleBusiness(Message msg) {
            // A failed request, meaning what other than 1 or a false result, only shows a toast.
            // It does not stop the countdown or the callback.
            if (cancelled) {
                return;
            }

            if (msg.what != 1 || !(Boolean) msg.obj) {
                Toast.makeText(activity, activity.getString(R.string.device_manager_wake_up_failed), Toast.LENGTH_SHORT).show();
            }

            return;
        }
    };
}
