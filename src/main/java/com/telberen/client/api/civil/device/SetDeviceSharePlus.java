/*
 * Sends a batch of share entries for one device channel. Each ShareInfosElement in shareInfos
 * becomes an object in a JSON array beside channelId and deviceId, and the whole body goes out
 * under "civil.device.SetDeviceSharePlus". The reply maps to an empty ResponseData.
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

public class SetDeviceSharePlus extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String channelId;
		/**
		 * The list starts empty, so a request built without adding entries sends "shareInfos":[]
		 * rather than omitting the key.
		 */
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
		public String deviceId;

		public static class ShareInfosElement
		{
			/**
			 * activeTime and operation are primitives, so each is sent as 0 when unset.
			 */
			public long activeTime;
			public int operation;
			public String userId;
			public String functions;
		}
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.device.SetDeviceSharePlus", new Gson().toJson(data));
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
