/*
 * Reads the human-alarm strategy of one device channel: build sends channelId and deviceId as JSON
 * through buildSaasApi, and Response.parseData maps the reply to the current status, switch
 * status, end time and a list of switches, each a type and status pair. It takes one channel per
 * call and returns a flat reply, where the batch request in the same package takes a list and
 * returns one entry per device.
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

public class HumanAlarmStrategyDetailGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public HumanAlarmStrategyDetailGet()
    {
    }

	public static class RequestData
	{
		public String channelId;
		public String deviceId;
	}
	
	@Override
	public boolean build()
	{
		return buildSaasApi("strategy.humanAlarm.HumanAlarmStrategyDetailGet", new Gson().toJson(data), "1832004");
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
		public String currentStrategyStatus;
		public String switchStatus;
		public String endTime;
		public static class SwitchsElement
		{
			public String type;
			public String status;
		}
		public List<SwitchsElement> switchs = new ArrayList<SwitchsElement>();
	}
}
