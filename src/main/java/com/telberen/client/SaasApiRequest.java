package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SaaS API request: POSTed to the SaaS prefix plus the method name, e.g.
 * /pcs/v1/device.info.SwitchGet, with the body
 * {"id":..,"method":..,"clientType":..,"clientVersion":..,"clientMac":..,"clientPushId":..,"project":..,"data":{..}}.
 */
public abstract class SaasApiRequest extends TelberenRequest {

	public SaasApiRequest() {
		super();
	}

	/**
	 * As buildSaasApi(method, data, id), with no API number in the envelope.
	 */
	public boolean buildSaasApi(String method, String data) {
		return buildSaasApi(method, data, null);
	}

	/**
	 * data is the JSON object text of the parameters and id the number of the API (left out when null). Returns false
	 * when data is not a JSON object.
	 */
	public boolean buildSaasApi(String method, String data, String id) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("method", method);
			obj.put("clientType", TelberenClientEnvironment.getClientType());
			obj.put("clientVersion", TelberenClientEnvironment.getClientVersion());
			obj.put("clientMac", TelberenClientEnvironment.getClientMac());
			obj.put("clientPushId", TelberenClientEnvironment.getClientPushId());
			obj.put("project", TelberenClientEnvironment.getProject());
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return buildJsonPost(TelberenClientEnvironment.getSaasPrefixUri() + method, obj, data);
	}
}
