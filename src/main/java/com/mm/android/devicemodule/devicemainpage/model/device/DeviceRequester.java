/*
 * Runs three scene-mode requests through the SaaS provider on the IO scheduler of one shared
 * executor: set a mode and get a string back, read a list of strings, and write a list to get a
 * boolean result. Each request uses a 15000 timeout and posts its result to the caller's Handler
 * as message what 1. release cancels every task subscribed on the executor.
 */
package com.mm.android.devicemodule.devicemainpage.model.device;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.DefaultSubscribeExecutor;
import com.mm.android.mobilecommon.task.HandlerOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public class DeviceRequester implements DeviceRequestApi {
    private DefaultSubscribeExecutor executor = new DefaultSubscribeExecutor();

    @Override
    public void setSceneMode(final String deviceId, final String command, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                String vinfo = ProviderFactory.getSaasProvider().requestString(deviceId, command, 15000);
                // Reads the task's own handler instead of the parameter it shadows; delivery is
                // skipped when it is null.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, vinfo).sendToTarget();
                }
            }
        };
        // The task is queued off the calling thread, so the method returns before the request
        // completes.
        executor.subscribeOnIo(task);
    }

    @Override
    public void getSceneModeAps(final String deviceId, final String command, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                List<String> strings = ProviderFactory.getSaasProvider().requestList(deviceId, command, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, strings).sendToTarget();
                }
            }
        };
        executor.subscribeOnIo(task);
    }

    @Override
    public void setSceneModeAps(final String deviceId, final String command, final List<String> params, Handler handler) {
        HandlerOnSubscribe task = new HandlerOnSubscribe(handler) {
            @Override
            public void process() throws BusinessException {
                // Boxed so the result can travel as the message object; receivers get a Boolean.
                boolean result = ProviderFactory.getSaasProvider().requestBoolean(deviceId, command, params, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        executor.subscribeOnIo(task);
    }

    @Override
    public void release() {
        // The field is never reassigned, so later requests reuse this same executor.
        executor.unsubscribeAll();
    }
}
