/*
 * Sends a list of deviceIds as the "civil.device.GetDeviceUpgradeVersion" call, and maps the
 * reply's versionList onto entries holding a url, a description and a version.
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

public class GetDeviceUpgradeVersion extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * Gson serializes the empty list, so this is sent as "deviceIds":[] when the caller adds
		 * nothing.
		 */
		public List<String> deviceIds = new ArrayList<String>();
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.device.GetDeviceUpgradeVersion", new Gson().toJson(data));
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
				// toString turns the org.json object back into JSON text, because Gson parses from
				// a String here, not from a JSONObject.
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
		public List<VersionListElement> versionList = new ArrayList<VersionListElement>();

		/**
		 * The entries declare no device id, so Gson drops any such key in the reply.
		 */
		public static class VersionListElement
		{
			public String url;
			public String description;
			public String version;
		}
	}
}
