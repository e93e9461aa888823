/*
 * Sends a things.control.SetGear command: build serializes deviceId, type, chan, sn and value to
 * JSON and passes it to buildSaasApi, and Response.parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetGear extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public SetGear()
    {
    }

	public static class RequestData
	{
		public String deviceId;
		public String type;
		public String chan;
		public String sn;
		/**
		 * Being an int, value is always serialized and is 0 when unset.
		 */
		public int value;
	}
	
	@Override
	public boolean build()
	{
		return buildSaasApi("things.control.SetGear", new Gson().toJson(data), "1606170");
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
		/**
		 * ResponseData carries only this int, so a reply body without that key still maps, with
		 * _nouse left at 0.
		 */
		public int _nouse;
	}
}
