/*
 * Queries device.ability.AbilityEnableQuery for enable states. The request lists types under
 * device and under channels. The reply has the same shape, with enable strings in each
 * DeviceElement and in each channel's DetailElement list.
 */
package com.telberen.client.api.device.ability;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AbilityEnableQuery extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public List<DeviceElement> device = new ArrayList<DeviceElement>();
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
		public String deviceId;

		public static class DeviceElement
		{
			public String type;
		}

		public static class ChannelsElement
		{
			public int channelId;
			/**
			 * Each channel entry sends its types as a plain array of strings, while
			 * AbilityEnableConfig uses type and enable objects.
			 */
			public List<String> type = new ArrayList<String>();
		}
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("device.ability.AbilityEnableQuery", new Gson().toJson(data));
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
		public List<DeviceElement> device = new ArrayList<DeviceElement>();
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

		public static class DeviceElement
		{
			/**
			 * Only enable is bound; Gson skips any other keys in a reply element.
			 */
			public String enable;
		}

		public static class ChannelsElement
		{
			public int channelId;
			/**
			 * Empty when a channel entry has no detail key.
			 */
			public List<DetailElement> detail = new ArrayList<DetailElement>();

			public static class DetailElement
			{
				public String enable;
			}
		}
	}
}
