/*
 * Fetches a day-by-day weather forecast for a region from civil.misc.GetRegionWeather. The caller
 * sets region, startDate and days in data, and build() serializes it to JSON for buildCivilApi.
 * The Response from createResponse() maps the reply into a list of WeathersElement entries.
 */
package com.telberen.client.api.civil.misc;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetRegionWeather extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String region;
		public String startDate;
		/**
		 * An int, so it is sent as 0 when not set.
		 */
		public int days;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.misc.GetRegionWeather", new Gson().toJson(data));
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
		public List<WeathersElement> weathers = new ArrayList<WeathersElement>();

		public static class WeathersElement
		{
			public String date;
			/**
			 * Gson matches field names to JSON keys exactly as written, so these underscored names
			 * must stay as they are to bind to the reply.
			 */
			public String day_air_temperature;
			public String day_weather;
			public String night_air_temperature;
			public String night_weather;
		}
	}
}
