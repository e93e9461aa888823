/*
 * Fetches power consumption figures grouped by device and then by channel with
 * civil.zb.GetPowerConsumptionStatistics, which takes no parameters. Each channel entry holds its
 * ids, a name, an int total and a month series, and Gson fills the whole tree in one pass from the
 * reply JSON.
 */
package com.telberen.client.api.civil.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetPowerConsumptionStatistics extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
	}

	@Override
	public boolean build()
	{
		// RequestData has no fields, so the body is always "{}".
		return buildCivilApi("civil.zb.GetPowerConsumptionStatistics", new Gson().toJson(data));
	}

	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}

	public static class Response extends CivilApiResponse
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
		 * Starts as an empty list, and a reply without a devices key leaves it empty instead of
		 * null; an explicit null in the JSON still sets it to null.
		 */
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();

		public static class DevicesElement
		{
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			public String deviceId;

			public static class ChannelsElement
			{
				public String channelId;
				public String zbDeviceId;
				public String name;
				public int total;
				/**
				 * No initializer, so it is null when the reply omits it; Gson parses each element
				 * as a Double.
				 */
				public List<Double> month;
			}
		}
	}
}
