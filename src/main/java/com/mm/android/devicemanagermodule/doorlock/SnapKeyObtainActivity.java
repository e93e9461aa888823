/*
 * Hosts an IdentityVerifyFrgment1 in the shared container and gives it the launching intent's
 * extras as arguments.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class SnapKeyObtainActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it along with its arguments.
        if(savedInstanceState == null) {
            IdentityVerifyFrgment1 fragment = new IdentityVerifyFrgment1();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
