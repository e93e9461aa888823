/*
 * Reads the share list for one apId on a device through "share.ag.ApSharedListGet". The reply
 * gives four counts plus a list with one entry per user.
 */
package com.telberen.client.api.share.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ApSharedListGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String apId;
		public String deviceId;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("share.ag.ApSharedListGet", new Gson().toJson(data));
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
				// A parse failure leaves data null.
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
		 * The counts are strings, not numbers. Gson turns a JSON number into its text, so any
		 * arithmetic needs parsing first; for example 5 allowed and 2 left arrive as "5" and "2".
		 */
		public String allowShareCount;
		public String leftShareCount;
		public String defaultNum;
		public String shareCount;
		/**
		 * Stays an empty list when the reply has no shareList key.
		 */
		public List<ShareListElement> shareList = new ArrayList<ShareListElement>();

		public static class ShareListElement
		{
			public String userId;
			public String account;
			public String nickname;
			public String userIcon;
			public String shareTime;
			public String functions;
			public String friendAlias;
		}
	}
}
