/*
 * Fetches one record through cloud.record.GetRecordByRecordId, given deviceId, recordId, region
 * and type. The reply has the same fields as GetRecordByAlarmId's ResponseData in a different
 * order, which does not matter because Gson binds by name.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetRecordByRecordId extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		/**
		 * recordId is always sent, as 0 when unset, while null strings are left out.
		 */
		public long recordId;
		public String region;
		public String type;
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("cloud.record.GetRecordByRecordId", new Gson().toJson(data));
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
				// Binding failures are printed and leave data null on a new Response.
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
		public long recordId;
		public String thumbUrl;
		public String recordPath;
		public int encryptMode;
		public long size;
		public String region;
		public String localBeginTime;
		public String localEndTime;
	}
}
