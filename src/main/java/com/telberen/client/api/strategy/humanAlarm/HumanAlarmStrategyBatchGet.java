/*
 * Fetches human-alarm strategy state for many device channels in one call. Callers add deviceId
 * and channelId pairs to data.deviceList, and build serializes the whole list with Gson for
 * buildSaasApi. Response.parseData maps the reply to deviceStorages, whose entries each carry a
 * device and channel ID, status strings, an end time and a list of typed switches.
 */
package com.telberen.client.api.strategy.humanAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HumanAlarmStrategyBatchGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public HumanAlarmStrategyBatchGet()
    {
    }

	public static class RequestData
	{
		public static class DeviceListElement
		{
			public String deviceId;
			public String channelId;
		}
		/**
		 * Starts empty, so a build with no elements added sends an empty deviceList array.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}
	
	@Override
	public boolean build()
	{
		return buildSaasApi("strategy.humanAlarm.HumanAlarmStrategyBatchGet", new Gson().toJson(data), "1808164");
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
			Gson gson = new Gson();
			try
			{
				data = gson.fromJson(paramData.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static class ResponseData
	{
		public static class DeviceStoragesElement
		{
			public String deviceId;
			public String channelId;
			public String currentStrategyStatus;
			public String endTime;
			public String switchStatus;
			public static class SwitchsElement
			{
				public String type;
				public String status;
			}
			public List<SwitchsElement> switchs = new ArrayList<SwitchsElement>();
		}
		/**
		 * Gson creates ResponseData through its no-argument constructor, so if the reply omits
		 * deviceStorages the list stays empty instead of becoming null.
		 */
		public List<DeviceStoragesElement> deviceStorages = new ArrayList<DeviceStoragesElement>();
	}
}
