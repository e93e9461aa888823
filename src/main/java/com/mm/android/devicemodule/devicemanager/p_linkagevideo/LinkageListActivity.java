/*
 * Hosts the linkage list. On first creation it builds LinkageListFragment from the device_id and
 * ap_id extras and places it in the common container; after a restore nothing is added again.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class LinkageListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            LinkageListFragment fragment = LinkageListFragment.newInstance(bundle.getString("device_id"),
                                                                           bundle.getString("ap_id"));
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
        }
    }

}
