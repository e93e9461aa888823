/*
 * Downloads device model image entries for one language with
 * client.config.DeviceModelImageInfosGetByLanguage. The reply groups entries by deviceType, each
 * group listing model names with an image URI, plus an updateTime string that shares its name with
 * the input of DeviceModelImageInfosCheck.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DeviceModelImageInfosGetByLanguage extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String language;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("client.config.DeviceModelImageInfosGetByLanguage", new Gson().toJson(data));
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
		public String updateTime;
		/**
		 * Both this list and each group's devices list start empty, so a reply missing either key
		 * still walks as zero items.
		 */
		public List<DeviceTypeConfigsElement> deviceTypeConfigs = new ArrayList<DeviceTypeConfigsElement>();

		public static class DeviceTypeConfigsElement
		{
			public List<DevicesElement> devices = new ArrayList<DevicesElement>();
			public String deviceType;

			public static class DevicesElement
			{
				public String deviceModelName;
				/**
				 * Kept as the raw string from the reply; nothing here parses or checks it as a
				 * URI.
				 */
				public String deviceImageURI;
			}
		}
	}
}
