/*
 * Reports whether a package is absent by asking the package manager for its info; a failed lookup
 * means missing.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker {
    private static final Object lock = new Object();

    public static boolean isAppMissing(Context ctx, String packageName) {
        boolean missing = false;

        try {
            // The static lock makes lookups from all callers in the process run one at a time.
            synchronized (lock) {
                ctx.getPackageManager().getPackageInfo(packageName, 0);
            }
        } catch (UnsupportedOperationException | PackageManager.NameNotFoundException e) {
            missing = true;
        }

        return missing;
    }
}
