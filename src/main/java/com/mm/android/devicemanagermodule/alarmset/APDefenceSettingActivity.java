/*
 * Hosts an APDefenceSettingFragment and passes it only the "ap_uuid" extra from the launching
 * intent.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mm.android.devicemanagermodule.R;

public class APDefenceSettingActivity extends FragmentActivity {

    private APDefenceSettingFragment settingFragment;

    @TargetApi(14)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmplan_layout);

        // The fragment is added only on a fresh start. After recreation, the fragment manager
        // restores the earlier one and settingFragment stays null.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private synchronized void addFragment() {
        settingFragment = new APDefenceSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ap_uuid", getIntent().getStringExtra("ap_uuid"));
        settingFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, settingFragment).commitAllowingStateLoss();
    }
    
}
