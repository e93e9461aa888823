/*
 * Request and reply types for the strategy.encrypt.CreateFreeEncryptStrategy call: build turns the
 * device and channel IDs into JSON for buildSaasApi, and Response.parseData maps the reply onto a
 * single result string.
 */
package com.telberen.client.api.strategy.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CreateFreeEncryptStrategy extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public CreateFreeEncryptStrategy()
    {
    }

	public static class RequestData
	{
		public String deviceId;
		public String channelId;
	}
	
	@Override
	public boolean build()
	{
		return buildSaasApi("strategy.encrypt.CreateFreeEncryptStrategy", new Gson().toJson(data), "1864254");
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
			Gson gson = new Gson();
			// If the reply text cannot be mapped, the stack trace is printed and data keeps its
			// prior value, which is null for a fresh Response.
			try
			{
				data = gson.fromJson(paramData.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static class ResponseData
	{
		public String result;
	}
}
