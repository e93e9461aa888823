/*
 * Reads push settings through the user.push.GetClientPushConfig call, keyed by appKey and
 * clientPushId. It maps the reply to a status, language, time format, sound, timezone offset and
 * receiveTime list.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetClientPushConfig extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String appKey;
		public String clientPushId;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("user.push.GetClientPushConfig", new Gson().toJson(data));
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
		public int status;
		public String language;
		public String timeFormat;
		public String sound;
		/**
		 * This field is a String, while the set and update calls send an int. Gson reads a JSON
		 * number into a String field as its text, so -480 arrives as "-480".
		 */
		public String timezoneOffset;
		public java.util.List<String> receiveTime;
	}
}
