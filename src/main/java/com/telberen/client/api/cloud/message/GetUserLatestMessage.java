/*
 * Sends a list of msgType strings to cloud.message.GetUserLatestMessage and binds the reply's
 * messages into ResponseData, each one a msgId with a msgType.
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

public class GetUserLatestMessage extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * Add types before build. If left empty, the list is still sent as an empty array, [].
		 */
		public List<String> msgType = new ArrayList<String>();
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("cloud.message.GetUserLatestMessage", new Gson().toJson(data));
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
				// Gson builds ResponseData with its no-arg constructor, so messages stays an empty
				// list when the reply lacks that key. A parse failure is printed and data stays
				// null.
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

		public static class MessagesElement
		{
			public long msgId;
			public String msgType;
		}
	}
}
