/*
 * Hosts the password screens and picks the first one from boolean intent extras, checked in the
 * order setting, forget, update. Every extra is passed on as the fragment's arguments. The back
 * key pops the fragment back stack while it holds more than one entry and otherwise finishes the
 * activity.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class EncryptionPasswordActivity extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_encryption);
        showInitialFragment();
    }

    /**
     * 依据启动参数显示初始化的Fragment
     */
    private void showInitialFragment() {
        if(null!=getIntent()) {
            Fragment fragment = null;
            // Checked first, so a launch with both setting and forget flags shows the setting
            // screen.
            if (getIntent().getBooleanExtra("IS_SETTING_PASSWORD", false)) {
                fragment = new EncryptionSettingPwdFragment();
            } else if (getIntent().getBooleanExtra("IS_FORGET_PASSWORD", false)) {
                fragment = new EncryptionForgetPwdFragment();
            } else if (getIntent().getBooleanExtra("IS_UPDATE_PASSWORD", false)) {
                fragment = new EncryptionUpdatePwdFragment();
            }
            // With no flag set, no fragment is added and the container stays empty.
            if (null != fragment) {
                fragment.setArguments(getIntent().getExtras());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.comment, fragment);
                // The first screen is itself on the back stack, so one entry means only that
                // screen is shown.
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After the forget screen pushes the update screen the count is 2 and back returns to
            // the forget screen; at 1 the activity finishes instead of popping to an empty
            // container.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
