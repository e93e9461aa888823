/*
 * Hosts SirenSettingFragment in the shared activity layout, adding it only on first creation so
 * the fragment manager's restored instance is reused after recreation. start passes the channel
 * uuid under the fragment's key, which the fragment reads as its arguments.
 */
package com.mm.android.devicemanagermodule.brightsiren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class SirenSettingActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        if (savedInstanceState == null) {
            SirenSettingFragment fragment = SirenSettingFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment)
                                      .commitAllowingStateLoss();
        }
    }

    /**
     * The intent extras become the fragment's arguments unchanged, so the key must match
     * SirenSettingFragment.KEY_UUID.
     */
    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, SirenSettingActivity.class);
        intent.putExtra(SirenSettingFragment.KEY_UUID, uuid);
        context.startActivity(intent);
    }
}
