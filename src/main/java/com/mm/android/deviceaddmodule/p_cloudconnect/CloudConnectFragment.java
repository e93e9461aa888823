/*
 * Concrete cloud-connecting screen with two entry modes chosen by a boolean argument. startConnect
 * starts the countdown, then either binds the device to the account or asks the presenter to
 * connect to the cloud, updating the tip text to match. A platform timeout records a statistics
 * event and opens the cloud timeout error page. The rest forward presenter requests to
 * DeviceAddNavigation pages.
 */
package com.mm.android.deviceaddmodule.p_cloudconnect;

import android.os.Bundle;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.deviceaddmodule.presenter.ErrorTipPresenter;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CloudConnectFragment extends BaseCloudFragment {

    public CloudConnectFragment() {

    }

    public static CloudConnectFragment newInstance() {
        CloudConnectFragment fragment = new CloudConnectFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The flag is stored under "BaseCloudType"; newInstance() leaves it out, so startConnect then
     * treats it as false and connects to the cloud.
     */
    public static CloudConnectFragment newInstanceWithCloudType(boolean isCloudNumberCallback) {
        CloudConnectFragment fragment = new CloudConnectFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("BaseCloudType", isCloudNumberCallback);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showBindingAccount() {
        // This sets the text and also starts the binding request, so calling it from elsewhere
        // begins a new bind.
        tipText.setText(R.string.add_device_binding_to_account);
        presenter.bindDeviceToAccount();
    }

    @Override
    public void showCountdown(int countdownTime) {
        countDownView.setCountdownTime(countdownTime);
    }

    @Override
    public void showMiddleTime(int middleTime) {
        countDownView.setMiddleTime(middleTime);
    }

    @Override
    public void openWifiList() {
        DeviceAddNavigation.openWifiListPage(this);
    }

    @Override
    public void openHelpPage() {
        DeviceAddNavigation.openHelpPage(this);
    }

    @Override
    public void openCloudAccount() {
        DeviceAddNavigation.openCloudConnectPage(this);
    }

    @Override
    public void onPlatformTimeout() {
        ProviderFactory.getStatisticsProvider().recordEvent("J10_device_connecting_platform_timeout", "J10_device_connecting_platform_timeout");
        // The timeout event is recorded before navigating to the cloud timeout page.
        DeviceAddNavigation.openPage(this, ErrorTipPresenter.CLOUD_TIMEOUT);
    }

    @Override
    public void startConnect() {
        boolean isCloudType = false;
        if (getArguments() != null && getArguments().containsKey("BaseCloudType")) {
            isCloudType = getArguments().getBoolean("BaseCloudType");
        }
        // The countdown starts before the branch, so both the binding and the connecting path run
        // under the same timer.
        countDownView.startCountDown();

        if (isCloudType) {
            showBindingAccount();
        } else {
            tipText.setText(R.string.add_device_connect_cloud_please_wait);
            presenter.connectCloud();
        }
    }

    @Override
    public void cancelConnect() {
        presenter.cancelConnect();
    }

}
