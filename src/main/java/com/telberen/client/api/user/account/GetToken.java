/*
 * Sends the user.account.GetToken call with a latitude and a longitude, and maps the reply to a
 * username, a session id, a token and a failNum string.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetToken extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * Created up front, so the JSON always has a gpsInfo object; left unset, it goes out as
		 * {"gpsInfo":{"latitude":0.0,"longitude":0.0}}.
		 */
		public GpsInfo gpsInfo = new GpsInfo();

		public static class GpsInfo
		{
			public double latitude;
			public double longitude;
		}
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("user.account.GetToken", new Gson().toJson(data));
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
			try
			{
				// If the reply cannot be parsed, the stack trace is printed and data keeps its
				// earlier value, which is null on a fresh Response; check it before reading token.
				data = new Gson().fromJson(paramData.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData
	{
		public String failNum;
		public String username;
		public String sessionId;
		public String token;
	}
}
