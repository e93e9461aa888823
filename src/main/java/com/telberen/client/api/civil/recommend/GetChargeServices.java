/*
 * Retrieves charge services from civil.recommend.GetChargeServices. data holds a count, a numeric
 * type and a list of type strings, and build() serializes it with Gson for buildCivilApi. The
 * Response parses the reply into ServicesElement entries carrying title, cover, description, link,
 * type and groupName.
 */
package com.telberen.client.api.civil.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetChargeServices extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * count and type are ints, so each goes out as 0 when left unset. types goes out as an
		 * empty array if nothing is added.
		 */
		public int count;
		public int type;
		public List<String> types = new ArrayList<String>();
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.recommend.GetChargeServices", new Gson().toJson(data));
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
		public List<ServicesElement> services = new ArrayList<ServicesElement>();

		public static class ServicesElement
		{
			public String title;
			public String coverUrl;
			public String desc;
			public String linkUrl;
			public String type;
			public String groupName;
		}
	}
}
