/*
 * Gives the business package one shared access point to server settings. Each getter fetches its
 * value from ProviderFactory's server config provider on every call rather than storing it. The
 * singleton keeps no fields of its own, so callers get whatever the provider returns at call time.
 */
package com.android.business.config;

import com.mm.android.unifiedapimodule.ProviderFactory;

public class UnifiedApiConfig {

    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built object.
     */
    private static volatile UnifiedApiConfig instance = null;

    private UnifiedApiConfig() {

    }

    public static UnifiedApiConfig getInstance() {
        if (instance == null) {
            synchronized (UnifiedApiConfig.class) {
                if (instance == null) {
                    instance = new UnifiedApiConfig();
                }
            }
        }
        return instance;
    }

    public String getClientId() {
        return ProviderFactory.getServerConfigProvider().getClientId();
    }

    public String getClientSecret() {
        return ProviderFactory.getServerConfigProvider().getClientSecret();
    }

    public String getServerHost() {
        return ProviderFactory.getServerConfigProvider().getServerHost();
    }

    public String getServerUrl() {
        return ProviderFactory.getServerConfigProvider().getServerUrl();
    }

    /**
     * Picks the port by isSecure() and joins it to the host with a colon. For example, when secure
     * with a secure port of 8443, the result is the host followed by ":8443"; otherwise getPort()
     * is used.
     */
    public String getServerAddress() {
        boolean secure = ProviderFactory.getServerConfigProvider().isSecure();
        String host = getHost();
        if (secure)
            return host + ":" +getSecurePort();
        return host +":"+ getPort();
    }

    private String getHost() {
        return ProviderFactory.getServerConfigProvider().getHost();
    }

    public int getPort() {
        return ProviderFactory.getServerConfigProvider().getPort();
    }

    public int getSecurePort() {
        return ProviderFactory.getServerConfigProvider().getSecurePort();
    }
}
