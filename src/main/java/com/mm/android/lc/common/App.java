package com.mm.android.lc.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;
import com.android.business.AppContext;
import com.android.business.BusinessManager;
import com.android.business.config.UnifiedApiConfig;
import com.android.business.exception.BusinessException;
import com.blankj.utilcode.util.Utils;
import com.lorreno.controller.BusConfig;
import com.lorreno.controller.BusProvider;
import com.lorreno.controller.EventBus2;
import com.lorreno.controller.EventManager;
import com.mm.android.lc.R;
import com.mm.android.lc.localfile.LocalImageLoader;
import com.mm.android.lc.update.UpdateDownService;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.eventbus.event.common.StringEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashSet;
import java.util.Set;

/**
 * The application: sets up what the screens expect at start, and keeps the app-wide state that
 * they share (the latest version info, whether the call alert may show).
 */
public class App extends Application {

    /**
     * The route tables that ARouter's register plugin would hand over in a Gradle build: the roots,
     * provider groups and interceptor groups of every module, and ARouter's own.
     */
    private static final String[] ROUTE_TABLES = {
            "ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi",
            "ARouter$$Root$$app", "ARouter$$Root$$BusninessLogic", "ARouter$$Root$$DeviceAddModule",
            "ARouter$$Root$$DeviceManagerModule", "ARouter$$Root$$DeviceModule", "ARouter$$Root$$LCBridgeModule",
            "ARouter$$Root$$MessageModule", "ARouter$$Root$$OEMConfigModule", "ARouter$$Root$$SaasModule",
            "ARouter$$Root$$playModule", "ARouter$$Root$$timelinemodule",
            "ARouter$$Providers$$BusninessLogic", "ARouter$$Providers$$DeviceAddModule",
            "ARouter$$Providers$$DeviceManagerModule", "ARouter$$Providers$$DeviceModule",
            "ARouter$$Providers$$LCBridgeModule", "ARouter$$Providers$$MessageModule",
            "ARouter$$Providers$$OEMConfigModule", "ARouter$$Providers$$SaasModule",
            "ARouter$$Root$$UserModule", "ARouter$$Providers$$UserModule", "ARouter$$Providers$$playModule",
            "ARouter$$Providers$$timelinemodule",
            "ARouter$$Interceptors$$DeviceManagerModule", "ARouter$$Interceptors$$MessageModule"};

    private static App instance;
    private static AppVersionInfo appVersion;
    public static boolean callAlertEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initRouter();
        Utils.init(this);
        ForegroundMonitor.registerMonitor(this);
        LocalImageLoader.init(this);
        initBusiness();
        initEventBus();
        EventBus.getDefault().register(this);
    }

    /**
     * The sign-in's update dialogs post the new version's apk url and go on to the main page (or
     * close): the download service fetches it, as the splash, about page and update dialog start it.
     */
    @Subscribe
    public void onUpdateUrl(StringEvent event) {
        Intent intent = new Intent(this, UpdateDownService.class);
        intent.putExtra("URL_TAG", event.value);
        startService(intent);
    }

    /**
     * The controllers' event bus (timed cruise registers its controller on it): one bus for the app.
     */
    private void initEventBus() {
        final EventBus2 bus = new EventBus2();
        BusConfig config = new BusConfig();
        config.setBus(new BusProvider() {
            @Override
            public EventBus2 getBus() {
                return bus;
            }
        });
        EventManager.init(config);
    }

    /**
     * Starts the business layer. The cloud host is the one stored under the HOST_HELP preference
     * (BusinessFacade.setHost), or else the default host of the shipped server config.
     */
    private void initBusiness() {
        try {
            BusinessManager.getInstance().init(new AppContext(this, getString(R.string.app_name),
                    UnifiedApiConfig.getInstance().getServerAddress(), packageInfo().versionName, "phone",
                    ProviderFactory.getAPPProvider().getAppToken(), "phone", null));
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ARouter finds its tables by scanning the dex files, or, on a start after the first, in the
     * cache that the scan left. The tables are written into that cache here, so ARouter loads them
     * as it does on any later start.
     */
    private void initRouter() {
        Set<String> tables = new HashSet<>();
        for (String table : ROUTE_TABLES) {
            String name = Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + table;
            try {
                Class.forName(name);
                tables.add(name);
            } catch (ClassNotFoundException e) {
                // a module that is not in this build
            }
        }
        PackageInfo info = packageInfo();
        getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, tables)
                .putString(Consts.LAST_VERSION_NAME, info.versionName)
                .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                .commit();
        ARouter.init(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static AppVersionInfo getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(AppVersionInfo info) {
        appVersion = info;
    }
}
