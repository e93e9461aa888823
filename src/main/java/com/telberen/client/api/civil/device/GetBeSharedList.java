/*
 * Requests "civil.device.GetBeSharedList" with a username and a type. It maps the reply's devices
 * array onto DevicesElement records, each carrying device ids, channel ids, model, catalog, status
 * and channel details.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetBeSharedList extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String username;
		public String type;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.device.GetBeSharedList", new Gson().toJson(data));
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
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();

		public static class DevicesElement
		{
			public String deviceId;
			public String channelId;
			public String functions;
			public String status;
			public String baseline;
			public String deviceModel;
			public String deviceCatalog;
			public String brand;
			public String version;
			public String name;
			public String ability;
			/**
			 * canBeUpgrade is declared a String here but a boolean in GetDeviceList's
			 * DevicesElement, so the two classes read this key with different Java types.
			 */
			public String canBeUpgrade;
			public String channelName;
			/**
			 * This is the only boolean in the element: when the key is missing it reads false,
			 * while every String field stays null.
			 */
			public boolean channelOnline;
			public String channelPicUrl;
		}
	}
}
