/*
 * Holds the server settings read from an XML configuration resource, with one field per setting.
 * The parser fills it by calling a setter as each matching element closes, and the provider reads
 * the values back through the getters. Any setting whose element never appears keeps the Java
 * default: null for text, 0 for ports and false for flags. Nothing here validates or normalizes
 * values; hosts, ports and keys are kept exactly as the parser hands them over.
 */
package com.mm.android.oemconfigmodule.server;

import com.mm.android.oemconfigmodule.base.ConfigBase;

public class ServerConfig extends ConfigBase {

    //日志开关
    private boolean logEnabled;

    //FaceBook
    private String facebookId;

    //google_push
    private String senderId;
    /**
     * Both this and the next field sit under the push section of the XML, beside the sender id.
     */
    private String apiKey;
    private String topic;

    //SSL
    private String sslFileName;

    //service_protocol_version
    private String serviceProtocolVersion;

    //认证AK
    private String appId;
    /**
     * These values are read at the top level of the XML rather than inside a nested section.
     */
    private String projectId;
    /**
     * The parser stores this with a fixed prefix already applied, so it never equals the raw XML
     * text: an element text of abc is stored as default\abc.
     */
    private String accessKey;
    private String secretKey;
    private String clientId;
    //认证假帐号和假密码
    private String fakeUsername;
    /**
     * Set from top-level elements in the same way as the credentials above.
     */
    private String fakePassword;

    //entry_server
    private boolean httpsEnabled;
    /**
     * Both ports are plain ints with no range check. An absent element leaves 0, which is
     * indistinguishable from an explicit 0.
     */
    private String entryHost;
    private int entryHttpPort;
    private int entryHttpsPort;

    //share_web_server
    private String shareWebHost;
    /**
     * Share-web values come from a section of their own, separate from the entry server.
     */
    private int shareWebPort;

    //p2p_server
    private String p2pHost;
    private int p2pPort;
    /**
     * The p2p key is kept as a string next to the p2p host and port.
     */
    private String p2pKey;

    //push_server
    private String pushHost;
    /**
     * The push server has two separate ports, one for each mobile platform.
     */
    private int pushIosPort;
    private int pushAndroidPort;

    //security_server
    private String securityHost;
    /**
     * The security server port is set from the port child of its own section.
     */
    private int securityPort;

    /**
     * Returns false both when the XML says false and when the element is missing.
     */
    public boolean getLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSslFileName() {
        return sslFileName;
    }

    public void setSslFileName(String sslFileName) {
        this.sslFileName = sslFileName;
    }

    public void setServiceProtocolVersion(String serviceProtocolVersion) {
        this.serviceProtocolVersion = serviceProtocolVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }


    public void setFakeUsername(String fakeUsername) {
        this.fakeUsername = fakeUsername;
    }

    public void setFakePassword(String fakePassword) {
        this.fakePassword = fakePassword;
    }

    /**
     * Returns false unless the parser saw an https_enable element whose text is true.
     */
    public boolean getHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String getEntryHost() {
        return entryHost;
    }

    public void setEntryHost(String entryHost) {
        this.entryHost = entryHost;
    }

    /**
     * Returns 0 if the http_port element was absent.
     */
    public int getEntryHttpPort() {
        return entryHttpPort;
    }

    public void setEntryHttpPort(int entryHttpPort) {
        this.entryHttpPort = entryHttpPort;
    }

    public int getEntryHttpsPort() {
        return entryHttpsPort;
    }

    public void setEntryHttpsPort(int entryHttpsPort) {
        this.entryHttpsPort = entryHttpsPort;
    }

    public void setShareWebHost(String shareWebHost) {
        this.shareWebHost = shareWebHost;
    }

    public void setShareWebPort(int shareWebPort) {
        this.shareWebPort = shareWebPort;
    }

    public String getP2pHost() {
        return p2pHost;
    }

    public void setP2pHost(String p2pHost) {
        this.p2pHost = p2pHost;
    }

    public int getP2pPort() {
        return p2pPort;
    }

    public void setP2pPort(int p2pPort) {
        this.p2pPort = p2pPort;
    }

    /**
     * Returns null if the XML has no key element under the p2p section.
     */
    public String getP2pKey() {
        return p2pKey;
    }

    public void setP2pKey(String p2pKey) {
        this.p2pKey = p2pKey;
    }

    public void setPushHost(String pushHost) {
        this.pushHost = pushHost;
    }

    public void setPushIosPort(int pushIosPort) {
        this.pushIosPort = pushIosPort;
    }

    public void setPushAndroidPort(int pushAndroidPort) {
        this.pushAndroidPort = pushAndroidPort;
    }

    public void setSecurityHost(String securityHost) {
        this.securityHost = securityHost;
    }

    public void setSecurityPort(int securityPort) {
        this.securityPort = securityPort;
    }
}
