/*
 * Calls civil.ag.GetChnLinkNum with an empty body, {} from the fieldless RequestData, and reads
 * one LinkagesElement per deviceId and channelId.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetChnLinkNum extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.ag.GetChnLinkNum", new Gson().toJson(data));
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
		 * Empty, not null, if the reply has no "linkages" key.
		 */
		public List<LinkagesElement> linkages = new ArrayList<LinkagesElement>();

		public static class LinkagesElement
		{
			public String deviceId;
			public String channelId;
			/**
			 * Filled from the JSON key "isExceed". When this key and num are absent they fall back
			 * to false and 0, so such an entry reads as false with num 0.
			 */
			public boolean isExceed;
			public int num;
		}
	}
}
