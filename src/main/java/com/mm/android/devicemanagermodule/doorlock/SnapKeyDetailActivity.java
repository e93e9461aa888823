/*
 * Hosts SnapKeyDetailFragment1 and passes the intent extras through as its arguments. The fragment
 * is added only on first creation, because the fragment manager restores it after recreation.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class SnapKeyDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        if (savedInstanceState == null) {
            SnapKeyDetailFragment1 fragment = new SnapKeyDetailFragment1();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }
    }
}
