/*
 * Reads the home list's advertisement flag, id and URL from preferences through PreferenceHelper,
 * using the application context taken from the app provider when the store is created.
 */
package com.mm.android.devicemodule.devicemainpage.advertise;

import android.content.Context;

import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class HomeAdvertiseStore {
    Context context;

    public HomeAdvertiseStore() {
        context = ProviderFactory.getAPPProvider().getAppContext();
    }

    public boolean isAdvertiseEnabled() {
        // An unset flag reads as false.
        return PreferenceHelper.getInstance(context).getBoolean("HOME_LIST_ADVERTISE_HAS", false);
    }

    public long getAdvertiseId() {
        return PreferenceHelper.getInstance(context).getLong("HOME_LIST_ADVERTISE_ID");
    }

    public String getAdvertiseUrl() {
        return PreferenceHelper.getInstance(context).getString("HOME_LIST_ADVERTISE_URL");
    }
}
