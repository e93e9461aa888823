/*
 * Reports whether a package is absent by asking the package manager for its info and treating any
 * lookup failure as not installed.
 */
package com.mm.android.devicemodule.devicemainpage.views;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker {


    private static final Object lock = new Object();


    public static boolean isAppNotInstalled(Context context, String packageName) {
        try {
            synchronized (lock) {
                PackageManager packageManager = context.getPackageManager();
                // The returned info is discarded; only whether this call throws decides the
                // result.
                packageManager.getPackageInfo(packageName, 0);
            }
            return false;
        } catch (UnsupportedOperationException e) {
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

}
