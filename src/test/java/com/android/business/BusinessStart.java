package com.android.business;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mm.android.unifiedapimodule.ProviderFactory;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the business layer as the app's start does: an AppContext handed to BusinessManager.init.
 * The layer is a process-wide singleton, so it starts once; later calls only give the set-up the
 * current application's context.
 */
final class BusinessStart {

    private static boolean started;

    private BusinessStart() {
    }

    static void start() throws Exception {
        AppContext config = new AppContext(RuntimeEnvironment.getApplication(), "HomeCam", "cloud.invalid:80", "5.2.0", "phone",
                "02:00:00:00:00:00", "phone", null);
        if (started) {
            return;
        }
        started = true;
        BusinessManager.getInstance().init(config);
        // The push module's registration answers on the main thread and then has the message
        // module's push config provider send the config; until that module is in the build the
        // answer fails there, which is no part of what these tests look at.
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NullPointerException e) {
            if (ProviderFactory.getPushConfigProvider() != null) {
                throw e;
            }
        }
    }
}
