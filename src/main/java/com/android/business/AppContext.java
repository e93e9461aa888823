package com.android.business;

import android.content.Context;

import com.android.business.push.PushListener;

/**
 * The app's set-up of the business layer, handed once to BusinessManager.init: the application
 * context, the app's name, version and platform ("phone" or "box"), the cloud host used while no
 * host is stored (the HOST_HELP preference), the client type and key (this terminal's id) that the
 * REST clients announce, and the listener of push messages.
 * Creating it also sets the process-wide contexts (context, applicationContext) that the
 * business classes and screens read.
 */
public class AppContext {

    /**
     * The application context; null until an AppContext is created.
     */
    public static Context context;

    /**
     * The application context the cloud client checks the network with before each request; null
     * (no check) until an AppContext is created.
     */
    public static Context applicationContext;

    private final String name;
    private final String defaultHost;
    private final String versionName;
    private final String clientType;
    private final String clientKey;
    private final String platform;
    private final PushListener pushListener;
    private String token;

    public AppContext(Context context, String name, String defaultHost, String versionName, String clientType,
                      String clientKey, String platform, PushListener pushListener) {
        AppContext.context = context.getApplicationContext();
        AppContext.applicationContext = AppContext.context;
        this.name = name;
        this.defaultHost = defaultHost;
        this.versionName = versionName;
        this.clientType = clientType;
        this.clientKey = clientKey;
        this.platform = platform;
        this.pushListener = pushListener;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public String getDefaultHost() {
        return defaultHost;
    }

    /**
     * The app's version name, e.g. "5.2.1"; the version that web pages and the REST client are told
     * and that update checks compare.
     */
    public String getVersionName() {
        return versionName;
    }

    public String getAppVersion() {
        return versionName;
    }

    public String getClientVersion() {
        return versionName;
    }

    public String getClientType() {
        return clientType;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getPlatform() {
        return platform;
    }

    public PushListener getPushListener() {
        return pushListener;
    }

    /**
     * The preference that records that this version's one-time configuration update has run.
     */
    public String getUpdateFlagKey() {
        return "CONFIG_UPDATED_" + versionName;
    }

    /**
     * The cloud host the app was last pointed at (BusinessManager.setToken).
     */
    public void setToken(String token) {
        this.token = token;
    }
}
