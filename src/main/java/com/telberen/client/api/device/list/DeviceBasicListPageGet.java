/*
 * Calls "device.list.DeviceBasicListPageGet" with bindId, limit, type and needApInfo and parses a
 * nested reply: a deviceList whose entries each carry a bindId, a deviceId, a channels list and an
 * aplist. Requests go out through build and buildSaasApi, and replies come back through parseData
 * into Response.data.
 */
package com.telberen.client.api.device.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DeviceBasicListPageGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * bindId and limit are primitives, so Gson always sends them; when left unset they go out
		 * as 0.
		 */
		public long bindId;
		public int limit;
		public String type;
		public String needApInfo;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("device.list.DeviceBasicListPageGet", new Gson().toJson(data));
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
				// Malformed JSON leaves data null, so callers must check it before reading
				// deviceList.
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData
	{
		/**
		 * Gson builds ResponseData with its no-argument constructor, so this initializer runs and
		 * a reply without deviceList gives an empty list rather than null.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

		public static class DeviceListElement
		{
			public long bindId;
			public String deviceId;
			/**
			 * The same holds for each device: a missing channels or aplist array leaves an empty
			 * list.
			 */
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			public List<AplistElement> aplist = new ArrayList<AplistElement>();

			public static class ChannelsElement
			{
				public String channelId;
			}

			public static class AplistElement
			{
				public String apId;
			}
		}
	}
}
