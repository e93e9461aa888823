/*
 * Fetches the strategies of one type through "numberstat.report.GetReportStrategyList". The
 * reply's reportStrategyList array is mapped onto elements carrying description, name, picture
 * URL, price, id, type and valid time.
 */
package com.telberen.client.api.numberstat.report;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetReportStrategyList extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * An int, always sent, so an unset value goes out as 0.
		 */
		public int strategyType;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("numberstat.report.GetReportStrategyList", new Gson().toJson(data));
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
		/**
		 * Starts as an empty list, so a reply without this key still yields an empty list. An
		 * explicit JSON null sets it to null.
		 */
		public List<ReportStrategyListElement> reportStrategyList = new ArrayList<ReportStrategyListElement>();

		public static class ReportStrategyListElement
		{
			public String describe;
			public String name;
			public String picUrl;
			/**
			 * A double, so decimal prices keep their fraction. strategyId here is what
			 * CreateReportStrategyOrder takes.
			 */
			public double price;
			public long strategyId;
			public String type;
			public int validTime;
		}
	}
}
