/*
 * Fetches a list of strategies from civil.store.GetStrategies. The empty RequestData serializes to
 * {}, and build() hands it to buildCivilApi. The Response parses the reply into StrategiesElement
 * entries with an id, time limit, fee, picture, description and name.
 */
package com.telberen.client.api.civil.store;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetStrategies extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.store.GetStrategies", new Gson().toJson(data));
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
			public long strategyId;
			public int timeLimit;
			/**
			 * fee is a double here, whereas the storage and share replies in these files hold fee
			 * as a String.
			 */
			public double fee;
			public int recordStorageTimeLimit;
			public String picUrl;
			public String description;
			public String name;
		}
	}
}
