/*
 * Sends cloud.record.QueryCloudRecords a device, a channel, a type, localBeginTime and
 * localEndTime, plus recordId and count, and binds each returned entry into a RecordsElement.
 * build hands the Gson JSON to buildSaasApi, and createResponse supplies the Response that parses
 * the reply.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class QueryCloudRecords extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public String channelId;
		public String localBeginTime;
		public String localEndTime;
		/**
		 * recordId and count are written even when unset, as 0. The string fields are left out
		 * while null.
		 */
		public long recordId;
		public int count;
		public String type;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("cloud.record.QueryCloudRecords", new Gson().toJson(data));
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
		/**
		 * Empty until parsed, and still empty if the reply has no records key.
		 */
		public List<RecordsElement> records = new ArrayList<RecordsElement>();

		public static class RecordsElement
		{
			public String recordPath;
			public String thumbUrl;
			public String region;
			public long recordId;
			public int encryptMode;
			public String localBeginTime;
			public String localEndTime;
			public String type;
			public long size;
		}
	}
}
