/*
 * Hosts UnbindApplyQueryFragment in the common container layout, passing the launching intent's
 * extras as its arguments so the fragment can read the apply id and device id.
 */
package com.mm.android.lc.unbinddevice;

import android.os.Bundle;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class UnbindApplyQueryActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        UnbindApplyQueryFragment mFragment = new UnbindApplyQueryFragment();
        Bundle args = getIntent().getExtras();
        mFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, mFragment).commit();
    }
}
