/*
 * Moves a user's local data from one account name to another. It renames database files, a folder
 * under MediaDataManager.ROOT_DIR, and name-keyed folders and JSON files in the external cache and
 * external files directories, then copies a few per-user preference values. Two boolean
 * preferences keyed by the target name record the finished steps, so each step runs at most once
 * per target name even if migrateUserData is called again. The outcome of each rename is only
 * logged and never returned.
 */
package com.mm.android.lc.helper;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.util2.BusinessFacade;
import com.android.business.provider.ProviderManager;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;

public class DataMigrator {
    /**
     * Returns at once if either name is empty or the context is null.
     */
    public static void migrateUserData(Context context, String fromName, String toName) {
        if (TextUtils.isEmpty(fromName) || TextUtils.isEmpty(toName) || context == null)
            return;

        //资源迁移
        if (!isResourceAdapted(context, toName)) {
            // The adaptation flag is written only after all renames and the preference copy
            // return. An exception midway leaves it unset, and the whole step runs again on the
            // next call.
            renameLocalDatabase(context, fromName, toName);
            renameBusinessDatabase(context, fromName, toName);
            renameSdcardFile(fromName, toName);
            renameAdvertisingJson(context, fromName, toName);
            renameDeviceCacheJson(context, fromName, toName);

            copyPreferences(context, toName);
            PreferenceHelper.getInstance(context).putBoolean(toName + "RESOURCE_ADAPTATION", true);
        }
        // This step is independent of the first: it runs once per target name whether or not
        // resources were adapted on this call.
        if (!isDatabaseMerged(context, toName)) {
            removeDatabase(context, toName);
            PreferenceHelper.getInstance(context).putBoolean(toName + "MERGE_DATABASE", true);
        }
    }

    private static boolean isDatabaseMerged(Context context, String toName) {
        return PreferenceHelper.getInstance(context).getBoolean(toName + "MERGE_DATABASE", false);
    }

    private static void removeDatabase(Context context, String toName) {
        String path = context.getApplicationContext().getDatabasePath(toName + "_.db").getPath();
        // Acts only when a "<toName>_.db" file exists. The caller sets the merge flag either way,
        // so a missing file means this step is skipped for good.
        if (new File(path).exists()) {
            ProviderManager.getInstance().removeDatabase(path);
            BusinessFacade.getInstance().saveCache(path);
        }
    }

    private static boolean isResourceAdapted(Context context, String toName) {
        return PreferenceHelper.getInstance(context).getBoolean(toName + "RESOURCE_ADAPTATION", false);
    }

    private static void copyPreferences(Context context, String toName) {
        // Source keys are built from the account provider's current user name, not from fromName,
        // while target keys use toName.
        String oldUserName = ProviderFactory.getAccountProvider().getUserName();
        //迁移推送声音设置
        String key = oldUserName + "push_sound_Index";
        String to = toName + "push_sound_Index";
        // A missing push sound index is copied as 0, and a missing push sound display setting is
        // copied as true.
        int pushSoundIndex = PreferenceHelper.getInstance(context).getInt(key, 0);
        PreferenceHelper.getInstance(context).putInt(to, pushSoundIndex);

        //迁移播放页提醒引导状态
        String remindKey = oldUserName + "_media_play_remind_region_guide_shown";
        String remindKeyTo = toName + "_media_play_remind_region_guide_shown";
        boolean isRemindShown = PreferenceHelper.getInstance(context).getBoolean(remindKey);
        PreferenceHelper.getInstance(context).putBoolean(remindKeyTo, isRemindShown);

        //迁移全景收起动画
        String foldAnimationKey = "PanormaFoldAnimation" + oldUserName;
        // Unlike the other keys, this key puts the user name after the fixed text.
        String foldAnimationTo = "PanormaFoldAnimation" + toName;
        boolean isFoldAnimationShown = PreferenceHelper.getInstance(context).getBoolean(foldAnimationKey);
        PreferenceHelper.getInstance(context).putBoolean(foldAnimationTo, isFoldAnimationShown);

        //迁移推送声音显示
        String pushSoundDisplayKey = oldUserName + "push_sound_display";
        String pushSoundDisplayKeyTo = toName + "push_sound_display";
        boolean isPushSoundDisplay = PreferenceHelper.getInstance(context).getBoolean(pushSoundDisplayKey, true);
        PreferenceHelper.getInstance(context).putBoolean(pushSoundDisplayKeyTo, isPushSoundDisplay);

    }

    private static void renameLocalDatabase(Context context, String fromName, String toName) {
        //数据库重命名
        boolean result = renameDatabase(context, fromName + "_", toName + "_");
        LogHelper.log("acme", "updateLocalFileDataBase" + result);
    }

    private static void renameBusinessDatabase(Context context, String fromName, String toName) {
        //数据库重命名
        boolean result = renameDatabase(context, fromName, toName);
        LogHelper.log("acme", "updateBusinessDataBase" + result);
    }

    private static boolean renameDatabase(Context context, String fromDB, String toDB) {
        File from = getDatabaseFile(context, fromDB);
        File to = getDatabaseFile(context, toDB);
        return renameFile(from, to);
    }

    private static File getDatabaseFile(Context context, String dbName) {
        dbName += ".db";
        String to = context.getApplicationContext().getDatabasePath(dbName).getPath();
        return new File(to);
    }

    private static File getSdcardFile(String userName) {
        // Plain concatenation, so ROOT_DIR must end with a separator for the user name to form a
        // child path.
        userName = MediaDataManager.ROOT_DIR + userName;
        return new File(userName);
    }

    private static void renameSdcardFile(String fromName, String toName) {
        File from = getSdcardFile(fromName);
        File to = getSdcardFile(toName);
        boolean result = renameFile(from, to);
        LogHelper.log("acme", "updateSDcardFileName" + result);
    }

    private static void renameAdvertisingJson(Context context, String fromName, String toName) {
        boolean result;
        String from = context.getApplicationContext().getExternalCacheDir() + "/" + fromName;
        String to = context.getApplicationContext().getExternalCacheDir() + "/" + toName;
        // The folder is renamed first, so the JSON is then found inside the renamed folder:
        // <cache>/u1/csu1.json becomes <cache>/u2/csu2.json. If the folder rename fails, the file
        // is not touched.
        result = renameFile(toFile(from), toFile(to));
        if (result) {
            from = to + "/cs" + fromName + ".json";
            to = to + "/cs" + toName + ".json";
            result = renameFile(toFile(from), toFile(to));
        }
        LogHelper.log("acme", "updateAdvertisingJsonFileName" + result);
    }

    private static void renameDeviceCacheJson(Context context, String fromName, String toName) {
        boolean result;
        String from = context.getApplicationContext().getExternalFilesDir(null) + "/" + fromName;
        String to = context.getApplicationContext().getExternalFilesDir(null) + "/" + toName;
        // Same two-stage rename, without the "cs" prefix: <files>/u1/u1.json becomes
        // <files>/u2/u2.json.
        result = renameFile(toFile(from), toFile(to));
        if (result) {
            from = to + "/" + fromName + ".json";
            to = to + "/" + toName + ".json";
            result = renameFile(toFile(from), toFile(to));
        }
        LogHelper.log("acme", "updateDeviceCacheJsonFileName" + result);
    }

    private static File toFile(String path) {
        return new File(path);
    }


    /**
     * An existing target is deleted first so renameTo can take its place. File.delete fails on a
     * non-empty directory, and the rename can then fail too. A missing source returns false and
     * leaves the target untouched.
     */
    private static boolean renameFile(File from, File to) {
        if (from.exists()) {
            if (to.exists()) {
                to.delete();
            }
            return from.renameTo(to);
        }
        return false;
    }
}
