/*
 * Requests alarm statistics from civil.message.GetAlarmStatistics and maps the reply into a list
 * of integers. The caller fills data, build() turns it into JSON for buildCivilApi and returns
 * that call's result, and the Response from createResponse() fills its data from the reply object
 * through Gson.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetAlarmStatistics extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * Created up front, so Gson writes it as an empty object even when period and unit are
		 * left null. Under Gson defaults, null strings such as channelId are dropped from the JSON
		 * rather than sent as null.
		 */
		public StatisticsMode statisticsMode = new StatisticsMode();
		public String channelId;
		public List<Integer> types = new ArrayList<Integer>();
		public String deviceId;

		public static class StatisticsMode
		{
			public String period;
			public String unit;
		}
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.message.GetAlarmStatistics", new Gson().toJson(data));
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
				// A reply that fails to parse is only printed. data then keeps its previous value,
				// which is null on a fresh Response.
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData
	{
		public List<Integer> alarmStatistics = new ArrayList<Integer>();
	}
}
