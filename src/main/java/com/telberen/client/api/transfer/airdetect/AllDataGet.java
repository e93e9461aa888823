/*
 * Asks for transfer.airdetect.AllDataGet for one device. build turns data, which holds only
 * deviceId, into JSON for buildSaasApi. The returned Response fills its data field from the reply
 * through Gson.
 */
package com.telberen.client.api.transfer.airdetect;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AllDataGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * Gson leaves out null fields by default, so an unset deviceId yields the body {}.
		 */
		public String deviceId;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("transfer.airdetect.AllDataGet", new Gson().toJson(data));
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
				// On a JsonParseException the trace is printed and data keeps its prior value,
				// which is null on a fresh Response.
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
		public List<DetailsElement> details = new ArrayList<DetailsElement>();

		public static class DetailsElement
		{
			public String type;
			public String minRange;
			public String maxRange;
			public String precision;
			public String unit;
			public String mode;
			public String space;
		}
	}
}
