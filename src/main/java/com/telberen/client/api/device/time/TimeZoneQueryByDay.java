/*
 * Queries device.time.TimeZoneQueryByDay for one deviceId. build sends data as JSON through
 * buildSaasApi, and the Response from createResponse decodes the reply into ResponseData.
 */
package com.telberen.client.api.device.time;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class TimeZoneQueryByDay extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("device.time.TimeZoneQueryByDay", new Gson().toJson(data));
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
			// A JsonParseException is printed and swallowed. This includes JsonSyntaxException,
			// which Gson raises on type mismatches. data then stays null on a fresh Response.
			try
			{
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
		public String areaIndex;
		/**
		 * Unlike its String neighbours this is an int. A missing key leaves 0, and a non-numeric
		 * value such as "UTC" makes the whole parse fail.
		 */
		public int timeZone;
		public String mode;
		public String beginSunTime;
		public String endSunTime;
		public String beginWeekSunTime;
		public String endWeekSunTime;
	}
}
