/*
 * Fetches one activity by activityId under "civil.live.GetActivityById" and binds a nested reply.
 * The reply has top-level fields, a list of LivesElement that each carry their own StreamsElement
 * list, and a list of DescriptionElement name/content pairs. Gson builds the whole tree in a
 * single fromJson call, starting from ResponseData.class.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetActivityById extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public long activityId;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.live.GetActivityById", new Gson().toJson(data));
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
		/**
		 * Both lists start empty and stay empty when their keys are missing.
		 */
		public List<LivesElement> lives = new ArrayList<LivesElement>();
		public List<DescriptionElement> description = new ArrayList<DescriptionElement>();
		public long activityId;
		public String name;
		/**
		 * playTimes is a long here but an int in LivesElement. A per-live value above 2147483647
		 * makes Gson throw a JsonParseException subtype, which parseData prints, leaving data
		 * unassigned.
		 */
		public long playTimes;
		public long likeTimes;
		public String coverUrl;
		public String shareUrl;
		public String address;
		public long beginTime;
		public long endTime;
		public int commentNumber;
		public boolean commentFlag;
		public int type;
		public String url;

		public static class LivesElement
		{
			public String token;
			public String title;
			public int playTimes;
			public long recLength;
			public long recBeginTime;
			public long recEndTime;
			/**
			 * This list is nested one level deeper and also stays empty when its key is absent.
			 */
			public List<StreamsElement> streams = new ArrayList<StreamsElement>();

			public static class StreamsElement
			{
				public String url;
				public String coverUrl;
				public int streamId;
			}
		}

		public static class DescriptionElement
		{
			public String name;
			public String content;
		}
	}
}
