/*
 * Hosts the video encryption password flow, choosing its first screen from the password_type extra
 * and passing all intent extras to that screen as arguments. Setting or modifying a password opens
 * the password entry screen, while a forgotten password opens the verification-code screen, which
 * can later push the entry screen. Back presses pop fragments until one is left, then close the
 * activity.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class EncryptionPasswordActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_frame_layout);
        // After recreation the fragment manager restores its fragments itself, so the first
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            addPasswordFragment();
        }

    }

    private void addPasswordFragment() {
        if (getIntent() != null) {
            Fragment fragment = null;
            // An unknown or missing type adds no fragment and leaves the container empty.
            if (DeviceConstant.PasswordType.SettingPassword.name().equals(getIntent().getStringExtra("password_type")) || DeviceConstant.PasswordType.ModifyPassword.name().equals(getIntent().getStringExtra("password_type"))) {
                fragment = new EncryptionSettingPwdFragment();
            }
            else if (DeviceConstant.PasswordType.ForgetPassword.name().equals(getIntent().getStringExtra("password_type"))) {
                fragment = new EncryptionValidCodeFragment();
            }
            if (fragment != null) {
                fragment.setArguments(getIntent().getExtras());
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.comment, fragment);
                // The first fragment is also on the back stack, so the count is 1 while it shows
                // alone; onKeyDown depends on this.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With two entries (verification code, then password), back returns to the code
                // screen; with one, the activity finishes instead of popping to an empty
                // container.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1)
                    getSupportFragmentManager().popBackStack();
                else
                    finish();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
