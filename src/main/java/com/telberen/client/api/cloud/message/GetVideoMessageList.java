/*
 * Sends msgId, count, channelId and deviceId to cloud.message.GetVideoMessageList as JSON through
 * buildSaasApi. The Response from createResponse binds each returned entry into a MessagesElement.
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

public class GetVideoMessageList extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * msgId and count are primitives and are always sent, as 0 when unset. channelId and
		 * deviceId are left out of the JSON while null, because Gson omits null fields by default.
		 */
		public long msgId;
		public int count;
		public String channelId;
		public String deviceId;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("cloud.message.GetVideoMessageList", new Gson().toJson(data));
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
		public List<MessagesElement> messages = new ArrayList<MessagesElement>();

		/**
		 * Each entry carries recordId and region, the same two fields that GetRecordByRecordId's
		 * request takes.
		 */
		public static class MessagesElement
		{
			public String deviceId;
			public String channelId;
			public long msgId;
			public String picUrl;
			public String time;
			public String name;
			public String recordToken;
			public long recordId;
			public String region;
			public String title;
		}
	}
}
