/*
 * Parses civil API replies of the form {code, desc, data}: it stores code and desc and hands the
 * data object to the subclass's parseData.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CivilApiResponse_inside extends TelberenResponse_inside {

	public CivilApiResponse_inside() {
		super();
	}


	@Override
	public void parse() {
		try {
			JSONObject obj = new JSONObject(getBody());
			// A missing or mistyped key throws and is only logged, so fields set before it keep
			// their values and parseData is not called.
			apiRetCode = obj.getInt("code");
			apiRetDesc = obj.getString("desc");
			JSONObject data = obj.getJSONObject("data");
			if (null != data) {
				parseData(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e("LCSDK", "CivilApiResponse parse fail.");
		}
	}


	public abstract void parseData(JSONObject data);


	@Override
	public String getDateHeader() {
		return "x-hs-date";
	}
	
}
