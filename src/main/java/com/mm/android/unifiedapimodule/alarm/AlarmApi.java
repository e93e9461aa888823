/*
 * Alarm-module provider contract. An implementing module supplies updateAdvertise and setHandler,
 * and the default queryAdvertises asks the SaaS provider for the advert list inside a
 * HandlerRunnable's doWork, then posts that list to the runnable's Handler.
 */
package com.mm.android.unifiedapimodule.alarm;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public interface AlarmApi extends ModuleProvider {

    void updateAdvertise(long advertiseId, boolean checked, Handler handler);

    void setHandler(Handler handler);

    /**
     * Fetches the adverts for the home list; what 1 with the List of AdvertiseInfo.
     */
    default void queryAdvertises(Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                List<AdvertiseInfo> list = ProviderFactory.getSaasProvider().listAdvertises(15000);
                // The check uses getHandler(), not the handler argument, and a null drops the
                // fetched list without posting it.
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, list).sendToTarget();
                }
            }
        };
    }
}
