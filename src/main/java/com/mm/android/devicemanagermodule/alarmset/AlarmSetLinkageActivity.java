/*
 * Hosts AlarmSetLinkageFragment in the activity_device_detail layout and passes the intent's
 * "ap_uuid" extra on as the fragment's "ap_uuid" argument.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class AlarmSetLinkageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one along with its arguments.
        if (savedInstanceState == null) {
            AlarmSetLinkageFragment fragment = new AlarmSetLinkageFragment();
            Bundle arguments = new Bundle();
            arguments.putString("ap_uuid", getIntent().getStringExtra("ap_uuid"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
        }
    }

}
