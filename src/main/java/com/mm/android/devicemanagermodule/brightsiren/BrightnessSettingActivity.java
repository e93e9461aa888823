/*
 * Hosts BrightnessSettingFragment in the shared activity layout and lets it intercept the back
 * key. start packs the channel uuid and current brightness into intent extras, and onCreate passes
 * those extras on unchanged as the fragment's arguments.
 */
package com.mm.android.devicemanagermodule.brightsiren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class BrightnessSettingActivity extends BaseFragmentActivity {
    
    private BaseFragment fragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Add the fragment only on first creation. After recreation the fragment manager restores
        // it, and this field is pointed at the restored instance.
        if (savedInstanceState == null) {
            fragment = BrightnessSettingFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
        } else {
            fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        }
    }
    
    /**
     * Extras are keyed with the fragment's own constants so that its loadChannel finds them; the
     * brightness passed here decides whether the fragment fetches from the device (negative) or
     * shows this value directly.
     */
    public static void start(Context context, String uuid, int brightness) {
        Intent intent = new Intent(context, BrightnessSettingActivity.class);
        intent.putExtra(BrightnessSettingFragment.KEY_UUID, uuid);
        intent.putExtra(BrightnessSettingFragment.KEY_WHITE_LIGHT_BRIGHTNESS, brightness);
        context.startActivity(intent);
    }
    
    @Override
    public void onBackPressed() {
        // The fragment consumes back by returning true, which it does when unsaved changes trigger
        // its discard dialog; a null fragment falls through to default finishing.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
