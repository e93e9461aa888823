/*
 * Implements the AppApi bridge as an ARouter-registered provider, giving other modules one entry
 * point to app-level services. Many methods turn their arguments or Bundle entries into ARouter
 * navigations, and several of those open the common web page with a URL taken from ServiceUrls.
 * Other methods read and write PreferenceHelper settings, some keyed by host or user id, and pass
 * host, session and account values on to the Telberen client, the cloud service and the LCSDK
 * login and REST singletons. initServerConfig and initLcSdkLogin do their network work on TaskPool
 * threads: the first fills the P2P provider's server list, and the login callback later reads that
 * list back to re-initialise the SDK and then the REST API. Most methods use AppContext.context
 * through getContext, but getPackageName and loadFile read the context field, which only init
 * sets.
 */
package com.mm.android.lcbridgemodule;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.BaseWebFragment;
import com.android.business.AppContext;
import com.android.business.BusinessManager;
import com.android.business.ServiceUrls;
import com.android.business.civil.TelberenApiClient;
import com.android.business.task.HandlerTask;
import com.android.business.database.DatabaseHelper;
import com.android.business.entity.AdvertisingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.impl.BusinessServiceHolder;
import com.android.business.push.PushModule;
import com.android.business.util.FileUtils;
import com.android.business.util2.BusinessFacade;
import com.android.business.util2.VersionChecker;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.telberen.client.TelberenClientEnvironment;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_LoginListener;
import com.lorreno.lcsdk.LCSDK_RestApi;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.lcbridgemodule.converter.MediaDataManager;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.appcore.AppApi;
import com.mm.android.unifiedapimodule.appcore.SystemInfoApi;
import com.mm.android.unifiedapimodule.remote.CloudApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * app相关实现
 */
@Route(path = "/commonModule/provider/APPProvider")
public class AppProvider implements AppApi {
    /**
     * Assigned only by init. getPackageName and loadFile read this field rather than calling
     * getContext, so init must run before either of them.
     */
    private Context context;
    @Override
    public String startCountrySelect(Activity activity, String text, boolean flag, int type) {
        return null;
    }

    public void prepare() {

    }

    @Override
    public String getCoverPath(String deviceId, int channelId) {
        return EntityConverter.buildSnapPath(deviceId,channelId);
    }

    @Override
    public String getKeyValue(String key, String defaultValue) {
        // Reads a plain string preference through the shared AppContext context, not through the
        // field set by init.
        return PreferenceHelper.getInstance(getContext()).getString(key, defaultValue);
    }

    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public Context getContext() {
        return AppContext.context;
    }

    @Override
    public String getKeyPrefix() {
        return BusinessFacade.getInstance().getHost();
    }

    @Override
    public void openDeviceSetting(Activity activity, Bundle bundle) {
        // A null bundle opens nothing. The request code comes from "request_code", and
        // Bundle.getInt returns 0 when that key is absent.
        if (bundle != null) {
            ARouter.getInstance().build("/DHDeviceModule/activity/DeviceSettingActivity")
                    .with(bundle)
                    .navigation(activity,bundle.getInt("request_code"));
        }
    }

    @Override
    public void setValue(String deviceId, String channelId) {
        // Builds a new bundle from the two ids and navigates without an activity, so the settings
        // page returns no result to any caller. String.valueOf on a null channelId stores the text
        // "null".
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id",String.valueOf(channelId));
        ARouter.getInstance().build("/DHDeviceModule/activity/DeviceSettingActivity").with(bundle).navigation();
    }

    @Override
    public void startDefenceSettingActivity(String deviceId, String channelId) {
        // Uses the same bundle layout as setValue but routes to the defence settings page.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id",String.valueOf(channelId));
        ARouter.getInstance().build("/DHDeviceModule/activity/DefenceSettingActivity").with(bundle).navigation();
    }

    @Override
    public void startFriendDetailActivity(Bundle bundle) {
        ARouter.getInstance().build("/app/activity/MyFriendDetailActivity").with(bundle).navigation();
    }

    @Override
    public void startFriendApplyActivity() {
        ARouter.getInstance().build("/app/activity/MyFriendAddMessageActivity").navigation();
    }

    @Override
    public void resumeActivity(Activity activity, Bundle bundle) {
        // channel_id is checked first, so a bundle that holds both keys opens the channel page and
        // not the ap page. A bundle with neither key does nothing, and a null bundle fails on
        // containsKey.
        if (bundle.containsKey("channel_id")) {
            openDeviceWebPage(activity, bundle.getString("device_id"), bundle.getString("channel_id"));
        } else if (bundle.containsKey("ap_id")) {
            openApWebPage(activity, bundle.getString("device_id"), bundle.getString("ap_id"));
        }
    }

    @Override
    public void openLocalFiles(boolean showImages) {
        ARouter.getInstance().build("/app/activity/LocalFileActivity")
                .withBoolean("IS_DEFAULT_SHOW_IMAGE", showImages)
                .navigation();
    }

    @Override
    public void startVideoMessage(Bundle bundle) {
        ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity").with(bundle).navigation();
    }

    @Override
    public void pauseActivity(Activity activity, Bundle bundle) {
        // Opens the same voice interaction page as startSpeechInteraction, for a result under
        // "request_code". getInt is called on the bundle, so it must not be null.
        ARouter.getInstance().build("/DHDeviceModule/activity/VoiceInteractionActivity")
                .with(bundle).navigation(activity, bundle.getInt("request_code"));
    }

    @Override
    public void startSpeechInteraction(Activity activity, Bundle bundle) {
        ARouter.getInstance().build("/DHDeviceModule/activity/VoiceInteractionActivity")
                .with(bundle).navigation(activity, bundle.getInt("request_code"));
    }

    @Override
    public void openDeviceEncryptPage(Activity activity, Bundle bundle) {
        ARouter.getInstance().build("/DHDeviceModule/activity/VideoEncryptionActivity")
                .with(bundle)
                .navigation(activity,bundle.getInt("request_code"));
    }

    @Override
    public void startDeviceShareActivity(Activity activity, Bundle bundle) {
        // The device and its channel's or accessory's id must be present: the share page of that
        // channel or accessory, for the caller's request code.
        if (bundle != null && bundle.containsKey("device_id") && (bundle.containsKey("channel_id") || bundle.containsKey("ap_id"))) {
            ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceShareDetailActivity").with(bundle)
                    .navigation(activity, bundle.getInt("request_code"));
        }
    }

    @Override
    public void onSaveActivity(Activity activity, Bundle bundle) {
        // Both keys must be present. CHANNEL_INDEX is read with get and String.valueOf, so an int
        // value such as 3 becomes "3" rather than null. The serial and index then go to
        // showMessage, which opens the cloud storage web page.
        if (bundle != null && bundle.containsKey("DEVICE_SNCODE") && bundle.containsKey("CHANNEL_INDEX")) {
            showMessage(activity, bundle.getString("DEVICE_SNCODE"), String.valueOf(bundle.get("CHANNEL_INDEX")));
        }
    }

    @Override
    public void onRestoreActivity(Activity activity, Bundle bundle) {
        ARouter.getInstance().build("/DeviceManagerModule/activity/ReportActivity")
                .with(bundle)
                .navigation();
    }

    @Override
    public String getSnapshotPath(String deviceSerial) {
        return MediaDataManager.createImagePath(deviceSerial, "L");
    }

    @Override
    public String[] getRecordPaths(String deviceSerial) {
        return MediaDataManager.createFilePaths(deviceSerial, "L");
    }

    @Override
    public String getRenamedRecordPath(String path, int index) {
        return MediaDataManager.setFilePathIndex(path, index);
    }

    @Override
    public void onActivityResult(Activity activity, Bundle bundle) {

    }

    @Override
    public void onNewIntent(Activity activity, Bundle bundle) {
        // greenChannel makes ARouter skip its interceptors for this navigation, so the main page
        // opens even when an interceptor would otherwise stop the route.
        ARouter.getInstance().build("/app/activity/MainActivity").greenChannel().navigation(activity);
    }

    @Override
    public void clearCache(String deviceId) {
        MediaDataManager.clearCacheForDevice(deviceId);
    }

    @Override
    public String getImageDir() {
        return MediaDataManager.getImageDir();
    }

    @Override
    public String getVideoDir() {
        return MediaDataManager.getVideoDir();
    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public String getServerAddress() {
        return MediaDataManager.getCoverCacheDir();
    }

    @Override
    public String getImageCacheDir() {
        return MediaDataManager.getImageCacheDir();
    }

    @Override
    public int convertIndex(int i) {
        return 0;
    }

    @Override
    public void goWebView(Activity activity, Bundle bundle) {
        // Only the URL and the share flag are forwarded, and the page opens without a result.
        // IS_SUPORT_SHARE is false when it is absent from the bundle. The bundle must not be null.
        ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity").withString("url", bundle
                .getString("url")).withBoolean("IS_SUPORT_SHARE", bundle.getBoolean
                ("IS_SUPORT_SHARE")).navigation();
    }

    /**
     * Each value is read with a typed getter, so a CHANNEL_INDEX stored as an int arrives as null.
     * onSaveActivity avoids that by using String.valueOf(bundle.get(...)).
     */
    @Override
    public void startWebActivity(Activity activity, Bundle bundle) {
        // Unlike goWebView, this opens the page for a result using "request_code" and also
        // forwards the device and channel values.
        ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity")
                .withString("url", bundle.getString("url"))
                .withString("DEVICE_SNCODE", bundle.getString("DEVICE_SNCODE"))
                .withString("CHANNEL_INDEX", bundle.getString("CHANNEL_INDEX"))
                .withBoolean("IS_SUPORT_SHARE", bundle.getBoolean
                ("IS_SUPORT_SHARE"))
                .navigation(activity,bundle.getInt("request_code"));
    }

    @Override
    public String getCloudStorageRoute() {
        return "/DeviceManagerModule/activity/BuyCloudActivity";
    }

    @Override
    public String getShareStrategyRoute() {
        return "/DeviceManagerModule/activity/SharedStrategyBuyActivity";
    }

    @Override
    public Fragment createWebFragment() {
        return new BaseWebFragment();
    }

    @Override
    public boolean handleBackPressed(Fragment fragment) {
        // Any fragment other than a BaseWebFragment returns false, so the caller handles the back
        // press itself.
        return fragment instanceof BaseWebFragment ? ((BaseWebFragment) fragment).onBackPressed() : false;
    }

    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        return DatabaseHelper.getInstance(context);
    }

    @Override
    public void goPreview(FragmentActivity activity, String deviceId, String channelUuid) {
        // The page receives only the channel UUID and IS_VIDEO_ONLINE set to true. The bundle
        // carries no device id.
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channelUuid);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
                .with(bundle)
                .navigation();
    }

    @Override
    public String getOfflineHelpUrl() {
        return "";
    }

    @Override
    public void showMessage(Activity activity, String code,String content) {
        // Sends code as the device id and content as the channel id to goCloudStorageSetting, with
        // type 0.
        goCloudStorageSetting(activity,code,content,0);
    }

    @Override
    public void goCloudStorageSetting(Activity activity, String deviceId, String channelId, int type) {
        // Opens the common web page for that device and channel, with the default icon and sharing
        // turned off, and loads the cloud storage URL built from the activity.
        ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity")
                .withString("DEVICE_SNCODE", deviceId)
                .withString("CHANNEL_INDEX", channelId)
                .withBoolean("IS_ICON_DEFAULT", true)
                .withBoolean("IS_SUPORT_SHARE", false)
                .withString("url", ServiceUrls.getCloudStorageUrl(activity)).navigation();
    }

    @Override
    public void saveConfig(Context context, String content, String code) {
        // content goes out as DEVICE_SNCODE and code as CHANNEL_INDEX. The page loads the phone
        // alarm URL from ServiceUrls.
        ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity")
                .withString("DEVICE_SNCODE", content)
                .withString("CHANNEL_INDEX", code)
                .withBoolean("IS_ICON_DEFAULT", true)
                .withBoolean("IS_SUPORT_SHARE", false)
                .withString("url", ServiceUrls.getPhoneAlarmUrl(context)).navigation();
    }

    /**
     * resumeActivity calls this when a channel_id is present. It opens the device share URL for
     * that device and channel.
     */
    public void openDeviceWebPage(Context context, String deviceId,String channelId) {
        ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity")
                .withString("DEVICE_SNCODE", deviceId)
                .withString("CHANNEL_INDEX", channelId)
                .withBoolean("IS_ICON_DEFAULT", true)
                .withBoolean("IS_SUPORT_SHARE", false)
                .withString("url", ServiceUrls.getDeviceShareUrl(context)).navigation();
    }
    /**
     * Opens the same share URL as openDeviceWebPage, but passes the ap id under "ap_id" in place
     * of CHANNEL_INDEX.
     */
    public void openApWebPage(Context context, String deviceId,String apId){
        ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity")
                .withString("DEVICE_SNCODE", deviceId)
                .withString("ap_id", apId)
                .withBoolean("IS_ICON_DEFAULT", true)
                .withBoolean("IS_SUPORT_SHARE", false)
                .withString("url", ServiceUrls.getDeviceShareUrl(context)).navigation();
    }

    @Override
    public void openWebPage(String url,String param) {
        // Sends no device values and turns sharing off. param reaches the page under PARAM.
        ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity")
                .withBoolean("IS_SUPORT_SHARE", false)
                .withString("url", url)
                .withString("PARAM", param)
                .navigation();
    }

    @Override
    public boolean isAccountHistoryEnabled() {
        PreferenceHelper helper = PreferenceHelper.getInstance(getContext());
        return helper.getBoolean("IsIpVisable");
    }

    @Override
    public void getAdvertisingInfo(Handler handler) {
        // The task fetches the advertising info and posts it to the handler as message what 1,
        // with the info as obj. A null handler means the fetched value is dropped.
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {

                AdvertisingInfo localAdvInfo = BusinessServiceHolder.getInstance().getAdvertisingInfo();

                if (handler != null) {
                    handler.obtainMessage(1, localAdvInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public String[] getClientInfo() {
        // The value stored under "push" must be a PushModule, or this cast throws
        // ClassCastException.
        AppContext appContext = FileUtils.getDataManager();
        PushModule pushModule = (PushModule) FileUtils.getDataByKey("push");
        // The order is the data manager's name first, then the push registration id.
        String[] names = {appContext.getName(), pushModule.getRegistrationId()};
        return names;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public String getServerHost() {
        String host = PreferenceHelper.getInstance(getContext()).getString("HOST_HELP");
        // A stored "HOST_HELP" value takes precedence. When it is empty or missing, the data
        // manager's default host is used instead.
        return TextUtils.isEmpty(host) ? FileUtils.getDataManager().getDefaultHost() : host;
    }

    @Override
    public void setHost(String host) {
        // Only a non-empty host is persisted, so getServerHost keeps falling back to the default
        // host until one is stored. An empty host is still passed on below.
        if (!TextUtils.isEmpty(host)) {
            PreferenceHelper.getInstance(getContext()).putString("HOST_HELP", host);
        }
        BusinessManager.getInstance().setToken(host);


        // The second argument is 1 only when the host ends with ":1443", for example "host:1443"
        // gives 1 and "host:443" gives 0. A null host reaches endsWith here, so callers must pass
        // a non-null value.
        TelberenApiClient.getInstance().setHost(host, host.endsWith(":1443") ? 1 : 0);

        CloudApiService adapter = ProviderFactory.getSaasProvider();
        // The cloud service may be absent, in which case only the Telberen client gets the new host.
        if (null != adapter) {
            adapter.setHost(host, host.endsWith(":1443") ? 1 : 0);
        }
    }

    @Override
    public String getClientUaExtra() {
        return "zh_CN";
    }

    @Override
    public String getBuildType() {
        // Build type comes from the data manager's client type, and getFlavor reads the same
        // manager's platform.
        return FileUtils.getDataManager().getClientType();
    }

    @Override
    public String getPackageName() {
        // Reads the field set by init, so calling this before init throws NullPointerException.
        return context.getPackageName();
    }

    @Override
    public String getFlavor() {
        return FileUtils.getDataManager().getPlatform();
    }

    @Override
    public void setLoginAccount(String username, String passwordMd5) {
        TelberenApiClient.getInstance().setAuthWithMd5(username, passwordMd5);
    }

    @Override
    public void initServerConfig() {
        // First installs a single p2p server built from the server config provider. This gives the
        // P2P provider a list at once, before the background query below finishes.
        List<ServerInfo> serverInfos = new ArrayList<>();
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setType("p2p");
        serverInfo.setIp(ProviderFactory.getServerConfigProvider().getP2pIp());
        serverInfo.setPort(ProviderFactory.getServerConfigProvider().getP2pPort());
        serverInfo.setP2pKey(ProviderFactory.getServerConfigProvider().getP2pKey());

        serverInfos.add(serverInfo);
        ProviderFactory.getP2PProvider().setServers(serverInfos);


        Logger2.logJoined("cacheLog", "_", this.getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "initLCSDKServerConfig ");


        // The SaaS query runs on a TaskPool thread, so this method returns before the server list
        // is replaced.
        com.mm.android.mobilecommon.base.TaskPool.execute(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> bean = null;
                try {
                    // A BusinessException is printed and leaves bean null, which sends control
                    // into the retry loop below.
                    bean = ProviderFactory.getSaasProvider().getServerInfos(15000);
                } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
                    e.printStackTrace();

                }

                //最多获取三次
                int count = 2;
                // count starts at 2, so at most two retries follow the first call, for three calls
                // in all, each passing 15000. The loop stops early as soon as a call returns a
                // non-empty list.
                while (count > 0 && (null == bean || bean.size() == 0)) {
                    try {
                        bean = ProviderFactory.getSaasProvider().getServerInfos(15000);
                    } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
                        e.printStackTrace();

                    }
                    count--;
                }

                // If every attempt fails or returns an empty list, the single p2p server set above
                // stays in place.
                if (null == bean || bean.size() <= 0) {
                    return;
                }
                ProviderFactory.getP2PProvider().setServers(bean);
            }
        });
    }

    @Override
    public void setUserId(String clientId) {
        LCSDK_Login.getInstance().setClientId(clientId);
    }

    @Override
    public void writeFile(String oldPath, String newPath) {
        FileUtils2.renameFile(oldPath, newPath);
    }

    @Override
    public void initLcSdkLogin(String playServer, int playPorts, String p2pServer, int p2pPorts, String configToken, String mediaToken) {
        // The listener has to be registered before the init call at the end of this method,
        // because the login result it handles comes from that call.
        LCSDK_Login.getInstance().setListener(new LCSDK_LoginListener() {
            @Override
            public void onNetSDKDisconnect(String p) {
            }

            @Override
            public void onLoginResult(int result, String errormessage,
                                      int relayserver) {

                // Only a result of 1 with an empty error message and a relay server of 0 triggers
                // the re-initialisation. Every other result is ignored.
                if (result == 1) {
                    if (TextUtils.isEmpty(errormessage) && relayserver == 0) {
                        com.mm.android.mobilecommon.base.TaskPool.execute(new Runnable() {
                            @Override
                            public void run() {

                                // These defaults stay in place for any server type that is missing
                                // from the list.
                                String p2pIp = "";
                                String p2pKey ="YOUR_P2P_KEY";
                                int ppsPort = 0;
                                String ppsServer = "";
                                int p2pPort = 0;

                                // This reads the list filled by initServerConfig. If several
                                // entries share a type, the last one wins, because each match
                                // overwrites the previous values.
                                List<ServerInfo> bean = ProviderFactory.getP2PProvider().getServerList();
                                if (null != bean) {
                                    for (ServerInfo info : bean) {
                                        if (info.getType().equals("p2p")) {
                                            p2pIp = info.getIp();
                                            p2pPort = info.getPort();
                                            p2pKey = info.getP2pKey();

                                        } else if (info.getType().equals("pss")) {
                                            ppsServer = info.getIp();
                                            ppsPort = info.getPort();
                                        }

                                    }

                                }

                                // These local tokens shadow the method's parameters, so the
                                // re-init uses the user provider's current tokens, not the ones
                                // passed to initLcSdkLogin.
                                SystemInfoApi systemInfoApi = ProviderFactory.getUserProvider();
                                LCSDK_Login.getInstance().setClientId(systemInfoApi.getClientId());
                                String configToken = systemInfoApi.getToken();
                                String mediaToken = systemInfoApi.getMediaToken();
                                PreferenceHelper.getInstance(AppProvider.this.getContext()).getBoolean("isP2pPlay", true);
                                // getAppId returns 0 here, so isP2pPlay is false, and isP2pRelay
                                // is false unless a value is stored under "isP2pRelay".
                                boolean isP2pPlay = getAppId() == 1;
                                boolean isP2pRelay = PreferenceHelper.getInstance(AppProvider.this.getContext()).getBoolean("isP2pRelay", isP2pPlay);

                                // With isP2pPlay false, the SDK is re-initialised with the
                                // converted config token and the media token. The other branch
                                // passes an empty config token and the p2p key in the media
                                // token's place.
                                if (!isP2pPlay){
                                    // String.replace removes every "token/", not just the prefix.
                                    // For example, "token/abc" becomes
                                    // "LorreNo\Base\phone\lcbaseapp\abc".
                                    if(configToken.startsWith("token/") ){
                                        configToken = "LeChange\\Base\\phone\\lcbaseapp\\" + configToken.replace("token/", "");
                                    }
                                    LCSDK_Login.getInstance().init(
                                            p2pIp,
                                            p2pPort,
                                            ppsServer,
                                            ppsPort,
                                            configToken,
                                            mediaToken, isP2pRelay);
                                }else {
                                    LCSDK_Login.getInstance().init(
                                            p2pIp,
                                            p2pPort,
                                            ppsServer,
                                            ppsPort,
                                            "",
                                            p2pKey, isP2pRelay);
                                }
                                // Runs after the SDK re-init on the same thread, using the current
                                // server host and the user provider's account and media tokens.
                                initRestApi(getServerHost(), systemInfoApi
                                        .getToken(), systemInfoApi .getMediaToken());
                            }
                        });
                    }
                }

            }

            @Override
            public void onP2PLogInfo(String p) {

            }
        });

        PreferenceHelper.getInstance(getContext()).getBoolean("isP2pPlay", true);
        // The same rule as in the callback: getAppId returns 0, so the relay flag defaults to
        // false.
        boolean isP2pPlay = getAppId() == 1;
        boolean isP2pRelay = PreferenceHelper.getInstance(getContext()).getBoolean("isP2pRelay", isP2pPlay);
        // This first init uses the arguments passed by the caller, and its login result drives the
        // listener above.
        LCSDK_Login.getInstance().init(playServer, playPorts, p2pServer, p2pPorts, configToken, mediaToken, isP2pRelay);

    }

    // Converts the token prefixes to the backslash form expected by the REST API.
    public static void initRestApi(String server, String accountToken, String configToken){
        // For example, "token/abc" becomes "uuid\abc" and "default/xyz" becomes "default\xyz". Any
        // other account token is passed on unchanged. The initLcSdkLogin callback passes the media
        // token as the third argument.
        if(accountToken.startsWith("token/")){
            accountToken = "uuid\\" + accountToken.replace("token/", "");
        } else if (accountToken.startsWith("default/")) {
            accountToken = "default\\" + accountToken.replace("default/", "");
        }

        // Same port rule as setHost: https only for a host on ":1443".
        LCSDK_RestApi.getInstance().init(server, server.endsWith(":1443") ? 1 : 0, accountToken, configToken);
    }

    @Override
    public void loadFile(String fileName) throws BusinessException {

        // If getUnbindLatestUpdateTime throws, the exception propagates and nothing is stored. The
        // key is fileName followed by "UNBIND_UPDATE_TIME", and it is written through the field
        // context, which init must have set.
        long serverTime = BusinessServiceHolder.getInstance().getUnbindLatestUpdateTime();
        PreferenceHelper.getInstance(context).putLong(fileName + "UNBIND_UPDATE_TIME", serverTime);
    }

    @Override
    public void setSessionId(String sessionId) {
        TelberenApiClient.getInstance().setSessionId(sessionId);
    }

    @Override
    public void reload() {
        VersionChecker.incrementExitCount();
    }

    @Override
    public void startMainActivity(Activity activity, Bundle bundle) {
        ARouter.getInstance().build("/app/activity/MainActivity").with(bundle).navigation(activity);
    }

    @Override
    public void checkAppVersion(Handler handler) {
        // On success the version info is posted as message what 1. A BusinessException from the
        // business layer is posted as what 2, with errorCode in arg1, expandCode in arg2 and the
        // exception as obj.
        new HandlerRunnable(handler) {
            @Override
            public void doWork() throws com.mm.android.mobilecommon.exception.BusinessException {
                try {
                    AppVersionInfo versionInfo = BusinessServiceHolder.getInstance().getAppVersionInfo();
                    if (handler != null) {
                        handler.obtainMessage(1, versionInfo).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public int compareVersion(AppVersionInfo appVersionInfo) {
        VersionChecker checker = new VersionChecker(appVersionInfo);
        // 0 means no update, 1 means an optional update and 2 means a forced update, as the
        // installed version is below the base version. That is consulted only when a newer version
        // exists.
        return checker.hasNewerVersion() ? (checker.isBelowBaseVersion() ? 2 : 1) : 0;
    }

    @Override
    public void openLoginHistory(Activity activity) {
        ARouter.getInstance().build("/AccountManagerModule/activity/UserLoginHistoryActivity").navigation();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is stored per user, with the key being the user id followed by
        // "FUNCTION_TIME_LINE", so user 42 writes "42FUNCTION_TIME_LINE".
        long userId = ProviderFactory.getUserProvider().getUserId();
        PreferenceHelper.getInstance(getContext()).putBoolean(userId + "FUNCTION_TIME_LINE", enabled);
    }

    @Override
    public boolean isTimeLineEnabled() {
        ProviderFactory.getAccountProvider().getUserInfo();
        long userId = ProviderFactory.getUserProvider().getUserId();
        return PreferenceHelper.getInstance(getContext()).getBoolean(userId + "FUNCTION_TIME_LINE", true)
                ? false : false;
    }

    @Override
    public void setDeviceToken(String terminalId) {
        // Re-sends every current user-agent field unchanged and replaces only the terminal id slot
        // with terminalId.
        TelberenClientEnvironment.setClientUaInfo(
                TelberenClientEnvironment.getClientType(),
                TelberenClientEnvironment.getClientUaClientVersion(),
                TelberenClientEnvironment.getClientUaClientOV(),
                TelberenClientEnvironment.getClientUaClientOS(),
                TelberenClientEnvironment.getClientUaTerminalModel(),
                terminalId,
                TelberenClientEnvironment.getClientUaAppid(),
                TelberenClientEnvironment.getClientUaProject(),
                TelberenClientEnvironment.getClientUaLanguage(),
                TelberenClientEnvironment.getClientUaClientProtocolVersion(),
                TelberenClientEnvironment.getClientUaTimezoneOffset());
    }

    @Override
    public int getDefaultTitle() {
        return R.string.main_home;
    }

    @Override
    public String getAppToken() {
        // Despite the names, deviceId holds DeviceUtils.getAndroidID and androidId holds
        // PhoneUtils.getDeviceId. Each lookup that throws leaves its value as "".
        String deviceId = "";
        String macAddress = "";
        String androidId = "";
        try {
            deviceId = com.blankj.utilcode.util.DeviceUtils.getAndroidID();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("brightlane", "deviceId get fail");
        }
        Logger2.log("brightlane", "deviceId:" + deviceId);
        try {
            macAddress = com.blankj.utilcode.util.DeviceUtils.getMacAddress();
        } catch (Exception e) {
            Logger2.log("brightlane", "macAddress get fail");
        }
        Logger2.log("brightlane", "macAddress:" + macAddress);
        try {
            // The phone identifier is read only while READ_PHONE_STATE is granted. Otherwise
            // androidId stays "".
            if (PermissionUtils.isGranted(new String[]{Manifest.permission.READ_PHONE_STATE})) {
                androidId = PhoneUtils.getDeviceId();
            }
        } catch (Exception e) {
            Logger2.log("brightlane", "androidId get fail");
        }
        Logger2.log("brightlane", "androidId:" + androidId);

        // Empty values are skipped, so the list keeps the order Android ID, MAC address, phone id,
        // holding only the values that were found.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(deviceId)) {
            list.add(deviceId);
        }
        if (!TextUtils.isEmpty(macAddress)) {
            list.add(macAddress);
        }
        if (!TextUtils.isEmpty(androidId)) {
            list.add(androidId);
        }

        String token = "";
        int size = list.size();
        // The values present are joined with "_". For example, an Android ID "a1" and a MAC "m2"
        // without the phone permission give "a1_m2". An empty list returns "".
        if (size == 1) {
            token = list.get(0);
        } else if (size == 2) {
            token = list.get(0) + "_" + list.get(1);
        } else if (size == 3) {
            token = list.get(0) + "_" + list.get(1) + "_" + list.get(2);
        }
        return token;
    }

    @Override
    public String getSessionId() {
        return ProviderFactory.getAccountProvider().getSessionId();
    }

    @Override
    public String getUsername() {
        return ProviderFactory.getAccountProvider().getAccountName();
    }

    @Override
    public String getPassword() {
        return ProviderFactory.getAccountProvider().getToken();
    }

    @Override
    public void setLoginState(boolean loggedIn) {
        ProviderFactory.getAccountProvider().setRememberLogin(loggedIn);
    }

    @Override
    public void stopActivity(Activity activity) {

    }


}
