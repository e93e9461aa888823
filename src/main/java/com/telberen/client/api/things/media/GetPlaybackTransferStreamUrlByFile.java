/*
 * Requests playback stream addresses for a recorded file. build serializes the record, owner,
 * device, channel and viewer fields, plus type, encrypt and specialMtsCluster, to JSON for
 * buildSaasApi. Response.parseData maps the reply to resource and tls_resource.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetPlaybackTransferStreamUrlByFile extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public GetPlaybackTransferStreamUrlByFile()
    {
    }

	public static class RequestData
	{
		public String recordId;
		public String owner;
		public String ownerType;
		public String deviceId;
		public String channelId;
		public String viewer;
		public String type;
		public String encrypt;
		/**
		 * Under Gson's default settings, any of these strings left null is dropped from the JSON.
		 */
		public String specialMtsCluster;
	}
	
	@Override
	public boolean build()
	{
		return buildSaasApi("things.media.GetPlaybackTransferStreamUrlByFile", new Gson().toJson(data), "1609120");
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
		public String resource;
		/**
		 * Gson matches JSON keys to field names exactly, so this field reads a reply key spelled
		 * tls_resource, with the underscore.
		 */
		public String tls_resource;
	}
}
