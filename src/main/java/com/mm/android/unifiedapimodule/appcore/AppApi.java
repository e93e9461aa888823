package com.mm.android.unifiedapimodule.appcore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

/**
 * Mixes synchronous getters with Activity and Bundle hooks; most of it returns directly and takes
 * no Handler.
 */
public interface AppApi extends ModuleProvider {

    String getAppToken();

    int getAppVersionCode();

    int convertIndex(int index);

    int compareVersion(AppVersionInfo versionInfo);

    /**
     * Returns an ORMLite helper tied to the given Context, so callers work against the ORMLite API
     * rather than a plain SQLiteOpenHelper.
     */
    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    String getTitleText(Activity activity, String text, boolean flag, int type);

    String resolveString(String key);

    String formatString(String key, int value);

    String getKeyValue(String key, String defaultValue);

    void initActivity(Activity activity);

    void openActivity(Activity activity, Bundle bundle);

    void showMessage(Activity activity, String title, String message);

    void showMessageWithCode(Activity activity, String title, String message, int code);

    void saveConfig(Context context, String key, String value);

    void restoreState(Bundle bundle);

    void setAppHandler(Handler handler);

    /**
     * Takes a support-library FragmentActivity, so a plain android.app.Activity cannot be passed
     * here, unlike showMessage.
     */
    void showDialog(FragmentActivity activity, String title, String message);

    void initLcSdkLogin(String playServer, int playPort, String p2pServer, int p2pPort, String configToken, String mediaToken);

    void setDebugMode(boolean debug);

    /**
     * Takes the support-library Fragment, not android.app.Fragment; getCurrentFragment returns the
     * same support type.
     */
    boolean isFragmentAttached(Fragment fragment);

    int getAppId();

    String buildKey(String prefix, int index);

    void stopActivity(Activity activity);

    void resumeActivity(Activity activity, Bundle bundle);

    void saveState(Bundle bundle);

    /**
     * Pairs with setAppHandler; both take the Handler itself as the argument.
     */
    void removeAppHandler(Handler handler);

    String[] splitString(String text);

    void setValue(String key, String value);

    void setEnabled(boolean enabled);

    void pauseActivity(Activity activity, Bundle bundle);

    void clearCache(String key);

    void removeValue(String key, String value);

    boolean isLoggedIn();

    Context getContext();

    void createActivity(Activity activity, Bundle bundle);

    void setHost(String host);

    void deleteFile(String url, String param);

    String getSerialNumber();

    void destroyActivity(Activity activity, Bundle bundle);

    void logMessage(String message);

    void logMessageWithTag(String tag, String message);

    void initialize();

    void startActivity(Activity activity, Bundle bundle);

    /**
     * Declares the checked Exception, so every caller must catch or rethrow Exception, not just
     * BusinessException.
     */
    void loadFile(String path) throws Exception;

    void writeFile(String path, String content);

    String getVersionName();

    void onSaveActivity(Activity activity, Bundle bundle);

    void notifyChange(String key);

    String getUserName();

    void onRestoreActivity(Activity activity, Bundle bundle);

    void setUserName(String userName);

    String getLanguage();

    void onActivityResult(Activity activity, Bundle bundle);

    String getServerAddress();

    void onNewIntent(Activity activity, Bundle bundle);

    String getRegion();

    void onTrimMemory(Activity activity, Bundle bundle);

    String getTimeZone();

    void onConfigChanged(Activity activity, Bundle bundle);

    String getCountry();

    void onUserLeave(Activity activity, Bundle bundle);

    Fragment getCurrentFragment();

    boolean isDebug();

    String getChannelName();

    boolean isNetworkAvailable();

    String[] getAllNames();

    String getAppKey();

    String getCacheDirectory();

    String getBuildType();

    String getPackageName();

    String getFlavor();

    void clearAll();

    void reload();

    boolean isReady();
}
