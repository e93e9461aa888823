/*
 * Hosts the key list screen: it builds the fragment and a presenter for the channel named by the
 * CHANNEL_UUID extra, wires them together and places the fragment in the common container.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.keys;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * 设备密钥主Activity
 */

public class DevKeysActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        // Skipped on re-creation, when the fragment manager restores the fragment itself.
        if(savedInstanceState == null){
            DevKeysFragment devKeysFragment = new DevKeysFragment();
            DevKeysContract.Presenter presenter = new DevKeysPresenter(this, getIntent().getStringExtra("CHANNEL_UUID"), devKeysFragment);
            devKeysFragment.setPresenter(presenter);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, devKeysFragment).commit();
        }
    }
}
