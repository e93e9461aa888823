package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a SaaS answer {"code":0,"message":"..","data":{..}}: code and message into the API
 * return code and description, then data, when it is an object, into parseData. A body that is
 * not such an object leaves the return code at -1.
 */
public abstract class SaasApiResponse extends TelberenResponse {

	public SaasApiResponse() {
		super();
	}

	@Override
	public void parse() {
		try {
			JSONObject obj = new JSONObject(getBody());
			int code = obj.getInt("code");
			apiRetDesc = obj.optString("message");
			JSONObject data = obj.optJSONObject("data");
			if (data != null) {
				parseData(data);
			}
			apiRetCode = code;
		} catch (JSONException e) {
			apiRetCode = -1;
			apiRetDesc = "malformed answer";
		}
	}

	public abstract void parseData(JSONObject data);
}
