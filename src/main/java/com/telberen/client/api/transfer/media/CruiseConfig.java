/*
 * Pushes a cruise configuration for a device to the SaaS API under "transfer.media.CruiseConfig".
 * The payload is a tree: content holds a list of channels, each channel holds cruise plans, and
 * each plan holds a collection list of named stops with stay times and a cruises list of
 * period/begin/end schedule entries. The caller builds the whole tree on data before build, which
 * serializes it in one Gson pass. The reply maps to an empty ResponseData.
 */
package com.telberen.client.api.transfer.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CruiseConfig extends SaasApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		public String deviceId;
		public Content content = new Content();

		public static class Content
		{
			/**
			 * Every list in this tree starts empty rather than null, so callers can append
			 * directly. Gson sends an untouched list as [] instead of omitting it.
			 */
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

			public static class ChannelsElement
			{
				public int channelId;
				public List<CruisePlanElement> cruisePlan = new ArrayList<CruisePlanElement>();

				public static class CruisePlanElement
				{
					public String cruiseName;
					public String cruisePath;
					public String mode;
					/**
					 * A plan carries two independent lists. collection entries pair a name with an
					 * integer stayTime, which is sent as 0 if unset. cruises entries hold time
					 * strings that are passed through unvalidated.
					 */
					public List<CollectionElement> collection = new ArrayList<CollectionElement>();
					public List<CruisesElement> cruises = new ArrayList<CruisesElement>();

					public static class CollectionElement
					{
						public String name;
						public int stayTime;
					}

					public static class CruisesElement
					{
						public String period;
						public String beginTime;
						public String endTime;
					}
				}
			}
		}
	}

	@Override
	public boolean build()
	{
		return buildSaasApi("transfer.media.CruiseConfig", new Gson().toJson(data));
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
				// A JsonParseException is printed and swallowed, leaving data null.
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
