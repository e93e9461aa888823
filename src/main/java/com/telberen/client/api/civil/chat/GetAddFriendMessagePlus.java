/*
 * Fetches messages through "civil.chat.GetAddFriendMessagePlus". data carries count, msgId and
 * mode, and build() sends it as Gson JSON. Response.parseData maps the reply into a list of
 * MessagesElement records, each with nested InitiatorInfo details.
 */
package com.telberen.client.api.civil.chat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetAddFriendMessagePlus extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * All three fields are primitives, so each one is always sent, as 0 when the caller does
		 * not set it.
		 */
		public int count;
		public long msgId;
		public int mode;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.chat.GetAddFriendMessagePlus", new Gson().toJson(data));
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
		 * Gson builds ResponseData with its no-arg constructor, so if the reply has no messages
		 * key this stays the empty list created here rather than null.
		 */
		public List<MessagesElement> messages = new ArrayList<MessagesElement>();

		public static class MessagesElement
		{
			public String msgId;
			public String initiatorUserId;
			public InitiatorInfo initiatorInfo = new InitiatorInfo();
			public int status;
			public long originalTime;
			public String acceptUserId;
			public long lastTime;

			public static class InitiatorInfo
			{
				public String userIcon;
				public String nickname;
			}
		}
	}
}
