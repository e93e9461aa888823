/*
 * Process-wide settings shared by the request classes in this package. They are kept in plain
 * static fields without synchronization, so a setter affects every request built or signed after
 * it. CivilApiRequest_inside reads several of them: the client fields for its JSON envelope, the
 * UA fields for its x-hs-client-ua header, and the API version and path prefix. The proxy, CA and
 * SaaS prefix values are only stored and returned here. With the defaults, no UA header is sent
 * and no timezone enters the envelope.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.rest.utils.BaseLogger_inside;

public abstract class TelberenClientEnvironment_inside {

	/**
	 * The UA fields start as "" rather than null because CivilApiRequest_inside sends the UA
	 * header only when one of five of them differs from "".
	 */
	private static String client_ua_clientType = "";
	private static String client_ua_clientVersion = "";
	private static String client_ua_clientOV = "";
	/**
	 * clientOS is stored and returned but is not part of the UA header JSON. The same holds for
	 * the appid, project, language and protocol version below.
	 */
	private static String client_ua_clientOS = "";
	private static String client_ua_terminalModel = "";
	private static String client_ua_terminalId = "";
	private static String client_ua_appid = "";
	private static String client_ua_project = "";
	private static String client_ua_language = "";
	private static String client_ua_protocolVersion = "";

	private static String clientType = "";
	private static String clientMac = "";
	private static String clientPushId = "";
	private static String clientVersion = "";
	/**
	 * Sent as the x-hs-apiver header on every signed civil request.
	 */
	private static String apiVersion = "1.0";
	/**
	 * Null by default, unlike the other client fields; CivilApiRequest_inside adds clientTimezone
	 * to the envelope only when it is non-null.
	 */
	private static String clientTimezone = null;
	private static String project = "";
	
	/**
	 * The method name is appended with no separator, so a replacement prefix needs its own
	 * trailing slash: "/civil/api/" plus "x" gives "/civil/api/x".
	 */
	private static String prefixUri = "/civil/api/";
	private static String saasPrefixUri = "/pcs/v1/";


	/**
	 * iSwitch and sCaPath are replaced together by setCaInfo and read back unchanged by
	 * getCaSwitch and getCaPath.
	 */
	private static int iSwitch = 1;
	private static String sCaPath = "";

	private static String proxyHost = null;
	private static Integer proxyPort = null;
	private static String proxyUser = null;
	private static String proxyPassword = null;

	/**
	 * DmsApiRequest_inside copies this reference when it is constructed, so setLogger affects only
	 * instances created afterwards. setLoglevel, by contrast, changes the shared object in place.
	 */
	private static BaseLogger_inside logger = new BaseLogger_inside();

	public static BaseLogger_inside getLogger() {
		return logger;
	}

	public static void setLoglevel(BaseLogger_inside.LOGLEVEL level) {
		logger.setLogLevel(level);
	}

	public static void setLogger(BaseLogger_inside l) {
		logger = l;
	}

	/**
	 * Replaces all ten UA fields at once. Passing null for one of the five header fields counts as
	 * set, since the header check compares against "".
	 */
	public static void setClientUaInfo(String clientType, String clientVersion, String clientOV, String clientOS, String terminalModel, String terminalId,
			String appId, String project, String language, String protocolVersion) {
		TelberenClientEnvironment_inside.client_ua_clientType = clientType;
		TelberenClientEnvironment_inside.client_ua_clientVersion = clientVersion;
		TelberenClientEnvironment_inside.client_ua_clientOV = clientOV;
		TelberenClientEnvironment_inside.client_ua_clientOS = clientOS;
		TelberenClientEnvironment_inside.client_ua_terminalModel = terminalModel;
		TelberenClientEnvironment_inside.client_ua_terminalId = terminalId;
		TelberenClientEnvironment_inside.client_ua_appid = appId;
		TelberenClientEnvironment_inside.client_ua_project = project;
		TelberenClientEnvironment_inside.client_ua_language = language;
		TelberenClientEnvironment_inside.client_ua_protocolVersion = protocolVersion;
	}

	public static void setClient(String clientType, String clientMac) {
		TelberenClientEnvironment_inside.clientType = clientType;
		TelberenClientEnvironment_inside.clientMac = clientMac;
	}

	public static void setClientPushId(String clientPushId) {
		TelberenClientEnvironment_inside.clientPushId = clientPushId;
	}

	public static void setProject(String project) {
		TelberenClientEnvironment_inside.project = project;
	}
	
	public static void setClientTimezone(String ClientTimezone) {
		TelberenClientEnvironment_inside.clientTimezone = ClientTimezone;
	}
	
	/**
	 * Sets all four proxy values together, including nulls; the single setters below change one
	 * value at a time.
	 */
	public static void setProxy(String proxyHost, Integer proxyPort, String proxyUser, String proxyPassword) {
		TelberenClientEnvironment_inside.proxyHost = proxyHost;
		TelberenClientEnvironment_inside.proxyPort = proxyPort;
		TelberenClientEnvironment_inside.proxyUser = proxyUser;
		TelberenClientEnvironment_inside.proxyPassword = proxyPassword;
	}

	public static String getClientUaClientType() {
		return client_ua_clientType;
	}

	public static String getClientUaClientVersion() {
		return client_ua_clientVersion;
	}

	public static String getClientUaClientOV() {
		return client_ua_clientOV;
	}

	public static String getClientUaClientOS() {
		return client_ua_clientOS;
	}

	public static String getClientUaTerminalModel() {
		return client_ua_terminalModel;
	}

	public static String getClientUaTerminalId() {
		return client_ua_terminalId;
	}

	public static String getClientUaAppid() {
		return client_ua_appid;
	}

	public static String getClientUaProject() {
		return client_ua_project;
	}

	public static String getClientType() {
		return clientType;
	}

	public static String getClientLanguage() {
		return client_ua_language;
	}

	public static String getClientProtocolVersion() {
		return client_ua_protocolVersion;
	}

	public static String getClientMac() {
		return clientMac;
	}

	public static String getClientPushId() {
		return clientPushId;
	}

	public static String getProject() {
		return project;
	}

	public static String getPrefixUri() {
		return prefixUri;
	}
	
	public static String getSaasPrefixUri() {
		return saasPrefixUri;
	}
	
	public static String getClientVersion() {
		return clientVersion;
	}

	public static void setClientVersion(String clientVersion) {
		TelberenClientEnvironment_inside.clientVersion = clientVersion;
	}

	public static void setPrefixUri(String prefixUri) {
		TelberenClientEnvironment_inside.prefixUri = prefixUri;
	}
	
	public static void setSaasPrefixUri(String saasPrefixUri){
		TelberenClientEnvironment_inside.saasPrefixUri = saasPrefixUri;
	}

	public static void setCaInfo(int iSwitch, String sCaPath){
		TelberenClientEnvironment_inside.iSwitch = iSwitch;
		TelberenClientEnvironment_inside.sCaPath = sCaPath;
	}

	public static String getproxyHost() {
		return proxyHost;
	}

	public static void setproxyHost(String proxyHost) {
		TelberenClientEnvironment_inside.proxyHost = proxyHost;
	}

	public static Integer getProxyPort() {
		return proxyPort;
	}

	public static void setProxyPort(Integer proxyPort) {
		TelberenClientEnvironment_inside.proxyPort = proxyPort;
	}

	public static String getProxyUser() {
		return proxyUser;
	}

	public static void setProxyUser(String proxyUser) {
		TelberenClientEnvironment_inside.proxyUser = proxyUser;
	}

	public static String getProxyPassword() {
		return proxyPassword;
	}
	
	public static String getClientTimezone() {
		return clientTimezone;
	}

	public static void setProxyPassword(String proxyPassword) {
		TelberenClientEnvironment_inside.proxyPassword = proxyPassword;
	}
	
	public static void setApiVersion(String apiVersion){
		TelberenClientEnvironment_inside.apiVersion = apiVersion;
	}
	
	public static String getApiVersion(){
		return TelberenClientEnvironment_inside.apiVersion;
	}

	public static int getCaSwitch(){
		return TelberenClientEnvironment_inside.iSwitch;
	}

	public static String getCaPath(){
		return TelberenClientEnvironment_inside.sCaPath;
	}

}
