/*
 * Fetches one alarm for a device channel with cloud.message.GetDeviceAlarmMessageByAlarmId, chosen
 * by a long alarmId and a type string. The reply wraps a single Alarm object rather than a list,
 * holding picUrl strings, a thumbUrl, a time, a remark, a title and lrecordStopTime.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceAlarmMessageByAlarmId extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public String channelId;
		public long alarmId;
		public String type;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("cloud.message.GetDeviceAlarmMessageByAlarmId", new Gson().toJson(data));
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
		 * Pre-built so that a reply without an alarm key still gives a non-null Alarm with default
		 * fields; an explicit null in the JSON replaces it with null.
		 */
		public Alarm alarm = new Alarm();

		public static class Alarm
		{
			public long alarmId;
			public String type;
			public List<String> picUrl = new ArrayList<String>();
			public String thumbUrl;
			public String time;
			public String remark;
			public String title;
			public String lrecordStopTime;
		}
	}
}
