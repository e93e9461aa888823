/*
 * Fetches startup page content for a given appType through civil.message.GetAppStartupPages.
 * build() serializes data with Gson and hands the method name and JSON to buildCivilApi, returning
 * its result. createResponse() supplies the Response whose parseData maps the reply into
 * ResponseData.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetAppStartupPages extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * Left null, it is omitted from the JSON, so the request body becomes {}.
		 */
		public String appType;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.message.GetAppStartupPages", new Gson().toJson(data));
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
		 * Pre-filled with an empty list. Gson runs this initializer through the no-arg
		 * constructor, so a reply without adverts leaves it empty instead of null.
		 */
		public List<AdvertsElement> adverts = new ArrayList<AdvertsElement>();
		public String version;
		public List<String> startupPagesUrls = new ArrayList<String>();

		public static class AdvertsElement
		{
			public String title;
			public long time;
			public int countDown;
			public long advertId;
			public String advertPicUrl;
			public String advertUrl;
			public long logoId;
			public String logoPicUrl;
			public String logoUrl;
		}
	}
}
