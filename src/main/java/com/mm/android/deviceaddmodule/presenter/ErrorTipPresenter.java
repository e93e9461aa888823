package com.mm.android.deviceaddmodule.presenter;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.ErrorTipContract;

import java.lang.ref.WeakReference;

/**
 * The tips of the add flow, by index: a help tip (the page can go back to where it came from) or a
 * failure (the flow ends on back).
 */
public class ErrorTipPresenter implements ErrorTipContract.Presenter {
    /** The phone is to join the Wi-Fi that the device will use. */
    public static final int WIFI_SETTINGS = 1002;
    /** How to reset the device, to add it again. */
    public static final int DEVICE_RESET_HELP = 7001;
    /** The device did not reach the cloud in time. */
    public static final int CLOUD_TIMEOUT = 6002;
    /** How to reset an accessory. */
    public static final int AP_RESET_HELP = 7002;
    /** How to reset an accessory paired to a hub. */
    public static final int HUB_AP_RESET_HELP = 7003;
    /** How to reset a hub. */
    public static final int HUB_RESET_HELP = 7004;
    /** The accessory did not pair. */
    public static final int AP_PAIR_FAILED = 8002;

    WeakReference<ErrorTipContract.View2> viewRef;
    private int errorIndex;

    public ErrorTipPresenter(ErrorTipContract.View2 view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void initErrorTip(int errorIndex) {
        this.errorIndex = errorIndex;
        ErrorTipContract.View2 view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (errorIndex) {
            case WIFI_SETTINGS:
                view.showTipWithTwoTexts(R.string.add_device_tip_wifi_settings, R.string.add_device_tip_wifi_settings2, null, false);
                break;
            case CLOUD_TIMEOUT:
                view.showTipWithTwoTexts(R.string.add_device_tip_cloud_timeout, R.string.add_device_tip_cloud_timeout2, null, false);
                break;
            case DEVICE_RESET_HELP:
                view.showTipWithTextRes(R.string.add_device_tip_device_reset, null, false);
                view.hideHelpLayout();
                break;
            case AP_RESET_HELP:
            case HUB_AP_RESET_HELP:
                view.showTipWithTextRes(R.string.add_device_tip_ap_reset, null, false);
                view.hideHelpLayout();
                break;
            case HUB_RESET_HELP:
                view.showTipWithTextRes(R.string.add_device_tip_hub_reset, null, false);
                view.hideHelpLayout();
                break;
            case AP_PAIR_FAILED:
                view.showTipWithTwoTexts(R.string.add_device_tip_ap_pair_failed, R.string.add_device_tip_ap_pair_failed2, null, false);
                break;
            default:
                view.showTipWithTextRes(R.string.add_device_tip_failed, null, false);
                break;
        }
    }

    private boolean isHelpTip() {
        return errorIndex == WIFI_SETTINGS || errorIndex == DEVICE_RESET_HELP || errorIndex == AP_RESET_HELP || errorIndex == HUB_AP_RESET_HELP
                || errorIndex == HUB_RESET_HELP;
    }

    /** Failures show no title actions; help tips keep them. */
    @Override
    public boolean isTitleBlank() {
        return !isHelpTip();
    }

    @Override
    public boolean isFinishOnBack() {
        return !isHelpTip();
    }

    @Override
    public boolean canGoBack() {
        return isHelpTip();
    }
}
