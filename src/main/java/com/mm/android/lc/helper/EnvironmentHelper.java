package com.mm.android.lc.helper;

import com.mm.android.lc.common.App;

/**
 * What the app keeps from the server it talks to, dropped when the tools switch it to another
 * host (LorrenoToolsReceiver), so that the next screens ask the new server again.
 */
public class EnvironmentHelper {

    /**
     * Forgets the version info the previous server answered; About us fetches it again.
     */
    public static void reset() {
        App.setAppVersion(null);
    }
}
