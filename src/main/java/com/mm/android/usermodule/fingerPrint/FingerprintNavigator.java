/*
 * Starts the fingerprint screens from a calling activity. The identify route starts its activity
 * with no extras. The guide route builds a Bundle of dialog content (icon resource, title, tips,
 * left and right button labels) chosen by a flag string. It nests that Bundle under the
 * "HELP_TO_ACT" extra and starts the guide activity. The flag itself also goes into the Bundle
 * under "Flag", so the guide screen can tell which case it is showing.
 */
package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.usermodule.R;

public class FingerprintNavigator
{
    /**
     * Starts the identify screen with a plain explicit intent and no extras.
     */
    public static void openFingerprintIdentify(Activity activity)
    {
        Intent intent = new Intent(activity, FingerprintIdentifyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The flag selects the dialog content. A switch on a null String throws NullPointerException,
     * so callers must pass a non-null flag.
     */
    public static void openFingerprintGuide(Activity activity, String flag)
    {
        Intent intent = new Intent(activity, FingerprintGuideActivity.class);
        
        Bundle bundle = new Bundle();
        // This is stored before the switch, so the flag reaches the guide screen even when no case
        // matches.
        bundle.putString("Flag", flag);
        
        // An unknown flag matches no case, so the Bundle holds only "Flag" and none of the common*
        // keys.
        switch (flag)
        {
            case "first":
                // An icon of 0 means no drawable is supplied. Only the VERIFY_FINGERPRINT and
                // TRY_AGAIN cases put a real drawable id here.
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getResources().getString(R.string.user_fingerprint_app_fingerprint_login));
                bundle.putString("commonTips", activity.getResources().getString(R.string.user_fingerprint_do_you_open_fingerprint_login));
                bundle.putString("commonLeftBtnText", activity.getResources().getString(R.string.common_button_cancel));
                bundle.putString("commonRightBtnText", activity.getResources().getString(R.string.common_button_open));
                
                break;
            case "second":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.common_alert_hint));
                bundle.putString("commonTips", activity.getString(R.string.user_fingerprint_open_fingerprint_login_help_hints));
                // An empty left label with a filled right label gives a single-button notice. The
                // verify and retry cases do the reverse and leave the right label empty.
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", activity.getString(R.string.common_button_know));
                
                break;
            case "third":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.user_touch_login_not_using_touch_id));
                bundle.putString("commonTips", activity.getString(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_button_cancel));
                bundle.putString("commonRightBtnText", activity.getString(R.string.common_button_setting));
                
                break;
            // VERIFY_FINGERPRINT and TRY_AGAIN share the small fingerprint icon, an empty title
            // and a cancel button, and differ only in the tip text.
            case "VERIFY_FINGERPRINT":
                bundle.putInt("commonIcon", R.drawable.user_module_btn_fingerprint_small);
                bundle.putString("commonTitle", "");
                bundle.putString("commonTips", activity.getString(R.string.user_touch_login_please_verify_touch_id));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_button_cancel));
                bundle.putString("commonRightBtnText", "");
                
                break;
            case "TRY_AGAIN":
                bundle.putInt("commonIcon", R.drawable.user_module_btn_fingerprint_small);
                bundle.putString("commonTitle", "");
                bundle.putString("commonTips", activity.getString(R.string.user_account_safe_fingerprint_try_again));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_button_cancel));
                bundle.putString("commonRightBtnText", "");
                
                break;
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.common_alert_hint));
                bundle.putString("commonTips", activity.getString(R.string.user_touch_login_please_login_using_pwd_for_too_many_failed_attempts));
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", activity.getString(R.string.common_button_confirm));
                
                break;
            // As the last case, this needs no break.
            case "FORBIT_FINGERPRINT":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(R.string.user_account_safe_fingerprint_login));
                bundle.putString("commonTips", activity.getString(R.string.user_account_safe_do_you_close_fingerprint_login));
                bundle.putString("commonLeftBtnText", activity.getString(R.string.common_button_cancel));
                bundle.putString("commonRightBtnText", activity.getString(R.string.common_button_confirm));
        }
        
        // The whole Bundle travels as one nested extra, so the receiver must read it back through
        // the "HELP_TO_ACT" key rather than as flat extras.
        intent.putExtra("HELP_TO_ACT", bundle);
        
        activity.startActivity(intent);
    }
}
