/*
 * Entry screen, reached through its route path, for a channel's defence settings. onCreate takes
 * the device and channel IDs from the intent and looks the channel up in the device cache. A
 * non-PaaS device is handed to a page from the custom device provider, opened with request code
 * 215. Any other device gets a DefenceSettingFragment that receives the same intent extras.
 * Results are forwarded to that fragment, and the activity finishes when the 215 request returns.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.ProviderFactory;

@Route(path = "/DHDeviceModule/activity/DefenceSettingActivity")
public class DefenceSettingActivity extends BaseFragmentActivity {
    DefenceSettingFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_frame_layout);
        // Runs only on first creation, so a restored activity does not put a second fragment into
        // the frame.
        if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() != null){
            String deviceId = getIntent().getStringExtra("device_id");
            String channelId  = getIntent().getStringExtra("channel_id");
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
                return;
            }
            // Returning early on missing IDs or an uncached channel leaves the empty frame layout
            // on screen.
            DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId);
            if (channel == null || channel.getDhDevice() == null){return;}

            if (channel.getDhDevice().isNonPaasDevice()){
                // Non-PaaS devices are handled by a separate page; this activity closes when it returns
                Bundle bundleDevice = new Bundle();
                bundleDevice.putString("device_id", deviceId);
                bundleDevice.putString("channel_id", channelId);
                ProviderFactory.getDHDeviceCustomProvider().openDefenceSetting(this, 215, bundleDevice);
            }
            else {
                fragment = new DefenceSettingFragment<>();
                fragment.setArguments(getIntent().getExtras());

                getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment handles the sensitivity page's result under request code 202, so results
        // are passed to it here.
        if (fragment != null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (215 == requestCode){
            finish();
        }
    }
}
