/*
 * Reads wifi link status per channel on a device. The caller lists channel numbers in
 * content.channels, and build sends them under "transfer.wifi.WifiCurrentInfoForRemoteDevice".
 * parseData maps the reply into one entry per channel.
 */
package com.telberen.client.api.transfer.wifi;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WifiCurrentInfoForRemoteDevice extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public Content content = new Content();

		public static class Content
		{
			/**
			 * Starts empty, so no channels added means "channels": [] in the request.
			 */
			public List<Integer> channels = new ArrayList<Integer>();
		}
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("transfer.wifi.WifiCurrentInfoForRemoteDevice", new Gson().toJson(data));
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
				// If Gson rejects the reply, only the trace is printed and data stays null.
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
		 * Keeps its empty initializer when the reply has no channels key.
		 */
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

		public static class ChannelsElement
		{
			public int channelId;
			public boolean linkEnable;
			/**
			 * Filled only from a reply key spelled "SSID", since Gson matching is case-sensitive.
			 */
			public String SSID;
			public int intensity;
			public String sigStrength;
		}
	}
}
