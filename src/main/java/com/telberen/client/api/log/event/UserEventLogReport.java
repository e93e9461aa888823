/*
 * Performs the same batch upload as the tourist report, but under "log.event.UserEventLogReport",
 * and each entry carries name, object, sslcost and apicost strings as well. All entries in
 * data.logs are sent as one JSON array when build runs.
 */
package com.telberen.client.api.log.event;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UserEventLogReport extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public List<LogsElement> logs = new ArrayList<LogsElement>();

		public static class LogsElement
		{
			public String id;
			public String name;
			public String object;
			/**
			 * sslcost and apicost are strings, so any numeric value has to be turned into text
			 * before the entry is added.
			 */
			public String sslcost;
			public String apicost;
			/**
			 * Unset timestamps are still sent, as 0.
			 */
			public long startTimestamp;
			public long stopTimestamp;
			public String content;
		}
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("log.event.UserEventLogReport", new Gson().toJson(data));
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
	}
}
