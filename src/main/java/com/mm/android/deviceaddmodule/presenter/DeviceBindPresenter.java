/*
 * Binds a device through a chain of asynchronous requests. bindDevice shows loading and asks
 * DeviceAddManager to bind. On success (what == 1) it queries introduction info for the serial,
 * and if no detail comes back it fetches that info instead; both paths end in notifyBindDone,
 * which hides loading and posts a BIND_DONE event on the default EventBus. A bind failure hides
 * loading, shows the message for the error code and calls onRequestFinished. The view is held
 * weakly, and each handler does nothing once the view is gone or inactive.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import com.mm.android.deviceaddmodule.contract.DeviceBindContract;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;

/**
 * 设备绑定控制器
 */
public class DeviceBindPresenter implements DeviceBindContract.DeviceBindPresenterContract {


    /**
     * Weak, so pending callbacks do not keep the view alive; get() can return null once the view
     * is collected.
     */
    WeakReference<DeviceBindContract.DeviceBindView> viewRef;

    public DeviceBindPresenter(DeviceBindContract.DeviceBindView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void bindDevice(final String code, final String deviceSn) {
        // The loading indicator stays up across all the chained requests until notifyBindDone or
        // the error branch dismisses it.
        viewRef.get().showLoading();
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The first clause already ensures non-null, so this reduces to a live view that
                // reports isActive().
                if (viewRef.get() != null && (viewRef.get() == null || viewRef.get().isActive())) {
                    if (msg.what == 1) {
                        queryDeviceInfo(deviceSn);
                    } else {
                        viewRef.get().dismissLoading();
                        // arg1 carries the error code that ErrorMessages turns into display text.
                        viewRef.get().showError(ErrorMessages.getErrorMessage(msg.arg1));
                        viewRef.get().onRequestFinished();
                    }
                }
            }
        };
        DeviceAddManager.getInstance().bindDevice(code, "", deviceSn, handler);
    }

    @Override
    public void clearCache() {
        DeviceAddManager.getInstance().getDeviceAddInfo().clearCache();
    }

    private void queryDeviceInfo(final String deviceSn) {
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (viewRef.get() != null && (viewRef.get() == null || viewRef.get().isActive())) {
                    // A failed query (what != 1) and a successful one with a null obj both fall
                    // through to checkBindResult.
                    DeviceAddDetail detail = null;
                    if (msg.what == 1) {
                        detail = (DeviceAddDetail) msg.obj;
                    }

                    if (detail == null) {
                        checkBindResult(deviceSn);
                    } else {
                        notifyBindDone();
                    }
                }
            }
        };
        DeviceAddManager.getInstance().queryIntroductionInfo(deviceSn, handler);
    }

    private void checkBindResult(final String deviceSn) {
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (viewRef.get() != null && (viewRef.get() == null || viewRef.get().isActive())) {
                    // Completes whatever the message holds, so a failed fetch still ends the flow
                    // with BIND_DONE.
                    notifyBindDone();
                }
            }
        };
        DeviceAddManager.getInstance().fetchIntroductionInfo(deviceSn, handler);
    }

    /**
     * Only reached from handlers that have already checked that the view is live and active.
     */
    private void notifyBindDone() {
        viewRef.get().dismissLoading();
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.BIND_DONE));
    }
}
