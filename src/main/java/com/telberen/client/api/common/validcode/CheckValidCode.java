/*
 * Sends account, type, usage and validCode to common.validcode.CheckValidCode and reads back a
 * valid flag and an accessToken. The request is serialized by build() and the reply is parsed by
 * Response.parseData.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 检测验证码
 * 
 */
public class CheckValidCode extends SaasApiRequest {

	public RequestData data;

	public CheckValidCode() {
		data = new RequestData();
	}

	public static class RequestData {
		public String account;
		public String type;
		public String usage;
		public String validCode;
	}
	
	@Override
	public boolean build() {
		return buildSaasApi("common.validcode.CheckValidCode",
				new Gson().toJson(data), "1749915");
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
				// If parsing fails, data stays null. That is the only sign of failure, because
				// valid alone cannot show it.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		/**
		 * valid is a primitive boolean, so it reads false both when the reply says false and when
		 * the key is missing.
		 */
		public boolean valid;
		public String accessToken;
	}
}
