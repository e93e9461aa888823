/*
 * Lists call records for one deviceId with cloud.message.GetCallRecordList. The request passes an
 * int timezoneOffset, a long callRecordId and an int count, and each returned record has its own
 * callRecordId, a status, a localTime string and a title.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetCallRecordList extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public int timezoneOffset;
		public long callRecordId;
		/**
		 * All three numbers are primitives and always go into the JSON; with only deviceId "d" set
		 * the body is {"deviceId":"d","timezoneOffset":0,"callRecordId":0,"count":0}.
		 */
		public int count;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("cloud.message.GetCallRecordList", new Gson().toJson(data));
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
		public List<CallRecordsElement> callRecords = new ArrayList<CallRecordsElement>();

		public static class CallRecordsElement
		{
			public long callRecordId;
			public String status;
			public String localTime;
			public String title;
		}
	}
}
