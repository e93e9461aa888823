/*
 * Presenter that polls a gateway for the result of pairing an accessory, holding the view weakly.
 * startPairing begins polling with the gateway address and the device serial as plug number. A
 * result of 1 stores the AddApResult into the shared DeviceAddInfo and passes it to the view's
 * onPairSucceed.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.mm.android.deviceaddmodule.contract.ApPairContract.ApPairPresenter;
import com.mm.android.deviceaddmodule.contract.ApPairContract.ApPairView;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.lang.ref.WeakReference;

public class GatewayAddPresenter implements ApPairPresenter {
    WeakReference<ApPairView> viewRef;

    public GatewayAddPresenter(ApPairView view ){
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void startPairing() {
        DeviceAddInfo deviceInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        DeviceAddInfo.GatewayInfo gatewayInfo = deviceInfo.getGatewayInfo();
        // Without gateway info, no request is made and nothing is reported to the view.
        if( gatewayInfo!=null){
            requestGatewayInfo(gatewayInfo.getAddress(), deviceInfo.getDeviceSn());
        }
    }

    @Override
    public void stopPairing() {
        DeviceAddManager.getInstance().updateAddState(false);
    }

    // Keeps requesting until the gateway reports a result
    private void requestGatewayInfo( final String gatewayMac, final String gatewayPlugNo){
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (1 == msg.what) {
                    AddApResult result = (AddApResult)msg.obj;
                    handleApResult(result);
                } else {
                    // Any result other than 1 issues the same request again with a fresh handler
                    // and the same mac and plug number.
                    requestGatewayInfo(gatewayMac, gatewayPlugNo);
                }
            }
        };
        DeviceAddManager.getInstance().requestGatewayInfo(gatewayMac, gatewayPlugNo, handler);
    }

    private void handleApResult(AddApResult result){
        DeviceAddManager.getInstance().setApResult(DeviceAddManager.getInstance().getDeviceAddInfo(), result);
        // The result is stored even when the view is already gone; only the view callback is
        // skipped.
        if( viewRef.get()!=null ){
            viewRef.get().onPairSucceed(result);
        }
    }
}
