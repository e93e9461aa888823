/*
 * Requests the platform list for the method sight.recommend.GetPlatList and maps the reply into
 * typed objects. build() serializes the empty RequestData with Gson, so the body is just {}, and
 * hands it with the method name to buildSaasApi, returning that call's result. createResponse()
 * supplies the Response whose parseData fills data from the returned JSON.
 */
package com.telberen.client.api.sight.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetPlatList extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("sight.recommend.GetPlatList", new Gson().toJson(data));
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
		 * Starts empty, so a reply without a plats key still yields an empty list rather than null
		 * after Gson parsing.
		 */
		public List<PlatsElement> plats = new ArrayList<PlatsElement>();

		public static class PlatsElement
		{
			public String name;
			public int moreFlag;
			public String h5Url;
			public List<RecommendLimitElement> recommendLimit = new ArrayList<RecommendLimitElement>();

			public static class RecommendLimitElement
			{
				public String title;
				public String imgUrl;
				public String h5Url;
				public int prizeCount;
				public int browseCount;
			}
		}
	}
}
