/*
 * Most methods build a page fragment and hand it to open, which swaps it into the host activity's
 * content container and pushes a back-stack entry under the same tag. Error and help tips are one
 * tip page, picked by an integer code from ErrorTipPresenter. The help page and the Wi-Fi check
 * bypass the fragment stack: the first goes through the custom provider, the second opens an
 * activity by route path. The AP pair route also marks an add as in progress, which the manager's
 * gateway polling needs.
 */
package com.mm.android.deviceaddmodule.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.p_ap.ApBindSuccessFragment;
import com.mm.android.deviceaddmodule.p_ap.ApPairFragment;
import com.mm.android.deviceaddmodule.p_ap.GatewayListFragment;
import com.mm.android.deviceaddmodule.p_ap.TipApLightFragment;
import com.mm.android.deviceaddmodule.p_ap.TipApPowerFragment;
import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide2Fragment;
import com.mm.android.deviceaddmodule.p_ap.hubap.HubapGuide3Fragment;
import com.mm.android.deviceaddmodule.p_bindsuccess.BindSuccessFragment;
import com.mm.android.deviceaddmodule.p_bindsuccess.FreeCloudStorageFragment;
import com.mm.android.deviceaddmodule.p_cloudconnect.CloudConnectFragment;
import com.mm.android.deviceaddmodule.p_errortip.ErrorTipFragment;
import com.mm.android.deviceaddmodule.presenter.ErrorTipPresenter;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Moves the add flow from page to page inside DeviceAddActivity: each page replaces the current
 * one and goes on the back stack under its tag, so back returns to the page before.
 */
public class DeviceAddNavigation {
    /**
     * This string is both the fragment's tag and its back-stack entry name, so the power tip page
     * can be found or popped by it.
     */
    public static final String TIP_POWER_TAG = "tip_power_fragment";

    private DeviceAddNavigation() {
    }

    /**
     * A detached fragment gives a null activity, which the public overload treats as nothing to
     * do.
     */
    private static void open(Fragment from, Fragment page, String tag) {
        open(from.getActivity(), page, tag);
    }

    public static void open(FragmentActivity activity, Fragment page, String tag) {
        // A missing or closing activity gets no transaction, and the request is dropped without
        // notice.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // commitAllowingStateLoss lets the switch run even after the activity has saved its state,
        // but the change is lost if that state is later restored.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.device_add_content, page, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** The tip page of the index (see ErrorTipPresenter). */
    public static void openPage(Fragment from, int code) {
        // The code goes into the tag, so code 3 gives "error_tip_3" and each tip gets its own
        // back-stack entry.
        open(from, ErrorTipFragment.newInstanceWithError(code), "error_tip_" + code);
    }

    public static void gotoErrorTipPage(Fragment from, int code) {
        openPage(from, code);
    }

    public static void gotoHelpPage(Fragment from, int code) {
        openPage(from, code);
    }

    public static void openNetworkConfigPage(Fragment from) {
        openPage(from, ErrorTipPresenter.WIFI_SETTINGS);
    }

    public static void openRecoveryPage(Fragment from) {
        openPage(from, ErrorTipPresenter.DEVICE_RESET_HELP);
    }

    /** The device is waited for on the cloud, then bound. */
    public static void openCloudConnectPage(Fragment from) {
        open(from, CloudConnectFragment.newInstance(), "cloud_connect_fragment");
    }

    public static void openHelpPage(Fragment from) {
        // The provider handles this instead of open, so no back-stack entry is pushed here.
        ProviderFactory.getDeviceAddCustomProvider().openHelpPage(from.getActivity());
    }

    /** The Wi-Fi the phone is on, checked for the device. */
    public static void openWifiListPage(Fragment from) {
        // This opens a separate activity by its route path instead of replacing the current page.
        ARouter.getInstance().build("/DeviceAddModule/activity/WifiCheckActivity").navigation(from.getActivity());
    }

    public static void gotoBindSuccessPage(FragmentActivity activity) {
        // This takes the activity itself, so it can be called where no fragment is at hand.
        open(activity, BindSuccessFragment.newInstance(), "bind_success_fragment");
    }

    public static void gotoFreeCloudStoragePage(Fragment from) {
        open(from, FreeCloudStorageFragment.newInstance(), "free_cloud_storage_fragment");
    }

    /** The account's gateways, one to be chosen for the accessory being added. */
    public static void gotoGatewayListPage(Fragment from) {
        open(from, GatewayListFragment.newInstance(false), "gateway_list_fragment");
    }

    public static void gotoTipApPowerPage(Fragment from) {
        open(from, TipApPowerFragment.newInstance(), TIP_POWER_TAG);
    }

    public static void gotoTipApLightPage(Fragment from) {
        open(from, TipApLightFragment.newInstance(), "tip_ap_light_fragment");
    }

    public static void gotoApPairPage(Fragment from) {
        // This must come before the page opens, because requestGatewayInfo answers only while the
        // flag is set, and without it the pairing poll would end silently.
        DeviceAddManager.getInstance().updateAddState(true);
        open(from, ApPairFragment.newInstance(), "ap_pair_fragment");
    }

    public static void gotoApBindSuccessPage(Fragment from, AddApResult result) {
        open(from, ApBindSuccessFragment.newInstance(result), "ap_bind_success_fragment");
    }

    public static void gotoHubapGuide2Page(Fragment from) {
        open(from, HubapGuide2Fragment.newInstance(), "hubap_guide2_fragment");
    }

    public static void gotoHubapGuide3Page(Fragment from) {
        open(from, HubapGuide3Fragment.newInstance(), "hubap_guide3_fragment");
    }
}
