/*
 * Hosts the scene-mode configuration screen. launch passes the device under "DEVICE_INFO" and the
 * current mode under "key_scene_mode". createFragment delegates to createConfigFragment, so a
 * subclass can supply a different config fragment. Back presses are offered to the fragment first.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseSingleFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class GatewayModeConfigActivity extends BaseSingleFragmentActivity {

    public static void launch(Activity activity, String model, DHDevice device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICE_INFO", device);
        bundle.putString("key_scene_mode", model);
        Intent intent = new Intent(activity, GatewayModeConfigActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected BaseFragment createFragment() {
        return createConfigFragment();
    }

    protected GatewayModeConfigFragment createConfigFragment() {
        return new GatewayModeConfigFragment();
    }

    @Override
    public void onBackPressed() {
        // The hosted fragment must be a GatewayModeConfigFragment or this cast fails. Default back
        // handling runs only when the fragment reports it did not handle the press.
        if (!((GatewayModeConfigFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
