/*
 * connectCloud starts a poll loop in which checkOnline asks DeviceAddManager.checkDevice about the
 * add's serial. The reply either moves the page to binding or queues another check on
 * delayHandler. bindDeviceToAccount shares the same running flag, so stopTask silences both: it
 * clears the flag, so late replies are dropped, and it removes queued retries. cancelConnect also
 * records a Wi-Fi configuration failure that the page can later read through isWifiConfigFailed.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.deviceaddmodule.contract.CloudConnectContract;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Asks the cloud every few seconds whether the device has come online; once it has, the page binds
 * it to the account. The page's countdown ends the wait (stopTask).
 */
public class CloudConnectPresenter implements CloudConnectContract.Presenter {
    /**
     * The delay is counted from each reply, so one round takes the request time plus 3 s.
     */
    private static final long CHECK_INTERVAL = 3000;

    WeakReference<CloudConnectContract.View2> viewRef;
    /**
     * Bound to the main looper, so queued retries run on the UI thread, and stopTask can drop them
     * all at once.
     */
    private final Handler delayHandler = new Handler(Looper.getMainLooper());
    private boolean running;
    /**
     * Set only by cancelConnect and never cleared in this class.
     */
    private boolean wifiConfigFailed;

    public CloudConnectPresenter(CloudConnectContract.View2 view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void connectCloud() {
        running = true;
        checkOnline();
    }

    private void checkOnline() {
        // A retry that still runs after stopTask makes no request.
        if (!running) {
            return;
        }
        final DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        DeviceAddManager.getInstance().checkDevice(info.getDeviceSn(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                CloudConnectContract.View2 view = viewRef.get();
                // A dropped reply schedules no retry, so the loop also ends when the view is gone
                // or inactive.
                if (!running || view == null || !view.isViewActive()) {
                    return;
                }
                // Needs both a successful reply (what 1) and a status of "online" in any case. A
                // null status fails the test. Any other outcome polls again, with no limit in this
                // class.
                if (msg.what == 1 && "online".equalsIgnoreCase(info.getStatus())) {
                    view.showBindingAccount();
                } else {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkOnline();
                        }
                    }, CHECK_INTERVAL);
                }
            }
        });
    }

    @Override
    public void bindDeviceToAccount() {
        // Sets the flag again, so a bind still gets its reply after the poll was stopped, unless
        // stopTask comes before that reply.
        running = true;
        String sn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        DeviceAddManager.getInstance().bindDevice(sn, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                CloudConnectContract.View2 view = viewRef.get();
                if (!running || view == null || !view.isViewActive()) {
                    return;
                }
                // Cleared before acting, so a queued poll that runs afterwards does nothing.
                running = false;
                if (msg.what == 1) {
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.BIND_DONE));
                } else {
                    // On failure, arg1 carries the error code, which is mapped to a message before
                    // the page closes.
                    view.showToastRes(ErrorMessages.getErrorResId(msg.arg1));
                    view.finishActivity();
                }
            }
        });
    }

    @Override
    public void cancelConnect() {
        stopTask();
        wifiConfigFailed = true;
    }

    @Override
    public void stopTask() {
        running = false;
        // A null token removes every pending callback and message on this handler, meaning all
        // queued retries.
        delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isWifiConfigFailed() {
        return wifiConfigFailed;
    }
}
