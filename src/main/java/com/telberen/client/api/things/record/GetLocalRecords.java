/*
 * Calls things.record.GetLocalRecords for a channel and time range, with start and limit, and
 * collects the returned entries. Request and reply go through Gson, with field names as JSON keys.
 */
package com.telberen.client.api.things.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetLocalRecords extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public String channelId;
		public String type;
		public String beginTime;
		public String endTime;
		/**
		 * Both are ints that are always sent. If limit is unset, the request carries "limit":0.
		 */
		public int start;
		public int limit;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("things.record.GetLocalRecords", new Gson().toJson(data));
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
		 * Stays empty when the reply has no records key. Its size depends only on the reply;
		 * nothing here checks it against limit.
		 */
		public List<RecordsElement> records = new ArrayList<RecordsElement>();

		public static class RecordsElement
		{
			public String streamType;
			public String beginTime;
			public String endTime;
			public String fileName;
			/**
			 * A long, so a value above the int range is still read.
			 */
			public long fileLength;
			public String type;
		}
	}
}
