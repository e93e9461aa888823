/*
 * Hosts the snap key detail screen. It builds a SnapKeyDetailFragment from the launching intent's
 * extras, and it hands the back key to a SnapKeyWaitingFragment whenever that fragment is the one
 * on screen.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.entity.SnapKeyItem;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.UiUtils;

/**
 *@ Description:智能门锁--秘钥设置
 */

public class SnapKeyDetailActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // Runs only on first creation. After recreation the fragment manager restores the fragment
        // itself, and adding another would put a duplicate in the container.
        if (savedInstanceState == null) {
            SnapKeyDetailFragment fragment = SnapKeyDetailFragment.newInstance((SnapKeyItem) getIntent().getSerializableExtra("SNAP_KEY_INFO"),
                    getIntent().getStringExtra("SNAP_KEY_INFO_ID"),
                    getIntent().getStringExtra("device_id"),
                    getIntent().getStringExtra("channel_id"));
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Fragment fragment = UiUtils.getVisibleFragment(this);
            // The waiting fragment decides whether the back key is consumed; any other fragment
            // falls through to the default key handling.
            if (fragment != null && fragment instanceof SnapKeyWaitingFragment){
                return ((SnapKeyWaitingFragment)fragment).onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
