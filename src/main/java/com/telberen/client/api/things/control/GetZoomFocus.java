/*
 * Calls things.control.GetZoomFocus for a list of channels and returns a channel/value pair for
 * each one the reply carries. Request and reply go through Gson, and the field names are the JSON
 * keys.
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

public class GetZoomFocus extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		/**
		 * Sent as a JSON array. An empty list is sent as [], not omitted.
		 */
		public List<Integer> channels = new ArrayList<Integer>();
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("things.control.GetZoomFocus", new Gson().toJson(data));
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
		/**
		 * Entries come in the reply's order. Nothing here pairs them with the requested channel
		 * list, so match them by channelId.
		 */
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

		public static class ChannelsElement
		{
			public int channelId;
			public double zoomFocus;
		}
	}
}
