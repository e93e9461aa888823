/*
 * Presenter for the soft-AP guide steps, holding the view weakly. The constructor creates a
 * WifiConnector on the application context, reads the device introduction and serial from the
 * shared DeviceAddInfo, and shows the text, the image and, on the last step, the reset
 * introduction for the given step. onNext requires the current network to be Wi-Fi, then
 * checkWifiSsid shows an SSID error or moves to the next step. Any message reaching the handler,
 * including the one timeoutRunnable posts, ends in onConnectFailed, which posts the finish event,
 * shows a failure toast and clears connecting.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velvara.mobile.utility.network.DHNetworkUtil;
import com.velvara.mobile.utility.network.WifiConnector;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.SoftApContract.SoftApPresenterApi;
import com.mm.android.deviceaddmodule.contract.SoftApContract.SoftApView;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;

import java.lang.ref.WeakReference;

public class SoftApPresenter implements SoftApPresenterApi {
    WeakReference<SoftApView> viewRef;
    DeviceAddDetail devIntroduction;
    String deviceSn;
    WifiConnector networkHelper;
    boolean connecting;
    String resetIntroduction;
    private int timeoutMillis = 10 * 1000;

    /**
     * step is zero-based; stepCount starts at 1, so a device without introduction data has a
     * single step and step 0 counts as the last.
     */
    int step = 0;
    int stepCount = 1;

    public SoftApPresenter(SoftApView view, int nextStep) {
        viewRef = new WeakReference<>(view);
        networkHelper = new WifiConnector(viewRef.get().getHostActivity().getApplicationContext());
        devIntroduction = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        deviceSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        step = nextStep;
        initGuideSteps();
    }

    private void initGuideSteps() {
        if (devIntroduction != null) {
            resetIntroduction = devIntroduction.getHeaders().get("SoftAPModeResetGuideIntroduction");

            String stepIntro = devIntroduction.getHeaders().get("SoftAPModeGuidingStepOneIntroduction");
            String stepImage = devIntroduction.getParams().get("SoftAPModeGuidingStepOneImage");
            String stepIntro2 = devIntroduction.getHeaders().get("SoftAPModeGuidingStepTwoIntroduction");
            String stepImage2 = devIntroduction.getParams().get("SoftAPModeGuidingStepTwoImage");
            String stepIntro3 = devIntroduction.getHeaders().get("SoftAPModeGuidingStepThreeIntroduction");
            String stepImage3 = devIntroduction.getParams().get("SoftAPModeGuidingStepThreeImage");
            String stepIntro4 = devIntroduction.getHeaders().get("SoftAPModeGuidingStepFourIntroduction");
            String stepImage4 = devIntroduction.getParams().get("SoftAPModeGuidingStepFourImage");

            // The step count is the last step that has an introduction
            if (!TextUtils.isEmpty(stepIntro)) {
                stepCount = 1;
            }
            if (!TextUtils.isEmpty(stepIntro2)) {
                stepCount = 2;
            }
            if (!TextUtils.isEmpty(stepIntro3)) {
                stepCount = 3;
            }
            if (!TextUtils.isEmpty(stepIntro4)) {
                stepCount = 4;
            }

            // With introductions for steps one and three only, stepCount ends at 3, so step 2 is
            // treated as last and gets the reset introduction even though its own text is empty.
            if (step == stepCount - 1) {
                viewRef.get().showResetIntroduction(resetIntroduction);
            }
            // Steps above 3 show no image or text.
            if (step == 0) {
                viewRef.get().showStepImage(stepImage);
                viewRef.get().showStepText(stepIntro);
            } else if (step == 1) {
                viewRef.get().showStepImage(stepImage2);
                viewRef.get().showStepText(stepIntro2);
            } else if (step == 2) {
                viewRef.get().showStepImage(stepImage3);
                viewRef.get().showStepText(stepIntro3);
            } else if (step == 3) {
                viewRef.get().showStepImage(stepImage4);
                viewRef.get().showStepText(stepIntro4);
            }

        }
    }

    public boolean isWifiConnected() {
        DHNetworkUtil.NetworkType type = DHNetworkUtil.getNetworkType(viewRef.get().getHostActivity());
        if (DHNetworkUtil.NetworkType.NETWORK_WIFI.equals(type)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isLastStep() {
        // Uses the same test as the constructor's reset-introduction check.
        return step == stepCount - 1;
    }

    @Override
    public void onNext() {
        if (!isWifiConnected()) {
            viewRef.get().showToastRes(R.string.add_device_con_wifi);
            return;
        }

        checkWifiSsid();
    }

    public void checkWifiSsid() {
        WifiInfo info = networkHelper.getConnectionInfo();
        String name = info.getSSID();
        // Quotes are stripped, so "\"Home\"" becomes Home; the placeholder "<unknown ssid>" means
        // no readable SSID, so the SSID error is shown instead of advancing.
        name = name.replaceAll("\"", "");
        if ("<unknown ssid>".equals(name)) {
            viewRef.get().showSsidError();
        } else {
            viewRef.get().goToNextStep();
        }
    }

    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends message 0 to handler; the handler field is read only when run executes, after
            // the object is fully constructed.
            handler.obtainMessage(0).sendToTarget();
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() != null && viewRef.get().isViewActive()) {
            }

            onConnectFailed();
        }
    };

    private void onConnectFailed() {
        viewRef.get().postFinishEvent();
        viewRef.get().showToastRes(R.string.add_device_softap_connect_failed);
        // Clearing connecting marks that no connection attempt is in progress any longer.
        connecting = false;
    }
}
