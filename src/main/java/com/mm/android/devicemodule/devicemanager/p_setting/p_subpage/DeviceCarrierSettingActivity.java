/*
 * Single-fragment screen that hosts the carrier settings editor for one device and sends back
 * presses to that fragment first.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseSingleFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceCarrierSettingActivity extends BaseSingleFragmentActivity {

    @Override
    protected BaseFragment createFragment() {
        return newFragment();
    }

    public static void start(Activity activity, DHDevice device) {
        Bundle bundle = new Bundle();
        // Uses the same DHDEVICE_INFO key that DeviceCarrierSettingFragment reads from its
        // arguments in onCreate.
        bundle.putSerializable("DHDEVICE_INFO", device);

        Intent intent = new Intent(activity, DeviceCarrierSettingActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    protected DeviceCarrierSettingFragment newFragment() {
        return new DeviceCarrierSettingFragment();
    }

    @Override
    public void onBackPressed() {
        // The cast expects createFragment's result. Because
        // DeviceCarrierSettingFragment.onBackPressed always returns true, super runs only if the
        // fragment type changes.
        if (!((DeviceCarrierSettingFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
