/*
 * Hosts the more-settings page, choosing the channel page when the intent extras hold
 * "DHCHANNEL_INFO" and otherwise the device page when they hold "DHDEVICE_INFO"; with no extras it
 * finishes at once.
 */
package com.mm.android.devicemodule.devicemanager.p_moresetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceMoreSettingActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        Fragment fragment = null;
        if (bundle.containsKey("DHCHANNEL_INFO")) {
            fragment = ChannelMoreSettingFragment.showChannel((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
        } else if (bundle.containsKey("DHDEVICE_INFO")) {
            fragment = DeviceNoChannelMoreSettingFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"));
        }
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation to avoid two copies in the container.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to whichever fragment sits in the container, so the settings page
        // sees it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
