/*
 * Asks for the current cloud storage strategy of a batch of device channels in one call, through
 * strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet. Callers add DeviceListElement
 * entries to data.deviceList before build(), which Gson-serializes the request and passes it to
 * buildSaasApi. The Response parses the reply into DeviceStoragesElement entries.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DeviceCloudCurrentStorageStrategyBatchGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * Left empty, it is sent as an empty JSON array rather than omitted.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

		public static class DeviceListElement
		{
			public String deviceId;
			public String channelId;
		}
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet", new Gson().toJson(data));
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
		public List<DeviceStoragesElement> deviceStorages = new ArrayList<DeviceStoragesElement>();

		public static class DeviceStoragesElement
		{
			/**
			 * Each result carries deviceId and channelId beside its status strings, which lets
			 * callers pair results with request entries without relying on list order.
			 */
			public String deviceId;
			public String channelId;
			public String storageStrategyExpireTime;
			public String storageStrategyStatus;
			public String recordSwitchStatus;
		}
	}
}
