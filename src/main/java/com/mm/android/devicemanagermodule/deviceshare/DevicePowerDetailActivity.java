/*
 * Hosts the power detail screen by inflating the shared single-container layout and placing a
 * DevicePowerDetailFragment in it, with the launching intent's extras as the fragment's arguments.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * 查看权限详情的界面.
 */
@Route(path = "/DeviceManagerModule/activity/DevicePowerDetailActivity")
public class DevicePowerDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing fragment with its arguments and adding another would stack
        // a second one.
        if (null == savedInstanceState) {
            DevicePowerDetailFragment fragment = new DevicePowerDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }

}
