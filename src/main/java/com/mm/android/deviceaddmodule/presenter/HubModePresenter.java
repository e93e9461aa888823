/*
 * Loads hub-mode pairing guidance for a device serial and hands it to the view. requestDeviceInfo
 * shows loading and queries introduction info; if that yields no detail it falls back to
 * fetchIntroductionInfo, and both paths end in showIntroduction. showIntroduction ignores the
 * messages and reads the detail from DeviceAddManager's DeviceAddInfo. Callbacks are skipped once
 * the weakly held view is gone or inactive.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import java.lang.ref.WeakReference;

import com.mm.android.deviceaddmodule.contract.HubapGuideContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;

public class HubModePresenter implements HubapGuideContract.HubModePresenterContract {

    WeakReference<HubapGuideContract.HubModeView> viewRef;

    public HubModePresenter(HubapGuideContract.HubModeView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void requestDeviceInfo(final String deviceSn) {
        viewRef.get().showLoading();
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg2) {
                if (viewRef.get() != null && (viewRef.get() == null || viewRef.get().isActive())) {
                    DeviceAddDetail detail = null;
                    // Both a failure and a success with a null obj trigger the fetch fallback.
                    if (msg2.what == 1) {
                        detail = (DeviceAddDetail) msg2.obj;
                    }
                    if (detail == null) {
                        fetchDeviceInfo(deviceSn);
                    } else {
                        showIntroduction();
                    }
                }
            }
        };
        DeviceAddManager.getInstance().queryIntroductionInfo(deviceSn, handler);
    }

    private void fetchDeviceInfo(String deviceSn) {
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg2) {
                if (viewRef.get() != null && (viewRef.get() == null || viewRef.get().isActive())) {
                    // Runs on any result, including failure, so loading is always dismissed here.
                    showIntroduction();
                }
            }
        };

        DeviceAddManager.getInstance().fetchIntroductionInfo(deviceSn, handler);
    }

    private void showIntroduction() {
        // Loading is dismissed and the request marked finished even when no detail is stored, in
        // which case the view gets no introduction at all.
        viewRef.get().dismissLoading();
        viewRef.get().onRequestFinished();
        DeviceAddDetail detail = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        if (detail != null) {
            // Three entries are looked up by fixed keys and handed to the view in the order image
            // URL, pairing text, reset text.
            String connectIntroduction = detail.getIntroductions().get("HubModePairOperationIntroduction");
            String imageUrl = detail.getImages().get("HubModePairStatusImage");

            String resetIntroduction = detail.getIntroductions().get("HubModeResetGuideIntroduction");
            viewRef.get().setIntroduction(imageUrl, connectIntroduction, resetIntroduction);
        }

    }

}
