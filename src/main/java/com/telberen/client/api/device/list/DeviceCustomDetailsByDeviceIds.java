/*
 * Fetches a trimmed set of details for chosen devices, APs and channels, including model names and
 * pictures. RequestData holds the device selectors plus a properties list and a language string.
 * build() serializes it with Gson for buildSaasApi under
 * "device.list.DeviceCustomDetailsByDeviceIds". The Response from createResponse() reads the
 * reply's deviceList into ResponseData.
 */
package com.telberen.client.api.device.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备详细信息列表获取
 */
public class DeviceCustomDetailsByDeviceIds extends SaasApiRequest 
{
	public static class ResponseData
	{
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		public static class DeviceListElement
		{
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			public static class ChannelsElement
			{
				public String channelId;
				public String channelName;
				public String ability;
			}
			
			/**
			 * Read from the key "apList" here, unlike the "aplist" key used by the other device
			 * list replies, because Gson matches names exactly.
			 */
			public List<ApListElement> apList = new ArrayList<ApListElement>();
			public static class ApListElement
			{
				public String apId;
				public String apModelName;
				public String apName;
				public String apModelPic;
				public String apType;
			}
			
			public String ability;
			public String deviceId;
			public String deviceModel;
			public String deviceModelName;
			public String deviceModelPic;
			public String deviceName;
		}

	}
	
	public static class RequestData
	{
		/**
		 * 设备列表
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		public static class DeviceListElement
		{
			public String deviceId;
			public List<String> apList = new ArrayList<String>();
			public List<String> channelList = new ArrayList<String>();
		}

		
		
		/**
		 * Starts empty and is sent as []. A language left null is omitted from the body
		 * altogether.
		 */
		public List<String> properties = new ArrayList<String>();
		
		public String language;
	}
	
	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject jsonObject)
		{
			Gson gson = new Gson();
			try
			{
				this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				// On failure the error is printed and data stays null; an empty deviceList means
				// the parse succeeded.
				e.printStackTrace();
			}
		}
	}	
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		Gson gson = new Gson();
		// Request and reply classes share simple names, but only RequestData is serialized here.
		return this.buildSaasApi("device.list.DeviceCustomDetailsByDeviceIds", gson.toJson(this.data), "1801698");
	}
	
	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}
	
}
