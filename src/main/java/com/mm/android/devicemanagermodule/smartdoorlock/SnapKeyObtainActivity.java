/*
 * Hosts the snap key obtain flow, starting with an identity verification fragment that receives
 * the launching intent's extras, and hands the back key to SnapKeyWaitFragment whenever that
 * fragment is visible.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.UiUtils;

public class SnapKeyObtainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            Fragment fragment = new IdentityVerifyFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The wait fragment's onBackPressed result decides whether the key event is consumed;
        // every other case falls through to the default handling.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            Fragment fragment = UiUtils.getVisibleFragment(this);
            if(null != fragment && fragment instanceof SnapKeyWaitFragment){
                return ((SnapKeyWaitFragment)fragment).onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
