/*
 * Screen that hosts a new UnbindApplyAddFragment in the common activity layout's container,
 * replacing any fragment already there.
 */
package com.mm.android.lc.unbinddevice;

import android.os.Bundle;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class UnbindApplyAddActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        UnbindApplyAddFragment fragment = new UnbindApplyAddFragment();
        // commit is asynchronous, so the fragment attaches after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
    }
}
