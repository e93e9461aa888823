/*
 * Exposes REST client setup as a singleton over RestApi and static setters on
 * TelberenClientEnvironment_inside. Only init, init_Md5 and setClient check their arguments; the
 * other setters forward values as given.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.TelberenClientEnvironment_inside;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.Utils;

/**
 * Facade over the RestApi singleton and the static client settings in
 * TelberenClientEnvironment_inside.
 */
public class LCSDK_RestApi {
	private static final String tag = "LCSDK";
	private static volatile LCSDK_RestApi sInstance;

	private RestApi mRestApi;

	private LCSDK_RestApi() {
		mRestApi = RestApi.getInstance();
	}

	public static LCSDK_RestApi getInstance() {
		if (sInstance == null) {
			// Locks on RestApi.class, the class it wraps, rather than on its own class.
			synchronized (RestApi.class) {
				if (sInstance == null) {
					sInstance = new LCSDK_RestApi();
				}
			}
		}
		return sInstance;
	}

	public void init(String host, int port, String appId, String appSecret) {
		// The port is not part of the check, so only the three strings can cause an early return.
		// That return is logged and never reaches RestApi.
		if (Utils.checkNUll(host, appId, appSecret)) {
			Logger.d(tag, "LCSDK_RestApi init error! param is null");
			return;
		}
		mRestApi.init(host, port, appId, appSecret);
	}
	
	/**
	 * Validates the same arguments as init but forwards to RestApi.init_Md5 instead.
	 */
	public void init_Md5(String host, int port, String appId, String appSecret) {
		if (Utils.checkNUll(host, appId, appSecret)) {
			Logger.d(tag, "LCSDK_RestApi init_Md5 error! param is null");
			return;
		}
		mRestApi.init_Md5(host, port, appId, appSecret);
	}

	public void setClient(String id, String type) {
		if (Utils.checkNUll(id, type)) {
			Logger.d(tag, "LCSDK_RestApi error! param is null");
			return;
		}
		TelberenClientEnvironment_inside.setClient(id, type);
	}

	public void setClientPushId(String pushId) {
		TelberenClientEnvironment_inside.setClientPushId(pushId);
	}

	public void setClientVersion(String version) {
		TelberenClientEnvironment_inside.setClientVersion(version);
	}

	public void setClientProject(String project) {
		TelberenClientEnvironment_inside.setProject(project);
	}

	// 设置客户端UA信息
	public void setClientUaInfo(String version, String esn, String nonce, String project, String uuid, String id, String token, String userInfo, String clientType, String pushClientId) {
		// All ten values are passed in the same order with no null check.
		TelberenClientEnvironment_inside.setClientUaInfo(version, esn, nonce, project, uuid, id, token, userInfo, clientType, pushClientId);
	}

	public void setCaInfo(int caSwitch, String caPath) {
		TelberenClientEnvironment_inside.setCaInfo(caSwitch, caPath);
	}

	public int getCaSwitch() {
		return TelberenClientEnvironment_inside.getCaSwitch();
	}

	/**
	 * Static, while getCaSwitch is an instance method, so the path can be read without calling
	 * getInstance.
	 */
	public static String getCaPath() {
		return TelberenClientEnvironment_inside.getCaPath();
	}
}
