/*
 * Hosts DeviceBaseInfoFragment in R.id.comment, giving it the launching Intent's extras as
 * arguments, and forwards activity results to whichever fragment occupies that container.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class DeviceBaseInfoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_frame_layout);
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            DeviceBaseInfoFragment mDeviceTypeFragment = new DeviceBaseInfoFragment();
            mDeviceTypeFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment,mDeviceTypeFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looked up on each result; when the container is empty, nothing is forwarded.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
