/*
 * Fetches square live streams through the method square.video.GetSquareLives. build() turns
 * RequestData into JSON with Gson and passes it with the method name to buildSaasApi, returning
 * that call's result. The Response from createResponse() then parses the reply into a list of
 * LivesElement entries.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetSquareLives extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * Sent as a JSON number; left unset it goes out as 0, since Gson writes primitive fields
		 * even at their default value.
		 */
		public int count;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("square.video.GetSquareLives", new Gson().toJson(data));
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
		public List<LivesElement> lives = new ArrayList<LivesElement>();

		public static class LivesElement
		{
			public String liveName;
			public String coverPicUrl;
			public String playUrl;
			public int prizeCount;
			public int browseCount;
			public String deviceId;
		}
	}
}
