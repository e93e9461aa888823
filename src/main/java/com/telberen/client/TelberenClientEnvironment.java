/*
 * Holds two separate sets of client values. The envelope fields are written into each body by
 * CivilApiRequest and SaasApiRequest. The client_ua fields are packed into a header by
 * TelberenRequest.sign, alongside the API version and the two URI prefixes. Setters only assign;
 * nothing checks a value, and every string except proxyHost starts non-null.
 */
package com.telberen.client;

/**
 * Process-wide settings read by every com.telberen request when it is built or signed. Plain
 * statics: set them before other threads send requests.
 */
public abstract class TelberenClientEnvironment {
	/**
	 * The client UA fields, sent Base64-encoded as JSON in the x-hs-client-ua header once any of
	 * them is set.
	 */
	private static String client_ua_clientType = "";
	private static String client_ua_clientVersion = "";
	private static String client_ua_clientOV = "";
	private static String client_ua_clientOS = "";
	private static String client_ua_terminalModel = "";
	private static String client_ua_terminalId = "";
	private static String client_ua_appid = "";
	private static String client_ua_project = "";
	private static String client_ua_language = "";
	private static String client_ua_protocolVersion = "";
	private static String client_ua_timezoneOffset = "";

	/**
	 * clientType, clientMac, clientPushId and clientVersion go into both the civil and the SaaS
	 * envelopes, separate from the UA fields of the same names.
	 */
	private static String clientType = "";
	private static String clientMac = "";
	private static String clientPushId = "";
	private static String clientVersion = "";
	private static String apiVersion = "1.0";
	/**
	 * Read only by the SaaS envelope; civil requests use oldvProject instead.
	 */
	private static String project = "";
	/**
	 * Project and app id of the civil (old version) API envelope.
	 */
	private static String oldvProject = "";
	private static String oldvAppid = "";

	/**
	 * Civil requests POST to this prefix plus the method name, e.g. "/civil/api/" +
	 * "civil.device.GetDeviceList"; neither prefix has a setter.
	 */
	private static String prefixUri = "/civil/api/";
	/**
	 * SaaS requests use this one: "advertisement.info.GetAdvertisement" becomes
	 * "/pcs/v1/advertisement.info.GetAdvertisement".
	 */
	private static String saasPrefixUri = "/pcs/v1/";

	/**
	 * Null until setproxyHost; only stored and returned here.
	 */
	private static String proxyHost = null;

	/**
	 * Replaces all eleven UA values at once; sign leaves out any null or empty one, and sends no
	 * x-hs-client-ua header when all of them are.
	 */
	public static void setClientUaInfo(String clientType, String clientVersion, String clientOV, String clientOS, String terminalModel,
			String terminalId, String appId, String project, String language, String protocolVersion, String timezoneOffset) {
		client_ua_clientType = clientType;
		client_ua_clientVersion = clientVersion;
		client_ua_clientOV = clientOV;
		client_ua_clientOS = clientOS;
		client_ua_terminalModel = terminalModel;
		client_ua_terminalId = terminalId;
		client_ua_appid = appId;
		client_ua_project = project;
		client_ua_language = language;
		client_ua_protocolVersion = protocolVersion;
		client_ua_timezoneOffset = timezoneOffset;
	}

	/**
	 * Type and MAC are always set together; pass the current value to change only one.
	 */
	public static void setClient(String clientType, String clientMac) {
		TelberenClientEnvironment.clientType = clientType;
		TelberenClientEnvironment.clientMac = clientMac;
	}

	public static void setClientPushId(String clientPushId) {
		TelberenClientEnvironment.clientPushId = clientPushId;
	}

	public static void setProject(String project) {
		TelberenClientEnvironment.project = project;
	}

	public static void setOldvProject(String oldvProject) {
		TelberenClientEnvironment.oldvProject = oldvProject;
	}

	public static void setOldvAppid(String oldvAppid) {
		TelberenClientEnvironment.oldvAppid = oldvAppid;
	}

	public static void setClientVersion(String clientVersion) {
		TelberenClientEnvironment.clientVersion = clientVersion;
	}

	/**
	 * Sent as x-hs-apiver on every request. The default is 1.0.
	 */
	public static void setApiVersion(String apiVersion) {
		TelberenClientEnvironment.apiVersion = apiVersion;
	}

	/**
	 * Accepts null, which returns the host to its starting state.
	 */
	public static void setproxyHost(String proxyHost) {
		TelberenClientEnvironment.proxyHost = proxyHost;
	}

	public static String getproxyHost() {
		return proxyHost;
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

	public static String getClientUaLanguage() {
		return client_ua_language;
	}

	/**
	 * The field is protocolVersion, but sign files it under the key "clientProtocolVersion".
	 */
	public static String getClientUaClientProtocolVersion() {
		return client_ua_protocolVersion;
	}

	public static String getClientUaTimezoneOffset() {
		return client_ua_timezoneOffset;
	}

	/**
	 * This is the envelope clientType; the header one comes from getClientUaClientType.
	 */
	public static String getClientType() {
		return clientType;
	}

	public static String getClientMac() {
		return clientMac;
	}

	public static String getClientPushId() {
		return clientPushId;
	}

	/**
	 * Envelope clientVersion, not the UA one from getClientUaClientVersion.
	 */
	public static String getClientVersion() {
		return clientVersion;
	}

	public static String getApiVersion() {
		return apiVersion;
	}

	public static String getProject() {
		return project;
	}

	public static String getOldvProject() {
		return oldvProject;
	}

	public static String getOldvAppid() {
		return oldvAppid;
	}

	public static String getPrefixUri() {
		return prefixUri;
	}

	public static String getSaasPrefixUri() {
		return saasPrefixUri;
	}
}
