package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;

/**
 * Entry for other modules to the fingerprint login prompts.
 */
public class FingerPrintHelper {

    /**
     * Shows the prompt for flag: "first" offers to turn fingerprint login on, "second" explains
     * where to find it, "third" asks to enrol a fingerprint in the system settings.
     */
    public static void showDialog(Activity activity, String flag) {
        FingerprintNavigator.openFingerprintGuide(activity, flag);
    }
}
