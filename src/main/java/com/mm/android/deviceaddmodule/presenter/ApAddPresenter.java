/*
 * Presenter for naming an accessory after it was paired through a gateway, holding the view
 * weakly. onApAddResult stores the pairing result and shows the device image and the reported
 * name. submitConfig checks the network and the name, then calls addDevice with the gateway
 * address, device serial, name and whether the device has the ModifyName ability. A result of 1
 * leads to finishApConfig, which reloads the gateway's device data and then calls finishBind;
 * other results show an error toast mapped from arg1.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.velvara.mobile.utility.network.DHNetworkUtil;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.ApAddContract.ApAddPresenterApi;
import com.mm.android.deviceaddmodule.contract.ApAddContract.ApAddView;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.ref.WeakReference;

public class ApAddPresenter implements ApAddPresenterApi {
    WeakReference<ApAddView> viewRef;
    AddApResult apResult;

    public ApAddPresenter(ApAddView view ){
        viewRef = new WeakReference<>(view);
    }

    private void showApInfo(){
        DeviceAddDetail infoDetail = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        if( infoDetail!=null ){
            // The image URL comes from the introduction params under
            // AccessoryModeFinishDeviceImage; without an introduction detail no image is shown,
            // and without a stored result no name is set.
            String imageUrl = infoDetail.getParams().get("AccessoryModeFinishDeviceImage");
            viewRef.get().showDeviceImage(imageUrl);
        }

        if( apResult!=null ){
            viewRef.get().setName(apResult.getApName());
        }
    }



    @Override
    public void submitConfig() {
        if( !DHNetworkUtil.isNetworkAvailable(viewRef.get().getHostActivity()) ){
            viewRef.get().showToastRes(R.string.add_device_common_network_exception);
            return;
        }

        String name = viewRef.get().getName();
        if( TextUtils.isEmpty(name) ){
            viewRef.get().showToastRes(R.string.add_device_dev_name_hint);
            return;
        }

        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        // The start event is posted only after both checks pass, so the early-return toasts leave
        // no pending start event; the matching finish event comes from the handler.
        viewRef.get().postStartEvent();
        final String gatewayMac = info.getGatewayInfo().getAddress();
        final String productSn = info.getDeviceSn();
        final String finalName = name;
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Results arriving after the view is gone or inactive are dropped entirely,
                // including the finish event.
                if (viewRef.get() != null && viewRef.get().isViewActive()) {
                    viewRef.get().postFinishEvent();
                    if (1 == msg.what) {
                        // For result 1, obj holds a boolean; when true, clearApKeyFull is called
                        // with this gateway, serial and name before finishing.
                        boolean use = (boolean)msg.obj;
                        if( use ){
                            ProviderFactory.getDeviceCacheManager().clearApKeyFull(gatewayMac, productSn, finalName);
                        }
                        finishApConfig();
                    } else {
                        viewRef.get().showToastRes( ErrorMessages.getErrorResId(msg.arg1));
                    }

                }
            }
        };

        boolean hasModifyName = false;
        if( info.hasAbility("ModifyName") ){
            hasModifyName = true;
        }

        DeviceAddManager.getInstance().addDevice(gatewayMac, productSn, finalName, hasModifyName, handler);
    }

    @Override
    public void onApAddResult(AddApResult apResult) {
        this.apResult = apResult;

        showApInfo();
    }

    private void finishApConfig(){
        viewRef.get().postStartEvent();
        String mac = DeviceAddManager.getInstance().getDeviceAddInfo().getGatewayInfo().getAddress();
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (viewRef.get() != null && viewRef.get().isViewActive()) {
                    viewRef.get().postFinishEvent();
                    if (1 != msg.what) {
                        viewRef.get().showToastRes(ErrorMessages.getErrorResId(msg.arg1));
                    }

                    // finishBind runs after the reload whether it succeeded or not; a failure only
                    // adds an error toast first.
                    viewRef.get().finishBind();
                }
            }
        };

        ProviderFactory.getDeviceCacheManager().loadDeviceAsync(mac, handler);
    }
}
