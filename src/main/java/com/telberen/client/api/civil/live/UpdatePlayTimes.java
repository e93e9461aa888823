/*
 * Sends activityId and a token under "civil.live.UpdatePlayTimes". The reply gives an overall
 * playTimes plus per-token counts in lives.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UpdatePlayTimes extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public long activityId;
		public String token;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.live.UpdatePlayTimes", new Gson().toJson(data));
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
		public List<LivesElement> lives = new ArrayList<LivesElement>();
		/**
		 * The overall count is a long, and it is 0 when the reply omits it.
		 */
		public long playTimes;

		public static class LivesElement
		{
			/**
			 * The count is an int per entry, so a value beyond 2147483647 makes Gson throw;
			 * parseData prints the error and data stays unassigned.
			 */
			public int playTimes;
			/**
			 * token is a String key, like the token field of the request.
			 */
			public String token;
		}
	}
}
