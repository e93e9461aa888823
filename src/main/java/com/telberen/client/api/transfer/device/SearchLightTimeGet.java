/*
 * Reads a device's search-light time setting via "transfer.device.SearchLightTimeGet". The reply
 * holds a top-level index plus a list of time entries, each with its own index string.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SearchLightTimeGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("transfer.device.SearchLightTimeGet", new Gson().toJson(data));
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
		public String index;
		/**
		 * Pre-filled with an empty list, so a reply without values leaves it empty rather than
		 * null.
		 */
		public List<ValuesElement> values = new ArrayList<ValuesElement>();

		public static class ValuesElement
		{
			public String time;
			/**
			 * Kept as a string like the top-level index, so any comparison between them needs
			 * equals, not ==.
			 */
			public String index;
		}
	}
}
