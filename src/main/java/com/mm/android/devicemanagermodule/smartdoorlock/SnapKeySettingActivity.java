/*
 * Hosts SnapKeySettingFragment in the common container and passes along the launching intent's
 * extras.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class SnapKeySettingActivity extends BaseFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Skipped after recreation, because the fragment manager then restores the fragment
        // itself.
        if (savedInstanceState == null) {
            Fragment fragment = new SnapKeySettingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }
    }
}
