/*
 * Hosts WhiteLightSettingFragment in the shared activity layout, creating it only on first
 * creation so a restored instance is kept after recreation. start puts the channel uuid in the
 * intent extras, which the fragment receives as its arguments.
 */
package com.mm.android.devicemanagermodule.brightsiren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class WhiteLightSettingActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        if (savedInstanceState == null) {
            WhiteLightSettingFragment fragment = WhiteLightSettingFragment
                    .newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The key must match WhiteLightSettingFragment.KEY_UUID, since the fragment finishes the
     * activity when it cannot find a channel for it.
     */
    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, WhiteLightSettingActivity.class);
        intent.putExtra(WhiteLightSettingFragment.KEY_UUID, uuid);
        context.startActivity(intent);
    }
}
