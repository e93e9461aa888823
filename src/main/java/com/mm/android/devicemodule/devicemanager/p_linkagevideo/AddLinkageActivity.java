/*
 * Hosts the add or edit linkage screen. On first creation it reads the AP, the current linkage
 * list and the edited index from the intent extras and places a new AddLinkageFragment in the
 * common container. After a restore it reuses the fragment the manager already holds.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.ArrayList;

public class AddLinkageActivity extends BaseFragmentActivity {

    private AddLinkageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            // With no extras there is nothing to build the fragment from, so the screen closes at
            // once.
            if (bundle == null) {
                finish();
                return;
            }
            fragment = AddLinkageFragment.newInstance((DHAp) bundle.getSerializable("DHAP_INFO"),
                                                      (ArrayList<LinkageInfo>) bundle.getSerializable("result_object_list"),
                                                      bundle.getInt("result_objcet_index"));
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
        } else {
            // The fragment manager recreates the fragment with its own arguments, so only the
            // reference is looked up here; onActivityResult needs it to forward results.
            fragment = (AddLinkageFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
