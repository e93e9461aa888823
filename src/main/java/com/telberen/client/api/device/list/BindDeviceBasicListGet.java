/*
 * Fetches the basic list of bound devices with no real parameters. build() sends the placeholder
 * RequestData through buildSaasApi as "device.list.BindDeviceBasicListGet". The Response from
 * createResponse() maps the reply's deviceList onto the nested classes with Gson, each device
 * carrying its own list of images.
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
 * 绑定设备基础信息列表获取
 */
public class BindDeviceBasicListGet extends SaasApiRequest 
{
	public static class ResponseData
	{
		public static class DeviceListElement
		{
			public String catalog;
			public String accessType;
			public String deviceId;
			public String name;
			public String channelNum;
			public String deviceModel;
			public String deviceModelName;
			public String deviceModelNameAlias;

			public static class ImagesElement
			{
				public String imageName;
				/**
				 * 图片url
				 */
				public String imageURI;
			}
			/**
			 * Initialized empty, so a device without an images key still yields an empty list. An
			 * explicit JSON null in the reply would replace it with null.
			 */
			public List<ImagesElement> images = new ArrayList<ImagesElement>();
			
		}
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}
	
	public static class RequestData
	{
		/**
		 * Gson writes primitives, so the body is {"_nouse":0} rather than an empty object.
		 */
		public int _nouse;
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
				// After a failure data stays null, which a caller can tell apart from a successful
				// reply with no devices, where deviceList is an empty list.
				e.printStackTrace();
			}
		}
	}	
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		Gson gson = new Gson();
		return this.buildSaasApi("device.list.BindDeviceBasicListGet", gson.toJson(this.data), "1816470");
	}
	
	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}
	
}
