/*
 * Hosts the key list screen by placing an ApKeyListFragment in the shared container. On recreation
 * the fragment manager restores the existing fragment, so a new one is added only on first
 * creation.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApKeyListActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        if (savedInstanceState == null) {
            ApKeyListFragment fragment = new ApKeyListFragment<>();
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
