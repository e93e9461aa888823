/*
 * Hosts the verification-code step of snap key creation. On first creation it builds
 * SnapKeyValidCodeFragment from the GenerateSnapKeyParam passed as SNAP_KEY_REQUEST_PARAM. The
 * back key goes to SnapKeyWaitingFragment whenever that fragment is the visible one.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.utils.UiUtils;

public class SnapKeyObtainActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // Skipped on recreation, because the fragment manager restores the existing fragment and a
        // second replace would swap in a new one.
        if (null == savedInstanceState) {
            GenerateSnapKeyParam param = (GenerateSnapKeyParam) getIntent().getSerializableExtra("SNAP_KEY_REQUEST_PARAM");
            SnapKeyValidCodeFragment fragment = SnapKeyValidCodeFragment.newInstance(param);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = UiUtils.getVisibleFragment(this);
            // The fragment's onBackPressed result becomes this method's return value, so the
            // fragment decides whether the key is consumed; other fragments get the default
            // handling.
            if (fragment != null && fragment instanceof SnapKeyWaitingFragment) {
                return ((SnapKeyWaitingFragment) fragment).onBackPressed();
            }
        }

        return super.onKeyDown(keyCode, ev);
    }
}
