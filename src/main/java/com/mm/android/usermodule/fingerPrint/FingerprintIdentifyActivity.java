/*
 * Shows the touch prompt in the guide's layout, with only the icon, the tips line and a cancel
 * button left. It listens on the event bus for the results that the identifying screen posts. A
 * match or an error closes the prompt and answers with the matching close-back event. A mismatch
 * only changes the tips text, and a locked device closes it silently. Cancel and back both post
 * stopAuthenticate, so identification stops whenever the user leaves.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.common.FingerprintEvent;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

/**
 * "Touch the sensor" prompt shown while the account security screen identifies a fingerprint.
 * That screen runs the identification and reports each result as a FingerprintEvent; a final
 * result closes this prompt, which then answers with the matching DialogCloseBack event.
 * Cancel stops the identification.
 */
public class FingerprintIdentifyActivity extends BaseFragmentActivity {

    private TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_fingerprint_guide);
        ((ImageView) findViewById(R.id.user_module_fp_icon)).setImageResource(R.drawable.user_module_btn_fingerprint_small);
        // Title and right button are hidden, so cancel is the only button.
        findViewById(R.id.user_module_fp_title).setVisibility(View.GONE);
        findViewById(R.id.user_module_fp_right).setVisibility(View.GONE);
        tips = (TextView) findViewById(R.id.user_module_fp_tips);
        tips.setText(R.string.user_touch_login_please_verify_touch_id);
        TextView cancel = (TextView) findViewById(R.id.user_module_fp_left);
        cancel.setText(R.string.common_button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.stopAuthenticate));
                finish();
            }
        });
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class gets every event first; only FingerprintEvents are handled here.
        super.onMessageEvent(event);
        if (!(event instanceof FingerprintEvent)) {
            return;
        }
        String code = event.getCode();
        if (FingerprintEvent.actPwdSuccess.equals(code)) {
            closeWith(FingerprintEvent.actPwdSuccessDialogCloseBack);
        } else if (FingerprintEvent.actPwdFailed.equals(code)) {
            // One finger did not match; identification goes on.
            tips.setText(R.string.user_account_safe_fingerprint_try_again);
        } else if (FingerprintEvent.actPwdError.equals(code)) {
            closeWith(FingerprintEvent.actPwdErrorDialogCloseBack);
        } else if (FingerprintEvent.deviceLocked.equals(code)) {
            // A locked device closes the prompt without posting any close-back event.
            finish();
        }
    }

    private void closeWith(String closeBack) {
        // finish() does not return early, so the close-back event below is still posted in the
        // same call.
        finish();
        EventBus.getDefault().post(new FingerprintEvent(closeBack));
    }

    @Override
    public void onBackPressed() {
        // Back posts the same stop event as cancel before the default back handling closes the
        // prompt.
        EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.stopAuthenticate));
        super.onBackPressed();
    }
}
