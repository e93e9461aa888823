/*
 * Hosts AlarmPlanEditFragment on first creation, passing the intent's "RESULT_OBJECT" bundle
 * through unchanged as the fragment's arguments.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class AlarmPlanEditActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basefragment_layout);
        // With saved state, the fragment manager restores the fragment, so none is added.
        if (savedInstanceState == null) {
            AlarmPlanEditFragment f = new AlarmPlanEditFragment();
            f.setArguments(getIntent().getBundleExtra("RESULT_OBJECT"));
            if (!f.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.comment, f).commitAllowingStateLoss();
            }
        }
    }

}
