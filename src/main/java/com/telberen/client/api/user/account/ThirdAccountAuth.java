/*
 * Performs the user.account.ThirdAccountAuth call: build serializes type, identityToken, authCode
 * and nickName to JSON for buildSaasApi, and Response.parseData maps the reply to hasPassword,
 * sessionId, username and token, all held as strings.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ThirdAccountAuth extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public ThirdAccountAuth()
    {
    }

	public static class RequestData
	{
		public String type;
		public String identityToken;
		public String authCode;
		public String nickName;
	}
	
	@Override
	public boolean build()
	{
		return buildSaasApi("user.account.ThirdAccountAuth", new Gson().toJson(data), "1799035");
	}

	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;

		@Override
        public void parseData(JSONObject paramData)
		{
			Gson gson = new Gson();
			try
			{
				// On a JsonParseException data stays null for a fresh Response, so callers reading
				// token or sessionId need to check data first.
				data = gson.fromJson(paramData.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static class ResponseData
	{
		public String hasPassword;
		public String sessionId;
		public String username;
		public String token;
	}
}
