/*
 * Runs one fingerprint identification for the life of the screen. onCreate builds the
 * FingerprintIdentify and starts it with up to MAX_TRIES attempts. Its listener turns each outcome
 * into either a finished result or a new line of text in tips, and onDestroy cancels it. The
 * password button and the success callback are the only places here that set a result and finish.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.usermodule.R;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Fingerprint login, opened for a result where the user turned it on: a matching finger answers
 * RESULT_OK; "log in with password" (or back) answers RESULT_CANCELED.
 */
@Route(path = "/UserModule/activity/LoginFingerprintActivity")
public class LoginFingerprintActivity extends BaseFragmentActivity {

    /** Wrong fingers allowed before the password is asked for. */
    private static final int MAX_TRIES = 5;

    /**
     * Created in onCreate after the password listener is attached; that listener reads it only
     * when clicked, by which time it is set.
     */
    private FingerprintIdentify fingerprintIdentify;
    private TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_login_fingerprint);
        tips = (TextView) findViewById(R.id.user_module_login_fp_tips);
        findViewById(R.id.user_module_login_fp_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the running identification before the screen closes with its result.
                fingerprintIdentify.cancelIdentify();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        // MAX_TRIES (5) is the count handed to the library; each wrong finger reaches onNotMatch,
        // which shows the same tip whatever availableTimes holds.
        fingerprintIdentify.startIdentify(MAX_TRIES, new BaseFingerprint.FingerprintIdentifyListener() {
            @Override
            public void onSucceed() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onNotMatch(int availableTimes) {
                tips.setText(R.string.user_account_safe_fingerprint_try_again);
            }

            // The screen stays open after this; the user leaves through the password button or
            // back.
            @Override
            public void onFailed(boolean isDeviceLocked) {
                tips.setText(R.string.user_touch_login_please_login_using_pwd_for_too_many_failed_attempts);
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                toast(R.string.user_fingerprint_fingerprint_forbid_tip);
                tips.setText(R.string.user_touch_login_please_login_using_pwd_for_too_many_failed_attempts);
            }
        });
    }

    @Override
    protected void onDestroy() {
        fingerprintIdentify.cancelIdentify();
        super.onDestroy();
    }
}
