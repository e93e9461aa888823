/*
 * Queries "dms.zb.QuerySocketPowerConsumption" for one device and reads three figures, Daily,
 * Month and Total, from the reply as doubles.
 */
package com.telberen.client.api.dms.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QuerySocketPowerConsumption extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String optional;
		public String devId;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("dms.zb.QuerySocketPowerConsumption", new Gson().toJson(data));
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
				// On a parse error the trace is printed and data stays null.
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
		 * Doubles accept both integer and decimal JSON numbers. Any of the three keys missing from
		 * the reply stays 0.0, not null.
		 */
		public double Daily;
		public double Month;
		public double Total;
	}
}
