/*
 * Renders a QR code from the device-add Wi-Fi details and manages window brightness while it is
 * shown. loadQrCode builds a token from the stored SSID, password and device serial via
 * CryptoUtils, draws it as a square of 264 dp per side, and passes it to the view only if a bitmap
 * came back. The brightness calls form a sequence: recordBrightness saves the window's current
 * value, raiseBrightness sets 0.8, and restoreBrightness writes the saved value back.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import com.mm.android.deviceaddmodule.contract.QrCodeContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.helper.HelpTipHelper;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.UiUtils;

/**
 * 二维码控制器
 */
public class QrCodePresenter implements QrCodeContract.QrCodePresenterContract {

    WeakReference<QrCodeContract.QrCodeView> viewRef;
    /**
     * Stays 0.0f until recordBrightness runs, so restoring without recording first writes 0.0.
     */
    float originalBrightness; //初始亮度

    public QrCodePresenter(QrCodeContract.QrCodeView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void loadQrCode() {
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        DeviceAddInfo.WifiInfo wifiInfo = info.getWifiInfo();
        // Without Wi-Fi info the view is left unchanged.
        if (wifiInfo != null) {
            String token = CryptoUtils.generateToken(wifiInfo.getSsid(), wifiInfo.getPassword(), info.getDeviceSn());
            // Both sides are converted from dp using the view's context, so the pixel size depends
            // on screen density.
            Bitmap bitmap = HelpTipHelper.createQrCode(token, UiUtils.dip2px(viewRef.get().getContext(), 264.0F), UiUtils.dip2px(viewRef.get().getContext(), 264.0F));
            if (bitmap != null) {
                viewRef.get().setQrCode(bitmap);
            }
        }
    }

    @Override
    public void recordBrightness(Activity mActivity) {
        // This is the window's override value; a negative value (BRIGHTNESS_OVERRIDE_NONE) means
        // the system setting applies, and writing it back later returns control to the system.
        originalBrightness = readBrightness(mActivity);
    }

    @Override
    public void raiseBrightness(Activity mActivity) {
        //直接设置屏幕亮度为0.8
        setBrightness(0.8f, mActivity);
    }

    @Override
    public void restoreBrightness(Activity mActivity) {
        setBrightness(originalBrightness, mActivity);
    }

    private void setBrightness(float brightness, Activity mActivity) {
        //Window对象表现一个顶级窗口，负责处理标准的UI元素(如背景和标题)，提供布局参数。WindowManager对象决定小部件的出现
        Window window = mActivity.getWindow();
        //WindowManager.LayoutParams:窗口或窗口管理器中，窗口的布局参数及标签管理器
        WindowManager.LayoutParams lp = window.getAttributes();
        // Valid overrides run from 0 to 1; 0.8 from raiseBrightness is near full brightness.
        lp.screenBrightness = brightness;
        // Changing lp alone has no effect; setAttributes must be called to apply it to the window.
        window.setAttributes(lp);
    }

    /**
     * Reads the current brightness of the activity's window.
     */
    private float readBrightness(Activity mActivity) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        return lp.screenBrightness;
    }

}
