/*
 * Fetches comments under "civil.live.QueryComments", sending activityId, commentId and count. Each
 * returned comment is bound with its author fields and a nested Reply.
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

public class QueryComments extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public long activityId;
		/**
		 * All three request fields are primitives, so each is sent even when unset, as 0.
		 */
		public long commentId;
		public int count;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.live.QueryComments", new Gson().toJson(data));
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
		public List<CommentsElement> comments = new ArrayList<CommentsElement>();

		public static class CommentsElement
		{
			public String nickname;
			/**
			 * userId is a long here but a String inside Reply. Gson reads a JSON number into a
			 * String field, so numeric ids still bind there.
			 */
			public long userId;
			public int userType;
			public long commentId;
			public String content;
			/**
			 * commentTime is kept as a string, unlike the long times elsewhere, and is passed
			 * through without parsing.
			 */
			public String commentTime;
			public String userIconUrl;
			/**
			 * When the key is absent, the pre-created Reply stays, with null strings and userType
			 * 0. An explicit JSON null replaces it with null.
			 */
			public Reply reply = new Reply();

			public static class Reply
			{
				public String nickname;
				public String userId;
				public int userType;
			}
		}
	}
}
