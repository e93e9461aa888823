/*
 * Shows the snapshot key detail fragment and passes this activity's intent extras to it as
 * arguments; the fragment is added only when there is no saved state to restore it from.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApSnapKeyDetailActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        if(savedInstanceState == null) {
            final ApSnapKeyDetailFragment fragment = new ApSnapKeyDetailFragment();
            fragment.setArguments(this.getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
