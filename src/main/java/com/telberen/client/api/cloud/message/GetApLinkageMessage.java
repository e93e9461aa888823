/*
 * Fetches the linkage entries for one alarm with cloud.message.GetApLinkageMessage, keyed by a
 * long alarmId plus apId and deviceId. Each returned entry names a deviceId and channelId and
 * carries picUrl strings, a thumbUrl, a token and a time.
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

public class GetApLinkageMessage extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public long alarmId;
		public String apId;
		public String deviceId;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("cloud.message.GetApLinkageMessage", new Gson().toJson(data));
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
			public String deviceId;
			public String channelId;
			public String name;
			public String type;
			/**
			 * Unlike picUrl in GetDeviceAlarmMessageByAlarmId, this has no initializer, so it is
			 * null when the reply omits it.
			 */
			public List<String> picUrl;
			public String thumbUrl;
			public String token;
			public String time;
		}
	}
}
