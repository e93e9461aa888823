/*
 * Keeps per-user flags and timestamps in shared preferences, with each key built by prefixing the
 * current account's user id. A few queries post their boolean answer to a Handler as what 1. The
 * friend-add tip flag, the unbind update and read times and the push-sound switch feed
 * queryNotificationStatus and hasPendingNotification. The version flag and the exit-count key are
 * shared with VersionChecker. The two queries that call the device provider run on TaskExecutor
 * through HandlerTask, so they answer asynchronously and report failures as what 2.
 */
package com.android.business.util2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.business.AppContext;
import com.android.business.exception.BusinessException;
import com.android.business.task.HandlerTask;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPrefs {

    public static boolean isFriendAddTipShown() {
        long userId = ProviderFactory.getAccountProvider().getUserId();
        // The key is the numeric user id followed by the suffix, e.g. user 1234 reads
        // "1234FRIEND_ADD_MESSAGE_TIP", so each account on the device keeps its own flag.
        String key = userId + "FRIEND_ADD_MESSAGE_TIP";
        return PreferenceHelper.getInstance(AppContext.context).getBoolean(key);
    }

    public static void markFriendAddTipShown() {
        long userId = ProviderFactory.getAccountProvider().getUserId();
        String key = userId + "FRIEND_ADD_MESSAGE_TIP";
        PreferenceHelper.getInstance(AppContext.context).putBoolean(key, true);
    }

    public static void clearFriendAddTip() {
        long userId = ProviderFactory.getAccountProvider().getUserId();
        String key = userId + "FRIEND_ADD_MESSAGE_TIP";
        PreferenceHelper.getInstance(AppContext.context).putBoolean(key, false);
    }

    /** A push payload of type 40 is a friend-add message. */
    public static boolean isFriendAddMessage(Intent intent) {
        boolean isFriendAdd = false;
        try {
            // Only a JSON parse error is swallowed, and it yields false; a missing or non-numeric
            // "type" makes optInt return 0, which also yields false.
            Bundle extras = intent.getExtras();
            if (extras.containsKey("data")) {
                String jsonData = extras.getString("data");
                if (jsonData != null) {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    if (jsonObject.optInt("type") == 40) {
                        isFriendAdd = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isFriendAdd;
    }

    public static void setUnbindUpdateTime(long time) {
        long userId = ProviderFactory.getAccountProvider().getUserId();
        PreferenceHelper.getInstance(AppContext.context).putLong(userId + "UNBIND_UPDATE_TIME", time);
    }

    public static void setUnbindReadTime(long time) {
        long userId = ProviderFactory.getAccountProvider().getUserId();
        PreferenceHelper.getInstance(AppContext.context).putLong(userId + "UNBIND_READ_TIME", time);
    }

    public static long getUnbindReadTime() {
        long userId = ProviderFactory.getAccountProvider().getUserId();
        return PreferenceHelper.getInstance(AppContext.context).getLong(userId + "UNBIND_READ_TIME");
    }

    /**
     * Unread means the last recorded unbind change is newer than the user's last read, e.g. update
     * 1700 and read 1650 give true; a logged-out user always gets false.
     */
    public static boolean hasUnreadUnbind() {
        if (ProviderFactory.getAccountProvider().isLoggedIn()) {
            long userId = ProviderFactory.getAccountProvider().getUserId();
            long updateTime = PreferenceHelper.getInstance(AppContext.context)
                    .getLong(userId + "UNBIND_UPDATE_TIME");
            long readTime = PreferenceHelper.getInstance(AppContext.context)
                    .getLong(userId + "UNBIND_READ_TIME");
            return updateTime > readTime;
        }
        return false;
    }

    public static void queryNewVersion(Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                Handler h = getHandler();
                if (h != null) {
                    // The provider call runs on a pool thread, and the answer is posted as a
                    // Boolean in obj.
                    boolean hasNewVersion = ProviderFactory.getDeviceCustomProvider().hasNewVersion();
                    h.obtainMessage(1, hasNewVersion).sendToTarget();
                }
            }
        };
    }

    /**
     * Returns constant false, so each || chain that includes it depends only on its other terms.
     */
    public static boolean isTipSuppressed() {
        return false;
    }

    public static void setAppVersionUpdate(boolean updated) {
        PreferenceHelper.getInstance(AppContext.context).putBoolean("APP_VERSION_UPDATE", updated);
    }

    public static void resetExitCount() {
        // A value of 10 is at or above the threshold of 5 in
        // VersionChecker.shouldShowUpdateDialog, so the next check that finds a newer version
        // shows the dialog.
        PreferenceHelper.getInstance(AppContext.context).putInt("APP_EXIT_COUNT", 10);
    }

    public static boolean isPushSoundEnabled() {
        long userId = ProviderFactory.getAccountProvider().getUserId();
        String key = userId + "push_sound_display";
        // Defaults to true, so push sound counts as enabled until disablePushSound stores false
        // for this user.
        return PreferenceHelper.getInstance(AppContext.context).getBoolean(key, true);
    }

    public static void disablePushSound() {
        long userId = ProviderFactory.getAccountProvider().getUserId();
        String key = userId + "push_sound_display";
        PreferenceHelper.getInstance(AppContext.context).putBoolean(key, false);
    }

    public static void queryNotificationStatus(Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                Handler h = getHandler();
                if (h != null) {
                    // Terms are evaluated left to right and stop at the first true, so the
                    // provider's hasNewVersion call runs only when all local flags before it are
                    // false. The default-true isPushSoundEnabled makes the result true for any
                    // user who has not turned sound off.
                    boolean result = isTipSuppressed()
                            || isFriendAddTipShown()
                            || hasUnreadUnbind()
                            || ProviderFactory.getDeviceCustomProvider().hasNewVersion()
                            || isPushSoundEnabled();
                    h.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    public static boolean hasPendingNotification() {
        // Unlike queryNotificationStatus, this reads only local preferences on the caller's thread
        // and leaves out the unbind and new-version checks.
        return isPushSoundEnabled() || isFriendAddTipShown() || isTipSuppressed();
    }

    public static boolean shouldSuppressTip() {
        return isTipSuppressed();
    }

    /**
     * Answers the handler (what 1) whether a friend-add tip is waiting for this user.
     */
    public static void queryFriendTip(Handler handler) {
        // Runs synchronously on the caller's thread, unlike the HandlerTask queries; obj is a
        // Boolean.
        handler.obtainMessage(1, isFriendAddTipShown()).sendToTarget();
    }

    /**
     * Answers the handler (what 1) whether fingerprint sign-in is switched on ("fpSwitchStatus"
     * is "open", as the account security screen stores it).
     */
    public static void queryBindStatus(Handler handler) {
        String status = PreferenceHelper.getInstance(AppContext.context).getString("fpSwitchStatus");
        // Only the exact string "open" yields true; calling equals on the literal means a missing
        // value cannot throw here.
        handler.obtainMessage(1, "open".equals(status)).sendToTarget();
    }
}
