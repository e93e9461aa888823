/*
 * Asks for the scene-mode info of one type on one device through the
 * "transfer.device.DefenceSceneModeInfoGet" call and parses the reply into a list of strings.
 * build serialises data with Gson, and createResponse gives the Response that fills ResponseData
 * from the reply JSON.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.List;

public class DefenceSceneModeInfoGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public Content content = new Content();

		public static class Content
		{
			public String type;
		}
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("transfer.device.DefenceSceneModeInfoGet", new Gson().toJson(data));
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
				// On a malformed reply the trace is printed and data keeps its earlier value,
				// which is null for a fresh Response, so readers of data must check it.
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData
	{
		/**
		 * Has no initializer, so it is null when the reply has no list key.
		 */
		public List<String> list;
	}
}
