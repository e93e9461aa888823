/*
 * Hosts the transfer fragment in the content_fragment container and passes the intent extras to it
 * unchanged as its arguments.
 */
package com.mm.android.devicemanagermodule.devicetransfer;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * Transfers a device to another account: hosts DeviceTransferFriendFragment with the intent's
 * DEVICE_UUID, DEVICE_CATALOG and IS_DELETE_DEVICE_DATA.
 */
@Route(path = "/DeviceManagerModule/activity/DeviceTransferActivity")
public class DeviceTransferActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // The fragment is added only on first creation; after a restore the fragment manager
        // brings back the existing one.
        if (savedInstanceState == null) {
            DeviceTransferFriendFragment fragment = new DeviceTransferFriendFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, fragment).commitAllowingStateLoss();
        }
    }
}
