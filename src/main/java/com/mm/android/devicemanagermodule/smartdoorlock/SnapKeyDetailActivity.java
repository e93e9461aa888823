/*
 * Hosts SnapKeyDetailFragment with the intent extras as its arguments. When SnapKeyWaitFragment is
 * the visible fragment, the back key goes to it; otherwise back gets default handling.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.CommonUtils;

public class SnapKeyDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Added only on a fresh start; after recreation the fragment manager restores the
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            SnapKeyDetailFragment snapKeyDetailFragment = new SnapKeyDetailFragment();
            snapKeyDetailFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, snapKeyDetailFragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment visibleFragment = CommonUtils.getVisibleFragment(this);
            if (visibleFragment != null && visibleFragment instanceof SnapKeyWaitFragment) {
                // The wait fragment's return value decides whether the key is consumed.
                return ((SnapKeyWaitFragment) visibleFragment).onBackPressed();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
