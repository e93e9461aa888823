/*
 * Writes an action plan for one device channel with civil.zb.SetZBDevicePlan. Callers add
 * ActionsElement entries to data.actions, each with time, operation, period and state strings, and
 * build sends the whole list as one JSON array.
 */
package com.telberen.client.api.civil.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SetZBDevicePlan extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String channelId;
		/**
		 * Pre-created so callers can add to it directly; left empty, it is still sent as [].
		 */
		public List<ActionsElement> actions = new ArrayList<ActionsElement>();
		public String deviceId;

		public static class ActionsElement
		{
			public String time;
			public String operation;
			public String period;
			/**
			 * A null field inside an element is omitted from that element's JSON object as well.
			 */
			public String state;
		}
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.zb.SetZBDevicePlan", new Gson().toJson(data));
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
	}
}
