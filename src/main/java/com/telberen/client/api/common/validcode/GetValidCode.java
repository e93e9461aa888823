/*
 * Sends account, type, usage and areaCode to common.validcode.GetValidCode. The reply is mapped
 * onto a ResponseData whose single int field is the only value kept.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取验证码
 * 
 */
public class GetValidCode extends SaasApiRequest {

	public RequestData data;

	public GetValidCode() {
		data = new RequestData();
	}

	public static class RequestData {
		/**
		 * Gson omits null Strings by default, so only the fields that were set appear in the
		 * request body.
		 */
		public String account;
		public String type;
		public String usage;
		public String areaCode;
	}

	@Override
	public boolean build() {
		return buildSaasApi("common.validcode.GetValidCode",
				new Gson().toJson(data), "1749805");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data; 

		@Override
		public void parseData(JSONObject data) {
			Gson gson = new Gson();
			try {
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		/**
		 * This is the only mapped field; Gson ignores any other keys in the reply's data.
		 */
		public int _nouse;
	}
}
