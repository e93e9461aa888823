/*
 * Asks common.service.GetServerConfig for the configuration of a given type. The reply binds into
 * a p2pKey string plus a list of services, each a type with a host and port.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetServerConfig extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * If type is left null it is omitted, and the request body is {}.
		 */
		public String type;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("common.service.GetServerConfig", new Gson().toJson(data));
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
		public String p2pKey;
		/**
		 * Empty when the reply has no services key.
		 */
		public List<ServicesElement> services = new ArrayList<ServicesElement>();

		public static class ServicesElement
		{
			public String type;
			public String host;
			/**
			 * port is an int and is 0 when an entry lacks it.
			 */
			public int port;
		}
	}
}
