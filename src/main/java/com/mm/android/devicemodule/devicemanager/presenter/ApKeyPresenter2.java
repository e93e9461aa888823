/*
 * parseKeyBaseBundle fills deviceId and apId from "device_id" and "ap_id" and looks the AP up in
 * the model. Its return value tells whether the AP exists, so callers check it before saveAp or
 * refreshAp, since both dereference apInfo. Each action builds its own BusinessCallback and keeps
 * it in a field so that onDestroy can cancel it. On a true result, both actions show the success
 * toast and close the page.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ApContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.errortip.CodeErrorTip;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Presenter that deletes one AP from its gateway (saveAp) or removes an AP shared to this account
 * (refreshAp), the AP identified by the ids read in parseKeyBaseBundle.
 */
public class ApKeyPresenter2<T extends ApContract.View2, F extends DeviceManagerModel> extends ApBasePresenter<T, F> implements ApContract.Presenter {
    protected DHAp apInfo;
    public ApKeyPresenter2(T view) {
        super(view);
    }

    @Override
    public DHAp getAp() {
        return apInfo;
    }

    @Override
    public boolean parseKeyBaseBundle(Bundle bundle) {
        // The base implementation reads nothing and returns false, so its result is ignored here.
        super.parseKeyBaseBundle(bundle);
        if (bundle != null) {
            deviceId = bundle.getString("device_id");
            apId = bundle.getString("ap_id");
            // With a null bundle, apInfo keeps its earlier value, which is null if nothing has set
            // it yet.
            apInfo = model.getAp(deviceId, apId);
        }
        return apInfo != null;
    }

    /**
     * Each field holds only the latest callback. A second saveAp call replaces the first callback,
     * and onDestroy then cancels only the second one.
     */
    BusinessHandler openKeyCallback, deleteKeyCallback;

    @Override
    public void saveAp() {
        openKeyCallback = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    boolean success = (boolean)msg.obj;
                    // A false result shows nothing and leaves the page open. Only true closes it.
                    if (success) {
                        viewRef.get().showToastInfo(R.string.device_manager_key_operate_success);
                        viewRef.get().closePage();

                    }
                } else {
                    // Here the error text is looked up from arg1 alone, without the view's
                    // context.
                    viewRef.get().showToastInfo(CodeErrorTip.getMessage(msg.arg1));
                }
            }
        };
        // The AP id is taken from apInfo, so parseKeyBaseBundle must have returned true before
        // this call.
        ProviderFactory.getDHApNetProvider().deleteLinkage(deviceId, apInfo.getApId(), openKeyCallback);
    }

    @Override
    public void refreshAp() {
        // Removes the shared AP from this account. The result handling is the same as in saveAp.
        deleteKeyCallback = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (!viewRef.get().isViewActive()) {
                    return;
                }

                if (msg.what == 1) {
                    boolean success = (boolean)msg.obj;
                    if (success) {
                        viewRef.get().showToastInfo(R.string.device_manager_key_operate_success);
                        viewRef.get().closePage();

                    }
                } else {
                    viewRef.get().showToastInfo(CodeErrorTip.getMessage(msg.arg1));
                }
            }
        };
        // This call goes through the device provider, not the AP provider, but uses the same
        // deviceId and AP id as saveAp.
        ProviderFactory.getDHDeviceNetProvider().removeDevice(deviceId, apInfo.getApId(), deleteKeyCallback);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy releases the model first. Both callbacks are cancelled after that.
        super.onDestroy();
        if (openKeyCallback != null) {
            openKeyCallback.cancle();
            openKeyCallback = null;
        }

        if (deleteKeyCallback != null) {
            deleteKeyCallback.cancle();
            deleteKeyCallback = null;
        }
    }
}
