/*
 * Requests civil.ag.GetSnapKeyList with a deviceId, an apId, a long snapKeyRecordId and an int
 * count, mapping the reply's snapKeys array onto SnapKeysElement objects with Gson.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetSnapKeyList extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public String apId;
		/**
		 * Always present in the JSON, so an unset request sends "snapKeyRecordId":0 and "count":0.
		 */
		public long snapKeyRecordId;
		public int count;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.ag.GetSnapKeyList", new Gson().toJson(data));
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
		/**
		 * Stays empty, not null, when the reply has no "snapKeys" key.
		 */
		public List<SnapKeysElement> snapKeys = new ArrayList<SnapKeysElement>();

		public static class SnapKeysElement
		{
			/**
			 * The four long fields, expired, snapKeyRecordId, usedTime and unusedTime, read as 0
			 * when missing, and the three Strings read as null.
			 */
			public long expired;
			public String snapKey;
			public long snapKeyRecordId;
			public long usedTime;
			public long unusedTime;
			public String status;
			public String keyId;
		}
	}
}
