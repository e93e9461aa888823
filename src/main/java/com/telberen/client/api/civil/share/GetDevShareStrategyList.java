/*
 * Lists the share strategies attached to one device channel via
 * civil.share.GetDevShareStrategyList. data takes deviceId and channelId, and build() serializes
 * them to JSON for buildCivilApi. The Response from createResponse() parses the reply into
 * StrategiesElement entries holding times, counts, texts and a status string.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetDevShareStrategyList extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public String channelId;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.share.GetDevShareStrategyList", new Gson().toJson(data));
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
		public List<StrategiesElement> strategies = new ArrayList<StrategiesElement>();

		public static class StrategiesElement
		{
			public long strategyListId;
			public long beginTime;
			public long endTime;
			public String name;
			public String description;
			public int shareNum;
			/**
			 * Gson binds by exact field name, so this spelling is what matches the reply key.
			 * Renaming the field would leave the value null.
			 */
			public String backgroudPicUrl;
			public int defaultNum;
			public String status;
		}
	}
}
