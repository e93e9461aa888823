package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries alarm messages for one apId and deviceId with cloud.message.GetApAlarmMessage. The
 * request bounds the query by beginTime and endTime strings, by beginAlarmId and endAlarmId, and
 * by count, and each returned alarm has a long alarmId of the kind DeleteApAlarmMessage and
 * GetApLinkageMessage take as input.
 */
public class GetApAlarmMessage extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public String apId;
		public String beginTime;
		public String endTime;
		public long beginAlarmId;
		public long endAlarmId;
		/**
		 * The long ids and count are primitives, so they are always sent, as 0 when unset, while
		 * null time strings are left out.
		 */
		public int count;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("cloud.message.GetApAlarmMessage", new Gson().toJson(data));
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
		public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

		public static class AlarmsElement
		{
			public long alarmId;
			public String type;
			public boolean hasLinkage;
			public String time;
			public String title;
			public String serverTime;
			public boolean isStopSosAlarm;
		}
	}
}
