/*
 * Hosts the alarm-plan list. On first creation it builds an AlarmPlanFragment, copies the channel
 * id, device id and the REMIND_EANBLE flag from the launching intent into its arguments, and
 * places it in the R.id.comment container.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class AlarmPlanActivity extends BaseFragmentActivity {
    private AlarmPlanFragment planFragment;


    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmplan_layout);
        // On recreation the fragment manager restores the existing fragment, so a new one is made
        // only when there is no saved state.
        if (savedInstanceState == null) {
            showPlanFragment();
        }
    }

    private synchronized void showPlanFragment() {
        planFragment = new AlarmPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", getIntent().getStringExtra("channel_id"));
        bundle.putString("device_id", getIntent().getStringExtra("device_id"));
        // The flag defaults to true when the intent omits it.
        bundle.putBoolean("REMIND_EANBLE", getIntent().getBooleanExtra("REMIND_EANBLE", true));
        planFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, planFragment).commitAllowingStateLoss();
    }
}
