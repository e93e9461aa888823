/*
 * Hosts DeviceEletricFragment in the shared single-container layout. launch passes the channel
 * UUID as the CHANNEL_UUID extra, and newInstance receives the intent that carries it.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class DeviceEletricActivity extends BaseFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Added only on first creation, because after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            DeviceEletricFragment fragment = DeviceEletricFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }

    public static void launch(Activity context, String channelKey) {
        Intent intent = new Intent(context, DeviceEletricActivity.class);
        intent.putExtra("CHANNEL_UUID", channelKey);
        context.startActivity(intent);
    }
}
