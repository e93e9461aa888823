/*
 * Compares the running app version with the latest and minimum versions reported by the server,
 * and decides whether to show the update dialog. Versions are compared as plain numbers once their
 * dots and v letters are removed. The decision uses two preference keys shared with AppPrefs.
 * APP_VERSION_UPDATE marks that a newer version has already been seen, and APP_EXIT_COUNT is a
 * counter that incrementExitCount raises.
 */
package com.android.business.util2;

import android.text.TextUtils;

import com.android.business.AppContext;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.android.business.util.FileUtils;

public class VersionChecker {
    private long lastVersion;
    private long currentVersion;
    private long baseVersion;

    public VersionChecker(AppVersionInfo versionInfo) {
        // All three versions are parsed once, at construction; a failed parse gives -1.
        this.currentVersion = parseVersion(FileUtils.getDataManager().getVersionName());
        this.lastVersion = parseVersion(versionInfo.getLastVersion());
        this.baseVersion = parseVersion(versionInfo.getBaseVersion());
    }

    public boolean hasNewerVersion() {
        // The comparison is numeric on the joined digits, e.g. "2.1.0" gives 210 and "2.0.9" gives
        // 209. Segment widths therefore matter: "1.2.10" gives 1210 against 130 for "1.3.0".
        return currentVersion < lastVersion;
    }

    public boolean isBelowBaseVersion() {
        return currentVersion < baseVersion;
    }

    /**
     * Shows the dialog on the first notice of a new version and then again after
     * five counted exits; below the base version it is shown every time.
     */
    public boolean shouldShowUpdateDialog() {
        boolean shouldShow = false;
        if (!hasNewerVersion()) {
            // With no newer version, both keys are cleared, so the next newer version counts as a
            // first notice.
            resetUpdateState();
        } else {
            boolean isUpdated = PreferenceHelper.getInstance(AppContext.context)
                    .getBoolean("APP_VERSION_UPDATE");
            if (!isUpdated) {
                // isUpdated keeps its earlier false value, so this call still shows the dialog;
                // the stored flag only affects later calls.
                AppPrefs.setAppVersionUpdate(true);
            }
            if (isBelowBaseVersion()) {
                // Forcing the counter to 5 meets the threshold below, so a version below the base
                // version shows the dialog on every call.
                PreferenceHelper.getInstance(AppContext.context).putInt("APP_EXIT_COUNT", 5);
            }
            int exitCount = PreferenceHelper.getInstance(AppContext.context)
                    .getInt("APP_EXIT_COUNT");
            if (exitCount >= 5 || !isUpdated) {
                shouldShow = true;
                // Showing the dialog resets the counter, e.g. after five incrementExitCount calls
                // the count of 5 shows it and returns to 0.
                PreferenceHelper.getInstance(AppContext.context).putInt("APP_EXIT_COUNT", 0);
            }
        }
        return shouldShow;
    }

    /** Strips dots and a leading v/V; returns -1 if the rest is not a number. */
    private long parseVersion(String version) {
        long result = -1;
        try {
            // Removes every dot and every v or V, not only a leading one; e.g. "V3.10.2" gives
            // 3102.
            version = version.replace(".", "")
                    .replace("v", "")
                    .replace("V", "");
            if (!TextUtils.isEmpty(version)) {
                result = Long.parseLong(version);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static void resetUpdateState() {
        AppPrefs.setAppVersionUpdate(false);
        PreferenceHelper.getInstance(AppContext.context).putInt("APP_EXIT_COUNT", 0);
    }

    public static void incrementExitCount() {
        int count = PreferenceHelper.getInstance(AppContext.context)
                .getInt("APP_EXIT_COUNT");
        // Adds one to the stored count; shouldShowUpdateDialog shows the dialog once the count
        // reaches 5.
        PreferenceHelper.getInstance(AppContext.context).putInt("APP_EXIT_COUNT", count + 1);
    }
}
