/*
 * Stand-in for AndroidUtilCode (com.blankj:utilcode). The one version served, 1.30.7, is built on
 * AndroidX: the members called here need androidx.core and androidx.lifecycle at run time, which
 * can't sit beside this app's support library 28. Asks the
 * system whether permissions are granted.
 */
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True when every one of the permissions is granted. */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
