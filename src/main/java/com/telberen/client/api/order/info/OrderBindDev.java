/*
 * Sends "order.info.OrderBindDev" with orderId, channelId, deviceId and type as strings. Null ones
 * are omitted from the JSON. The reply parses into an empty ResponseData.
 */
package com.telberen.client.api.order.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class OrderBindDev extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String orderId;
		public String channelId;
		public String deviceId;
		public String type;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("order.info.OrderBindDev", new Gson().toJson(data));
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
				// Malformed JSON prints the trace and leaves data null.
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
	}
}
