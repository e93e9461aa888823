/*
 * Creates a snap key for a device through things.control.GenerateSnapkey. Callers fill
 * RequestData, adding effectPeriod entries as needed, and build() Gson-serializes it for
 * buildSaasApi; the Response parses the new key's id, value, name and two time strings.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GenerateSnapkey extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String type;
		public String account;
		public String accessToken;
		public String deviceId;
		public String name;
		/**
		 * number and effectTime are primitive ints, so both go out as 0 when the caller leaves
		 * them unset.
		 */
		public int number;
		public int effectTime;
		public List<EffectPeriodElement> effectPeriod = new ArrayList<EffectPeriodElement>();

		public static class EffectPeriodElement
		{
			/**
			 * All three fields are strings passed through as given; their format is not checked
			 * here.
			 */
			public String period;
			public String beginTime;
			public String endTime;
		}
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("things.control.GenerateSnapkey", new Gson().toJson(data));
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
		public String keyId;
		public String key;
		public String name;
		public String utcTime;
		public String localTime;
	}
}
