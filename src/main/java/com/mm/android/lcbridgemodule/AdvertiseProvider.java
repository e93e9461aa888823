package com.mm.android.lcbridgemodule;

import android.content.Context;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.alarm.AlarmApi;

/**
 * Routed provider that tells the cloud what the user did with an advertisement. Message 1 carries
 * the boolean result; a handler set by setHandler stands in for a call that passes none.
 */
@Route(path = "/apiModule/provider/AdvertiseProvider")
public class AdvertiseProvider implements AlarmApi {

    private Handler handler;

    @Override
    public void init(Context context) {
    }

    /**
     * Closes the advertisement advertiseId; checked means the user also asked not to see it again.
     */
    @Override
    public void updateAdvertise(final long advertiseId, final boolean checked, Handler handler) {
        new HandlerRunnable(handler != null ? handler : this.handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = ProviderFactory.getSaasProvider().setUserFlag(advertiseId, checked, 15000);
                Handler hd = getHandler();
                if (hd != null) {
                    hd.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
