/*
 * Runs each region query or update through a HandlerRunnable built on the caller's handler, and
 * posts the outcome as message 1, with the fetched MotionRegionInfo or the update's boolean as
 * obj.
 */
package com.mm.android.playmodule.previewsetting.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class MotionRegionModelImpl implements MotionRegionModel{
    @Override
    public void getMotionRegion(final String deviceId, final String channelId, Handler handler) {
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                MotionRegionInfo result = null;
                final Handler handler = getHandler();

                // The result may be null; the presenter treats a null obj as a failed fetch.
                result = ProviderFactory.getSaasProvider().queryMotionRegion(deviceId,channelId,15000);

                // No message is sent when getHandler returns null.
                if(handler != null){
                    handler.obtainMessage(1,result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setMotionRegion(final String deviceId, final String channelId, final String region, Handler handler) {

        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws BusinessException {
                boolean result = false;
                final Handler handler = getHandler();
                // A BusinessException from the provider leaves doWork before any message 1 is
                // sent.
                result = ProviderFactory.getSaasProvider().updateMotionRegion(deviceId,channelId,region,15000);
                if(handler != null){
                    handler.obtainMessage(1,result).sendToTarget();
                }
            }
        };
    }

    /**
     * Holds no resources, so release does nothing.
     */
    @Override
    public void release() {

    }
}
