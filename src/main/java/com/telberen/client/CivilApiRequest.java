package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A civil (old version) API request: POSTed to the civil prefix plus the method name, e.g.
 * /civil/api/civil.device.GetDeviceList, with the body
 * {"clientType":..,"clientMac":..,"clientPushId":..,"clientVersion":..,"project":..,"appid":..,"method":..,"data":{..}},
 * where project and appid are the old version ones.
 */
public abstract class CivilApiRequest extends TelberenRequest {

	public CivilApiRequest() {
		super();
	}

	public boolean buildCivilApi(String method, String data) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("clientType", TelberenClientEnvironment.getClientType());
			obj.put("clientMac", TelberenClientEnvironment.getClientMac());
			obj.put("clientPushId", TelberenClientEnvironment.getClientPushId());
			obj.put("clientVersion", TelberenClientEnvironment.getClientVersion());
			obj.put("project", TelberenClientEnvironment.getOldvProject());
			obj.put("appid", TelberenClientEnvironment.getOldvAppid());
			obj.put("method", method);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return buildJsonPost(TelberenClientEnvironment.getPrefixUri() + method, obj, data);
	}
}
