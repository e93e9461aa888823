package com.mm.android.unifiedapimodule.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * The account's agreement pages, third-party authorization and the activity switch. The second
 * names that callers use for the agreement and authorization hand on to the first.
 */
public interface ActivityControl extends ModuleProvider {

    void queryCloudDecode(Handler handler);

    void showServiceAgreement(Context context);

    default void showUserAgreement(Context context) {
        showServiceAgreement(context);
    }

    default void showServicePolicy(Context context) {
        showServiceAgreement(context);
    }

    int authorize(Activity fragmentActivity, String subId);

    default int requestThirdAuth(Activity fragmentActivity, String subId) {
        return authorize(fragmentActivity, subId);
    }

    void setCloudDecode(boolean isChecked, Handler handler);

    /**
     * Takes the same three values as Activity.onActivityResult, so they can be forwarded from
     * there unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void showPrivacyPolicy(Context context);
}
