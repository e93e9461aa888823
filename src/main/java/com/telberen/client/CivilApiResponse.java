/*
 * Unlike SaasApiResponse, takes the description from "desc"; a missing "code" or an unparsable
 * body sets the code to -1 with "malformed answer".
 */
package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a civil answer {"code":0,"desc":"..","data":{..}}, as SaasApiResponse reads a SaaS one.
 */
public abstract class CivilApiResponse extends TelberenResponse {

	public CivilApiResponse() {
		super();
	}

	@Override
	public void parse() {
		try {
			JSONObject obj = new JSONObject(getBody());
			int code = obj.getInt("code");
			apiRetDesc = obj.optString("desc");
			JSONObject data = obj.optJSONObject("data");
			if (data != null) {
				parseData(data);
			}
			// Set only after parseData returns, so apiRetCode keeps its earlier value while data
			// is read.
			apiRetCode = code;
		} catch (JSONException e) {
			apiRetCode = -1;
			apiRetDesc = "malformed answer";
		}
	}

	public abstract void parseData(JSONObject data);
}
