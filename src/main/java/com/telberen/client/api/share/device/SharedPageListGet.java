/*
 * Sends "share.device.SharedPageListGet" with bindId, limit, needApInfo and acceptUserId. The
 * reply maps onto a list of devices, each with channel and ap lists. Its reply classes mirror
 * those in BeSharedPageListGet but are distinct types, so values are not assignable between them.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SharedPageListGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * The three primitives are always serialized, as 0, 0 and false by default. Only
		 * acceptUserId is omitted when null.
		 */
		public long bindId;
		public int limit;
		public boolean needApInfo;
		public String acceptUserId;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("share.device.SharedPageListGet", new Gson().toJson(data));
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
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

		public static class DeviceListElement
		{
			/**
			 * Starts empty, so a missing channels key yields an empty list. An explicit JSON null
			 * sets it to null.
			 */
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			public String deviceId;
			public List<ApListElement> apList = new ArrayList<ApListElement>();

			public static class ChannelsElement
			{
				public String channelId;
				public String channelName;
				public String shareFunctions;
				public String status;
			}

			public static class ApListElement
			{
				public String apId;
				public String apName;
				public String shareFunctions;
				/**
				 * An int, unlike the String status of channels. A non-integer value makes the
				 * whole parse fail, leaving data null.
				 */
				public int apStatus;
			}
		}
	}
}
