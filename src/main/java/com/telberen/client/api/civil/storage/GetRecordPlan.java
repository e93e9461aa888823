/*
 * Reads the recording schedule of a device channel via civil.storage.GetRecordPlan. build()
 * serializes channelId and deviceId for buildCivilApi. The Response parses the reply into channels
 * whose rules give a begin and end time, a period and an enable flag, the same rule shape
 * GetRemindPlan returns.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetRecordPlan extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String channelId;
		public String deviceId;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.storage.GetRecordPlan", new Gson().toJson(data));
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
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

		public static class ChannelsElement
		{
			/**
			 * Empty unless the reply lists rules.
			 */
			public List<RulesElement> rules = new ArrayList<RulesElement>();

			public static class RulesElement
			{
				public String beginTime;
				public String endTime;
				public String period;
				/**
				 * A primitive, so a rule without this key parses as false.
				 */
				public boolean enable;
			}
		}
	}
}
