/*
 * Hosts SnapKeyFragment1. On first creation it builds a SnapKeyPresenter2 from the ap_uuid intent
 * extra and that fragment, then attaches the presenter before committing the fragment.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.contract.SnapKeyPresenter2;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class SnapKeyActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        // Only a fresh start builds and adds the fragment; after recreation the fragment manager
        // brings back the existing one.
        if (savedInstanceState == null) {

            SnapKeyFragment1 fragment = new SnapKeyFragment1();

            SnapKeyPresenter2 presenter = new SnapKeyPresenter2(
                    getIntent().getStringExtra("ap_uuid"),
                    fragment
            );
            fragment.setPresenter(presenter);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }

    }


}
