/*
 * Shows one of several fingerprint prompts in a single layout. Each view's content and visibility
 * come from the launching bundle. The flag read in onCreate decides three things: whether the
 * "first" offer is remembered as seen, which FingerprintEvent each button posts (rightEvent and
 * leftEvent), and whether the right button opens the system security settings. Every tap finishes
 * the activity, whether or not an event is posted.
 */
package com.mm.android.usermodule.fingerPrint;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.common.FingerprintEvent;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

/**
 * A prompt about fingerprint login, as FingerprintNavigator.openFingerprintGuide fills it: the
 * "HELP_TO_ACT" bundle gives the flag, icon, title, tips and the two button texts (an empty text
 * hides its button). A tap closes the prompt and tells the screen that opened it through a
 * FingerprintEvent.
 */
public class FingerprintGuideActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Starts empty so the switches in rightEvent and leftEvent never get null.
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_fingerprint_guide);
        Bundle bundle = getIntent().getBundleExtra("HELP_TO_ACT");
        if (bundle == null) {
            // Without the bundle every lookup falls back to its default: no flag, no icon, and
            // every text view hidden.
            bundle = new Bundle();
        }
        // Bundle.getString with a default also returns "" when the key maps to null, so flag stays
        // non-null.
        flag = bundle.getString("Flag", "");
        ImageView icon = (ImageView) findViewById(R.id.user_module_fp_icon);
        int iconRes = bundle.getInt("commonIcon", 0);
        // A resource id of 0 means no icon, so the icon view is removed from the layout instead of
        // showing blank.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        showText(R.id.user_module_fp_title, bundle.getString("commonTitle"));
        showText(R.id.user_module_fp_tips, bundle.getString("commonTips"));
        // showText returns the view so the click listener can be set in the same line. A hidden
        // button still has its listener but cannot be tapped.
        showText(R.id.user_module_fp_left, bundle.getString("commonLeftBtnText")).setOnClickListener(this);
        showText(R.id.user_module_fp_right, bundle.getString("commonRightBtnText")).setOnClickListener(this);
        if ("first".equals(flag)) {
            // The offer to turn fingerprint login on is made once.
            PreferenceHelper.getInstance(this).putBoolean("device_finger_guide", true);
        }
    }

    private TextView showText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // An empty or null text hides the view rather than leaving a blank gap.
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the right button's id picks rightEvent, so any other view that uses this listener
        // posts the left event.
        String event = v.getId() == R.id.user_module_fp_right ? rightEvent() : leftEvent();
        if (v.getId() == R.id.user_module_fp_right && "third".equals(flag)) {
            // With "third", rightEvent returns null, so this tap only opens the security settings
            // and posts nothing.
            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        }
        // An unknown flag maps to null on both sides. The prompt then just closes without telling
        // anyone.
        if (event != null) {
            EventBus.getDefault().post(new FingerprintEvent(event));
        }
        finish();
    }

    private String rightEvent() {
        switch (flag) {
            case "first":
                // For "first", right posts firstOpenDialog while left posts firstOpenDialogFinish.
                return FingerprintEvent.firstOpenDialog;
            case "second":
                return FingerprintEvent.firstOpenDialogFinish;
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                return FingerprintEvent.toLoginActivity;
            case "FORBIT_FINGERPRINT":
                return FingerprintEvent.forbitFp;
            default:
                return null;
        }
    }

    private String leftEvent() {
        switch (flag) {
            case "first":
                return FingerprintEvent.firstOpenDialogFinish;
            case "third":
                return FingerprintEvent.toCancelDialog;
            // Both of these flags share one result: a left tap stops the ongoing identification.
            case "VERIFY_FINGERPRINT":
            case "TRY_AGAIN":
                return FingerprintEvent.stopAuthenticate;
            default:
                return null;
        }
    }
}
