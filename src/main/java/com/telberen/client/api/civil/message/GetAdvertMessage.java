/*
 * Fetches adverts with an empty request under "civil.message.GetAdvertMessage". The reply binds to
 * a list of AdvertsElement and one CsInfo of four strings.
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

public class GetAdvertMessage extends CivilApiRequest
{
	public RequestData data = new RequestData();

	/**
	 * This class has no fields, so build() sends {}.
	 */
	public static class RequestData
	{
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.message.GetAdvertMessage", new Gson().toJson(data));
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
		public List<AdvertsElement> adverts = new ArrayList<AdvertsElement>();
		/**
		 * csInfo is created up front, so it is non-null when the key is absent; an explicit null
		 * in the reply sets it to null.
		 */
		public CsInfo csInfo = new CsInfo();

		public static class CsInfo
		{
			public String name;
			public String logo;
			public String checkedLogo;
			public String uncheckedLogo;
		}

		public static class AdvertsElement
		{
			public long time;
			public String title;
			public String advertPicUrl;
			/**
			 * This is the long that AddAdvertViewTimes takes as its advertId.
			 */
			public long advertId;
			public String advertUrl;
			public String logoUrl;
			public String logoPicUrl;
			public long logoId;
			/**
			 * countDown is an int and reads 0 when the reply omits it.
			 */
			public int countDown;
		}
	}
}
