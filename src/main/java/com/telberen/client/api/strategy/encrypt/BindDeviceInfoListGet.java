/*
 * Describes one remote call. A caller fills data with a limit and a bindId, and build serializes
 * it with Gson and hands the method name, the JSON text and a fixed string to buildSaasApi,
 * returning its boolean. createResponse supplies the Response whose parseData fills data from the
 * reply. The reply maps to a requiredModel string and a list of devices, each with its own nested
 * channel list.
 */
package com.telberen.client.api.strategy.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindDeviceInfoListGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public BindDeviceInfoListGet()
    {
    }

	public static class RequestData
	{
		/**
		 * Primitive fields are always serialized, so an unset limit is sent as 0 rather than left
		 * out.
		 */
		public int limit;
		public long bindId;
	}
	
	@Override
	public boolean build()
	{
		return buildSaasApi("strategy.encrypt.BindDeviceInfoListGet", new Gson().toJson(data), "1862984");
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
		public String requiredModel;
		public static class DeviceListElement
		{
			public String deviceId;
			public long bindId;
			public String name;
			public List<ChannelListElement> channelList = new ArrayList<ChannelListElement>();
			public String channelNum;
			public String deviceModel;
			public String ability;
			public static class ChannelListElement
			{
				public String channelId;
				public String channelName;
				public String strategyStatus;
			}
		}
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}
}
