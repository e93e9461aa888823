/*
 * Calls things.control.SetDevKeys with the settings for one key of a device. build() serializes
 * all of data, including the nested effectPeriod entries, and the empty ResponseData reads nothing
 * back. The mix of primitive and String fields decides what goes into the request.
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

public class SetDevKeys extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public String type;
		public String keyId;
		public String name;
		/**
		 * Primitive, so Gson always writes it: an unset value goes out as 0, unlike a null String,
		 * which is left out.
		 */
		public int effectTime;
		/**
		 * Each element becomes an object with period, beginTime and endTime. An empty list is sent
		 * as [].
		 */
		public List<EffectPeriodElement> effectPeriod = new ArrayList<EffectPeriodElement>();
		/**
		 * Likewise always sent. If not set it goes out as false.
		 */
		public boolean bHijackAlarm;
		public String location;
		public String phone;

		public static class EffectPeriodElement
		{
			public String period;
			public String beginTime;
			public String endTime;
		}
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("things.control.SetDevKeys", new Gson().toJson(data));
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
	}
}
