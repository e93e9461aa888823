package com.mm.android.mobilecommon.base;

/**
 * The outcome of PermissionHelper.requestPermissions. onGranted() runs when every permission is
 * granted (by default it calls onPermissionGranted()). On a denial onDenied() is asked first: true
 * means the caller has dealt with it; false (the default) lets the helper offer the app's settings
 * page, and onIgnored() runs if the user declines that.
 */
public abstract class PermissionCallback {

    public void onGranted() {
        onPermissionGranted();
    }

    public void onPermissionGranted() {
    }

    public boolean onDenied() {
        return false;
    }

    public void onIgnored() {
    }

    /**
     * Asked by PermissionHelper after a denial; true keeps it from showing its settings dialog.
     */
    public boolean shouldShowRationale() {
        return onDenied();
    }
}
