/*
 * Requests "civil.device.GetDeviceList" with a filter list and a mode, and maps the reply into a
 * tree. Each device carries owner, sharing and status fields, plus a channels list and an aplist
 * whose entries each nest an UpgradeInfo. build() serializes data with Gson for buildCivilApi.
 * createResponse() supplies the Response whose parseData fills ResponseData from the reply's JSON
 * text.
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

public class GetDeviceList extends CivilApiRequest
{
	public RequestData data = new RequestData();

	public static class RequestData
	{
		/**
		 * Gson serializes the empty list rather than omitting it, so this is sent as "filter":[]
		 * when the caller adds nothing.
		 */
		public List<String> filter = new ArrayList<String>();
		public String mode;
	}

	@Override
	public boolean build()
	{
		return buildCivilApi("civil.device.GetDeviceList", new Gson().toJson(data));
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
		 * Gson creates each nested class with its no-arg constructor, so a missing devices,
		 * channels or aplist key leaves the empty list created here.
		 */
		public List<DevicesElement> devices = new ArrayList<DevicesElement>();

		public static class DevicesElement
		{
			public String deviceId;
			public String deviceModel;
			public String name;
			public boolean canBeUpgrade;
			public int encryptMode;
			public String ability;
			public String deviceCatalog;
			public String brand;
			public String version;
			/**
			 * The two share flags are booleans that read false when absent; shareState and
			 * beShareToState are separate int fields that read 0.
			 */
			public boolean beSharedFrom;
			public boolean beSharedTo;
			public String logoUrl;
			public String panoUrl;
			public String ownerUsername;
			public String ownerNickname;
			public String ownerUserIcon;
			public int channelNum;
			public int paasFlag;
			public String deviceUsername;
			public String devicePassword;
			public String lastOffLineTime;
			public boolean online;
			public int status;
			public int shareState;
			public int beShareToState;
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			public List<AplistElement> aplist = new ArrayList<AplistElement>();

			public static class ChannelsElement
			{
				public int isCloseCamera;
				/**
				 * channelId is an int here, whereas GetBeSharedList's device entries hold
				 * channelId as a String.
				 */
				public int channelId;
				public String channelName;
				public String channelPicUrl;
				public int remindStatus;
				public boolean channelBeSharedTo;
				public String functions;
				/**
				 * shareTime is held as a long, so values beyond the int range parse without
				 * overflow.
				 */
				public long shareTime;
				public String lastOffLineTime;
				public int csStatus;
				public int csType;
				public int sdcardState;
				public String csExpireTime;
				public String channelAbility;
				public boolean channelOnline;
				public long publicExpire;
				public String publicToken;
				public int channelBeShareToState;
			}

			public static class AplistElement
			{
				public int apEnable;
				public String apId;
				public String apModel;
				public String apName;
				public int apStatus;
				public int ioType;
				public String apType;
				public String apVersion;
				public boolean canBeUpgrade;
				/**
				 * This object is created up front, so an AP entry without upgradeInfo still has a
				 * non-null object whose three Strings are null.
				 */
				public UpgradeInfo upgradeInfo = new UpgradeInfo();
				public String apCapacity;

				public static class UpgradeInfo
				{
					public String description;
					public String packageUrl;
					public String version;
				}
			}
		}
	}
}
