/*
 * Runs two device actions through the SaaS provider, each inside a HandlerRunnable bound to the
 * caller's handler with a 45000 ms timeout. Each sends its Boolean result as message 1 when
 * handler is non-null. No error message is sent here: a BusinessException leaves doWork and is
 * left to HandlerRunnable.
 */
package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.device.DeviceCallbackApi;

@Route(path = "/apiModule/provider/DoorLockProvider")
public class DoorLockProvider implements DeviceCallbackApi {

    @Override
    public void init(Context context) {

    }

    public void destroy() {

    }

    /**
     * Opens the door of deviceSn.
     */
    @Override
    public void openDoor(final String deviceSn, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // The call blocks for up to 45 s; the result is sent only after it returns.
                boolean result = ProviderFactory.getSaasProvider().queryLock(deviceSn, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Sends cmd as the call action (answer, hang up, refuse) for deviceSn.
     */
    @Override
    public void sendCallAction(final String deviceSn, final String cmd, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                // cmd is passed through unchecked, so valid values depend on the server.
                boolean result = ProviderFactory.getSaasProvider().setLock(deviceSn, cmd, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }
}
