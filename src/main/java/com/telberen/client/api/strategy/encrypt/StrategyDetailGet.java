/*
 * Queries the encryption strategy state of one device channel: build serializes channelId and
 * deviceId to JSON and passes it to buildSaasApi, and Response.parseData reads the reply into
 * three strings, the current strategy status, the switch status and the end time.
 */
package com.telberen.client.api.strategy.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class StrategyDetailGet extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public StrategyDetailGet()
    {
    }

	public static class RequestData
	{
		public String channelId;
		public String deviceId;
	}
	
	@Override
	public boolean build()
	{
		// Gson leaves out null fields by default, so a channelId or deviceId that was never set is
		// absent from the JSON rather than sent as null.
		return buildSaasApi("strategy.encrypt.StrategyDetailGet", new Gson().toJson(data), "1862984");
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
		public String currentStrategyStatus;
		public String switchStatus;
		public String endTime;
	}
}
