/*
 * Sends one doorId to device.doorbell.LinkageByDoorIdGet and binds each info entry, with
 * doorbellId, bellId and bellName, into ResponseData.infos.
 */
package com.telberen.client.api.device.doorbell;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LinkageByDoorIdGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * If doorId is left null it is dropped from the JSON, and the body is {}.
		 */
		public String doorId;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("device.doorbell.LinkageByDoorIdGet", new Gson().toJson(data));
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
				// Gson binds infos by key name. A parse failure is only printed, so data can still
				// be null afterwards.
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
		 * Empty list when the reply has no infos key.
		 */
		public List<InfosElement> infos = new ArrayList<InfosElement>();

		public static class InfosElement
		{
			public String doorbellId;
			public String bellId;
			public String bellName;
		}
	}
}
