/*
 * Checks whether a package is installed through the PackageManager, and starts its launcher
 * activity in a new task; openApp does the same as launchApp.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Finds and starts other installed apps by package name.
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; a missing package throws
            // NameNotFoundException, which turns into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher screen; false when it has none. */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // The new-task flag lets a context that is not an activity, such as the application, start
        // the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean openApp(Context context, String packageName) {
        return launchApp(context, packageName);
    }
}
