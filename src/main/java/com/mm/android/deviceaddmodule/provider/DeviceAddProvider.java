package com.mm.android.deviceaddmodule.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.Cancelable;
import com.mm.android.unifiedapimodule.deviceadd.DeviceAddStateApi;

/**
 * The add flow's state for other modules: the wait for an add's result (with its time-out), its
 * cancelling, and stopping the device search.
 */
@Route(path = "/DeviceAddModule/provider/DeviceAddProvider")
public class DeviceAddProvider implements DeviceAddStateApi {
    /** How long an add may wait for its result. */
    static final long ADD_TIMEOUT = 120 * 1000L;

    private Cancelable pending;
    private boolean cancelable = true;

    @Override
    public void init(Context context) {
    }

    /** An add started at timestamp waits for its result; callback is cancelled if the add is. */
    @Override
    public synchronized void waitForResult(long timestamp, Cancelable callback) {
        pending = callback;
        DeviceAddManager.getInstance().updateAddState(!isTimedOut(timestamp));
    }

    @Override
    public synchronized void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public boolean isTimedOut(long timestamp) {
        return System.currentTimeMillis() - timestamp > ADD_TIMEOUT;
    }

    /** Stops the add unless it was made not cancelable. */
    @Override
    public synchronized void cancelAdd() {
        if (!cancelable) {
            return;
        }
        DeviceAddManager.getInstance().updateAddState(false);
        if (pending != null) {
            pending.cancle();
            pending = null;
        }
    }

    @Override
    public void stopSearchDevices(long searchHandle) {
        INetSDK.StopSearchDevices(searchHandle);
    }
}
