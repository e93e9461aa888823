package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.device.DeviceCallbackApi;

/**
 * Routed provider that maps the callback API onto the SaaS lock calls. Message 1 carries the
 * boolean result. Both calls use a 45 s timeout.
 */
@Route(path = "/apiModule/provider/DoorLockProvider")
public class DoorLockProvider implements DeviceCallbackApi {

    @Override
    public void init(Context context) {

    }

    public void destroy() {

    }

    /**
     * Queries the lock state of id__.
     */
    @Override
    public void registerDeviceCallback(final String id__, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().queryLock(id__, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Sends cmd as the lock command for id__.
     */
    @Override
    public void registerDeviceCallbackWithKey(final String id__, final String cmd, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setLock(id__, cmd, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }
}
