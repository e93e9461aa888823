/*
 * Fetches one aggregate power consumption figure, an int total and a month series, with the
 * parameterless civil.zb.GetUserPowerConsumptionStatistics call, unpacking the reply JSON into
 * ResponseData.
 */
package com.telberen.client.api.civil.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetUserPowerConsumptionStatistics extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
	}

	@Override
	public boolean build()
	{
		// The empty RequestData always serializes to "{}".
		return buildCivilApi("civil.zb.GetUserPowerConsumptionStatistics", new Gson().toJson(data));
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
		public int total;
		/**
		 * Unlike total, which falls back to 0, this list is null whenever the reply lacks it.
		 */
		public java.util.List<Double> month;
	}
}
