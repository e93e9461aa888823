/*
 * Requests "civil.chat.GetFriendListPlus" with no parameters. It maps the reply's friends array
 * onto FriendsElement records that hold names, ids and three int counters.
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

public class GetFriendListPlus extends CivilApiRequest
{
	public RequestData data = new RequestData();

	/**
	 * The class has no fields, so the JSON passed to buildCivilApi is always "{}".
	 */
	public static class RequestData
	{
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.chat.GetFriendListPlus", new Gson().toJson(data));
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
		 * When the reply has no friends key, this stays the empty list created here.
		 */
		public List<FriendsElement> friends = new ArrayList<FriendsElement>();

		public static class FriendsElement
		{
			public String alias;
			public String userIcon;
			public String userId;
			public String account;
			public String nickname;
			public String remark;
			public String groupName;
			/**
			 * The counters are ints, so a key missing from a friend's entry reads as 0, while
			 * missing String fields read as null.
			 */
			public int shareDevCount;
			public int shareCount;
			public int authCount;
		}
	}
}
