/*
 * Fetches collection names for one channel through things.collection.TransferGetCollection. Here
 * the channel sits in data.transferContent as a number, unlike GetCollection where channelId is a
 * top-level string. build() Gson-serializes that shape for buildSaasApi, and the Response parses
 * channelId and the name list.
 */
package com.telberen.client.api.things.collection;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TransferGetCollection extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public TransferContent transferContent = new TransferContent();

		public static class TransferContent
		{
			public int channelId;
		}
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("things.collection.TransferGetCollection", new Gson().toJson(data));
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
		 * A primitive int, so a reply missing this key leaves it at 0.
		 */
		public int channelId;
		public List<CollectionsElement> collections = new ArrayList<CollectionsElement>();

		public static class CollectionsElement
		{
			public String name;
		}
	}
}
