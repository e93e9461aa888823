/*
 * Exposes the parsed server configuration through the SettingInfo interface and is registered
 * under a route path for lookup. init parses the bundled default resource, and setOemConfig parses
 * a caller-chosen resource instead. Either call replaces the held ServerConfig. Each getter
 * forwards a single ServerConfig value, so which XML element a getter returns is fixed by the
 * mapping below, not by the getter's name.
 */
package com.mm.android.oemconfigmodule.server;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.oemconfigmodule.ConfigParser;
import com.mm.android.oemconfigmodule.R;
import com.mm.android.unifiedapimodule.setting.SettingInfo;

@Route(path = "/OEMConfigModule/provider/ServerConfigProvider")
public class ServerConfigProvider implements SettingInfo {

    /**
     * Null until init or setOemConfig runs. Every getter below dereferences it, so calling one
     * first throws NullPointerException.
     */
    private ServerConfig serverConfig;

    @Override
    public void init(Context context) {
        // Parses the module's bundled raw resource on every call. No result is cached between
        // calls.
        serverConfig = (ServerConfig) new ConfigParser().parse(context,
                ConfigParser.ConfigType.SERVER,
                R.raw.oem_config_server);
    }

    @Override
    public void setOemConfig(Context context, int configFileId) {
        // Overwrites whatever init loaded. The resource id must refer to XML that the SERVER
        // parser type understands.
        serverConfig = (ServerConfig) new ConfigParser().parse(context,
                ConfigParser.ConfigType.SERVER,
                configFileId);
    }

    /**
     * Does nothing. The parsed config stays referenced after release.
     */
    @Override
    public void release() {

    }

    @Override
    public boolean isServerConfigured() {
        // Returns the parsed log_enable flag.
        return serverConfig.getLogEnabled();
    }

    @Override
    public String getServerAddress() {
        // Returns the SSL_file_name text.
        return serverConfig.getSslFileName();
    }

    @Override
    public String getClientId() {
        return serverConfig.getAppId();
    }

    @Override
    public String getClientSecret() {
        return serverConfig.getProjectId();
    }

    @Override
    public String getServerHost() {
        // Returns the access key, which already carries the prefix the parser adds.
        return serverConfig.getAccessKey();
    }

    @Override
    public String getServerUrl() {
        return serverConfig.getSecretKey();
    }

    @Override
    public boolean isSecure() {
        return serverConfig.getHttpsEnabled();
    }

    @Override
    public String getHost() {
        return serverConfig.getEntryHost();
    }

    @Override
    public int getPort() {
        // Returns the entry server's http port, or 0 if it was not configured.
        return serverConfig.getEntryHttpPort();
    }

    @Override
    public int getSecurePort() {
        return serverConfig.getEntryHttpsPort();
    }

    @Override
    public String getP2pIp() {
        return serverConfig.getP2pHost();
    }

    @Override
    public int getP2pPort() {
        return serverConfig.getP2pPort();
    }

    @Override
    public String getP2pKey() {
        return serverConfig.getP2pKey();
    }
}
