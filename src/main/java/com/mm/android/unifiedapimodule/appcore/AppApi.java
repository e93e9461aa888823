package com.mm.android.unifiedapimodule.appcore;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.setting.SettingInfo;

/**
 * Mixes synchronous getters with Activity and Bundle hooks; most of it returns directly and takes
 * no Handler.
 */
public interface AppApi extends ModuleProvider {

    // Members the user module calls that no other member holds.

    /**
     * The production cloud the build ships: the entry server of the server config.
     */
    default String getProduceUrl() {
        SettingInfo config = ProviderFactory.getServerConfigProvider();
        return config.getHost() + ":" + (config.isSecure() ? config.getSecurePort() : config.getPort());
    }

    /**
     * The log server the build ships; the server config names none.
     */
    default String getProduceLogUrl() {
        return "";
    }

    default void setApiAddresses(String apiAddress, String logAddress) {
        setHost(apiAddress);
    }

    /** Told the signed-in user's phone number; nothing in the app keeps it apart from the user info. */
    default void setUserPhone(String phone) {
    }

    /** Told before a verification code is asked for again; nothing in the app listens. */
    default void onRequestValidCode() {
    }

    String getAppToken();

    int getDefaultTitle();

    int convertIndex(int index);

    int compareVersion(AppVersionInfo versionInfo);

    /**
     * Returns an ORMLite helper tied to the given Context, so callers work against the ORMLite API
     * rather than a plain SQLiteOpenHelper.
     */
    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    String startCountrySelect(Activity activity, String text, boolean flag, int type);

    String getSnapshotPath(String deviceSerial);

    String getCoverPath(String deviceId, int channelId);

    String getKeyValue(String key, String defaultValue);

    void openLoginHistory(Activity activity);

    void openDeviceSetting(Activity activity, Bundle bundle);

    void showMessage(Activity activity, String title, String message);

    void goCloudStorageSetting(Activity activity, String deviceId, String channelId, int type);

    void saveConfig(Context context, String key, String value);

    void startFriendDetailActivity(Bundle bundle);

    void getAdvertisingInfo(Handler handler);

    /**
     * Takes a support-library FragmentActivity, so a plain android.app.Activity cannot be passed
     * here, unlike showMessage.
     */
    void goPreview(FragmentActivity activity, String deviceId, String channelUuid);

    void initLcSdkLogin(String playServer, int playPort, String p2pServer, int p2pPort, String configToken, String mediaToken);

    void openLocalFiles(boolean showImages);

    /**
     * Takes the support-library Fragment, not android.app.Fragment; createWebFragment returns the
     * same support type.
     */
    boolean handleBackPressed(Fragment fragment);

    int getAppId();

    String getRenamedRecordPath(String path, int index);

    void stopActivity(Activity activity);

    void resumeActivity(Activity activity, Bundle bundle);

    void startVideoMessage(Bundle bundle);

    /**
     * Pairs with getAdvertisingInfo; both take the Handler itself as the argument.
     */
    void checkAppVersion(Handler handler);

    String[] getRecordPaths(String deviceSerial);

    void setValue(String key, String value);

    void setEnabled(boolean enabled);

    void pauseActivity(Activity activity, Bundle bundle);

    void clearCache(String key);

    void startDefenceSettingActivity(String deviceId, String channelId);

    boolean isLoggedIn();

    Context getContext();

    void startSpeechInteraction(Activity activity, Bundle bundle);

    void setHost(String host);

    void openWebPage(String url, String param);

    String getKeyPrefix();

    void openDeviceEncryptPage(Activity activity, Bundle bundle);

    void setUserId(String userId);

    void setLoginAccount(String username, String passwordMd5);

    void startFriendApplyActivity();

    void startDeviceShareActivity(Activity activity, Bundle bundle);

    /**
     * Declares the checked Exception, so every caller must catch or rethrow Exception, not just
     * BusinessException.
     */
    void loadFile(String path) throws Exception;

    void writeFile(String path, String content);

    String getImageDir();

    void onSaveActivity(Activity activity, Bundle bundle);

    void setSessionId(String sessionId);

    String getVideoDir();

    void onRestoreActivity(Activity activity, Bundle bundle);

    void setDeviceToken(String deviceToken);

    String getLanguage();

    void onActivityResult(Activity activity, Bundle bundle);

    String getServerAddress();

    void onNewIntent(Activity activity, Bundle bundle);

    String getImageCacheDir();

    void goWebView(Activity activity, Bundle bundle);

    String getCloudStorageRoute();

    void startWebActivity(Activity activity, Bundle bundle);

    String getShareStrategyRoute();

    void startMainActivity(Activity activity, Bundle bundle);

    Fragment createWebFragment();

    boolean isDebug();

    String getOfflineHelpUrl();

    boolean isAccountHistoryEnabled();

    String[] getClientInfo();

    String getServerHost();

    String getClientUaExtra();

    String getBuildType();

    String getPackageName();

    String getFlavor();

    void initServerConfig();

    void reload();

    boolean isTimeLineEnabled();

    /**
     * The signed-in account's session, name and password as the account provider keeps them.
     */
    String getSessionId();

    String getUsername();

    String getPassword();

    void setLoginState(boolean loggedIn);
    // The names other callers use for the members above; each hands on to its member.

    default Context getAppContext() {
        return getContext();
    }

    default int getAppType() {
        return getAppId();
    }

    default void setApiAddress(String host) {
        setHost(host);
    }

    default String getApiAddress() {
        return getServerHost();
    }

    default String getHost() {
        return getServerHost();
    }

    default void init(String username, String passwordMd5) {
        setLoginAccount(username, passwordMd5);
    }

    default OrmLiteSqliteOpenHelper getDbHelper(Context context) {
        return getDatabaseHelper(context);
    }

    default void setP2PServerInfo(String playServer, int playPort, String p2pServer, int p2pPort, String configToken, String mediaToken) {
        initLcSdkLogin(playServer, playPort, p2pServer, p2pPort, configToken, mediaToken);
    }

    default String getDeviceToken() {
        return getAppToken();
    }

    default int getUpdateLevel(AppVersionInfo versionInfo) {
        return compareVersion(versionInfo);
    }

    // The message center's names.

    /** This variant has the push center: personal and system messages. */
    default boolean isPushCenterEnabled() {
        return true;
    }

    /** The message center shows no video message row in this variant. */
    default boolean isVideoMessageEnabled() {
        return false;
    }

    /** The message center shows no cloud album row in this variant. */
    default boolean isCloudAlbumEnabled() {
        return false;
    }

    /** 1 while an account is signed in, else 0. */
    default int getLoginState() {
        return ProviderFactory.getAccountProvider().isLogin() ? 1 : 0;
    }

    /** Opens the live view of a device's channel, as a personal message's device link does. */
    default void goToDeviceChannel(Activity activity, String deviceId, String channelId) {
        goPreview((FragmentActivity) activity, deviceId, channelId);
    }

    default String getChannelFilePath(String deviceId, int channelId) {
        return getCoverPath(deviceId, channelId);
    }

    default void startChannelOfflineActivity(String deviceId, String channelId) {
        setValue(deviceId, channelId);
    }

    default void openDeviceSettings(Activity activity, Bundle bundle) {
        openDeviceSetting(activity, bundle);
    }

    default void startDeviceSettings(Activity activity, Bundle bundle) {
        openDeviceSetting(activity, bundle);
    }

    default void goDeviceEncryptSetting(Activity activity, Bundle bundle) {
        openDeviceEncryptPage(activity, bundle);
    }

    default void startDeviceShare(Activity activity, Bundle bundle) {
        startDeviceShareActivity(activity, bundle);
    }

    default void startShareDevice(Activity activity, Bundle bundle) {
        startDeviceShareActivity(activity, bundle);
    }

    default void startCloudStorageActivity(Activity activity, Bundle bundle) {
        resumeActivity(activity, bundle);
    }

    default void gotoCloudStorageService(Activity activity, Bundle bundle) {
        resumeActivity(activity, bundle);
    }

    default void gotoCloudServicePage(Activity activity, Bundle bundle) {
        resumeActivity(activity, bundle);
    }

    default void openCloudStorage(Activity activity, Bundle bundle) {
        resumeActivity(activity, bundle);
    }

    /** The channel's cloud storage page, as the device detail's cloud storage row opens it. */
    default void startCloudStorageActivity(Activity activity, String deviceId, String channelId) {
        ARouter.getInstance().build("/DeviceManagerModule/activity/StorageStrategyActivity")
                .withString("CHANNEL_UUID", DeviceChecks.getChannelKey(ProviderFactory.getDeviceCacheManager().getChannel(deviceId, channelId)))
                .withString("DEVICE_SNCODE", deviceId).navigation(activity);
    }

    default void startLivePlay(FragmentActivity activity, String deviceId, String channelUuid) {
        goPreview(activity, deviceId, channelUuid);
    }

    // The app's cache folder and the files a photo is taken or cropped into (the app shell's
    // names).

    default String getCachePath() {
        return getContext().getCacheDir().getPath();
    }

    default android.net.Uri getImageUri() {
        return android.net.Uri.fromFile(new java.io.File(getCachePath(), "take_photo.jpg"));
    }

    default android.net.Uri getCropImageUri() {
        return android.net.Uri.fromFile(new java.io.File(getCachePath(), "crop_photo.jpg"));
    }

    // Members the add-device flow calls. The app's type (getAppId) also sets how users sign in
    // (1: local, on the device) and which device codes it takes (1: any code).
    default int getLoginType() {
        return getAppId();
    }

    default int getCodeType() {
        return getAppId();
    }

    /** A device's password is changed in its settings. */
    default void gotoModifyDevicePassword(Activity activity) {
        openDeviceSetting(activity, new Bundle());
    }

    /** Back to the main screen, as after a device reboots from its settings. */
    default void goHome(Context context) {
        onNewIntent((Activity) context, null);
    }

    /** An accessory was bound outside a device's page: the device list reloads. */
    default void onApBound(Context context) {
        ProviderFactory.getDeviceCacheManager().refreshDevices();
    }
}
