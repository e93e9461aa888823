/*
 * Calls things.cruise.TransferGetCruiseConfig for one channel of a device and reads back the plans
 * in the reply, each with its collection and cruises lists. The request nests the channel under
 * transferContent, and Gson maps the nested reply lists by field name.
 */
package com.telberen.client.api.things.cruise;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TransferGetCruiseConfig extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		/**
		 * Created up front, so a caller can set data.transferContent.channelId directly. For
		 * device d1 and channel 1 this gives {"deviceId":"d1","transferContent":{"channelId":1}}.
		 */
		public TransferContent transferContent = new TransferContent();

		public static class TransferContent
		{
			public int channelId;
		}
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("things.cruise.TransferGetCruiseConfig", new Gson().toJson(data));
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
		 * Stays an empty list if the reply has no cruisePlan key.
		 */
		public List<CruisePlanElement> cruisePlan = new ArrayList<CruisePlanElement>();

		public static class CruisePlanElement
		{
			public String cruiseName;
			public String mode;
			public String cruisePath;
			public List<CollectionElement> collection = new ArrayList<CollectionElement>();
			public List<CruisesElement> cruises = new ArrayList<CruisesElement>();

			public static class CruisesElement
			{
				public String period;
				public String beginTime;
				public String endTime;
			}

			/**
			 * Reads only stayTime from each collection entry. Any other keys in those entries are
			 * dropped, so they cannot be sent back unchanged through TransferSetCruiseConfig.
			 */
			public static class CollectionElement
			{
				public int stayTime;
			}
		}
	}
}
