/*
 * Hosts the key rename screen, adding the fragment only on first creation; the fragment reads its
 * data from this activity's intent rather than from arguments.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApKeyRenameActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        if(savedInstanceState == null) {
            final ApKeyRenameFragment fragment = new ApKeyRenameFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
