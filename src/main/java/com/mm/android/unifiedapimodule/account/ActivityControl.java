package com.mm.android.unifiedapimodule.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * Activity feature hooks; the Context-taking init and release calls bracket the rest.
 */
public interface ActivityControl extends ModuleProvider {

    void requestActivityConfig(Handler handler);

    void initActivity(Context context);

    int resolveActivityCode(Activity fragmentActivity, String subId);

    void setActivityEnabled(boolean isChecked, Handler handler);

    /**
     * Takes the same three values as Activity.onActivityResult, so they can be forwarded from
     * there unchanged.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void releaseActivity(Context context);
}
