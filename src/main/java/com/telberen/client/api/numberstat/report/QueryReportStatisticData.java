/*
 * Requests counts for one device channel at a list of times through
 * "numberstat.report.QueryReportStatisticData". The reply holds report details, a fixed set of
 * period totals in numberStatList, and dataList with a time and a list of numbers for each entry.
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

public class QueryReportStatisticData extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public String channelId;
		public String unit;
		/**
		 * Sent in list order as a JSON array of strings. An empty list goes out as [].
		 */
		public List<String> timeList = new ArrayList<String>();
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("numberstat.report.QueryReportStatisticData", new Gson().toJson(data));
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
		public long reportId;
		public String reportName;
		public String strategyType;
		public String updateTime;
		/**
		 * The period totals are ints. A reply value above 2147483647 makes Gson throw, and
		 * parseData then leaves data null. A missing key leaves the total at 0.
		 */
		public NumberStatList numberStatList = new NumberStatList();
		public List<DataListElement> dataList = new ArrayList<DataListElement>();

		public static class DataListElement
		{
			public String time;
			/**
			 * Holds Longs, unlike the int totals, so large per-time counts fit. A JSON null inside
			 * the array becomes a null element.
			 */
			public List<Long> number = new ArrayList<Long>();
		}

		public static class NumberStatList
		{
			public int day;
			public int yesterday;
			public int week;
			public int lastweek;
			public int month;
			public int lastmonth;
			public int year;
			public int lastyear;
		}
	}
}
