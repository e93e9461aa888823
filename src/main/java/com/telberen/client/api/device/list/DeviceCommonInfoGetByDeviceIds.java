/*
 * Fetches device, AP and channel information for several devices in one call. Callers add
 * RequestData.DeviceListElement entries, each a deviceId with optional apList and channelList
 * filters. build() serializes them with Gson and hands them to buildSaasApi as
 * "device.list.DeviceCommonInfoGetByDeviceIds". The Response from createResponse() turns the reply
 * into ResponseData, where each device carries its aplist and channels. Request and reply use
 * separate DeviceListElement classes with different fields, so entries cannot be passed from one
 * to the other.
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
 * 通用接口--批量获取多个设备/通道信息
 */
public class DeviceCommonInfoGetByDeviceIds extends SaasApiRequest 
{
	public static class ResponseData
	{
		public static class DeviceListElement
		{
			/**
			 * Every field is a String. Gson's String reading also accepts JSON numbers and
			 * booleans, so a numeric apStatus of 1 arrives as "1" and must be compared as text.
			 */
			public static class AplistElement
			{
				public String apId;
				public String apModel;
				public String apName;
				public String apVersion;
				
				public String apStatus;
				public String ioType;
				public String apType;
				public String apEnable;
				
				public String apCapacity;
				public String shareStatus;
				public String shareFunctions;
				
			}
			
			/**
			 * Each channel also repeats its own deviceId, so a channel taken out of its parent's
			 * list can still be matched back to its device.
			 */
			public static class ChannelsElement
			{
				public String channelId;
				public String channelCode;
				public String channelName;
				
				public String deviceId;
				
				public String status;
				public String cameraStatus;
				public String lastOffLineTime;
				public String canBeUpgrade;
				public String ability;
				
				public String shareStatus;
				public String shareFunctions;
				public String shareRemark;
				public String shareToOthers;
				public String remindStatus;
				public String picType;
				public String picUrl;
				
				public String storageStrategyStatus;
				
			}
			
			/**
			 * 设备SN
			 */
			public String deviceId;
			public String deviceUsername;
			/**
			 * Filled straight from the reply like the other fields, so this password stays in
			 * memory as a plain String for as long as the parsed data is kept.
			 */
			public String devicePassword;
			
			public String deviceModel;
			public String deviceModelName;
			public String name;
			
			public String catalog;
			
			public String status;
			
			public String channelNum;
			public String alarmInChannels;
			public String alarmOutChannels;
			
			public String encryptMode;
			public String lastOffLineTime;
			public String canBeUpgrade;
			public String ability;
			public String accessType;
			/**
			 * 公网IP
			 */
			public String streamEntryAddr;
			public String port;
			public String httpPort;
			public String rtspPort;
			public String tlsPrivatePort;
			public String ownerId;
			public String ownerAccount;
			public String version;
			/**
			 * 设备类型
			 * 0 系统支持类型
			 * 1 NVR 支持系统外设备的接入
			 * 2 AP模型携带HiCamera
			 */
			public String deviceType;
			/**
			 * 是否支持UPNP
			 * 0 不支持
			 * 1 支持 
			 */
			public String upnp;
			/**
			 * 设备品牌
			 */
			public String brand;
			/**
			 * 国际移动设备识别码
			 */
			public String imei;
			/**
			 * 分享状态
			 * 0:wait 待确认
			 * 1:accepted 已接受
			 * 2:rejected 已拒绝
			 */
			public String shareStatus;
			public String shareFunctions;
			/**
			 * 分享的额外信息
			 */
			public String shareRemark;
			/** 
			 * 是否分享给了其他人
			 * no:没有分享给别人
			 * yes：分享给其他人
			 */
			public String shareToOthers;
			/**
			 * AP 列表
			 */
			public List<AplistElement> aplist = new ArrayList<DeviceListElement.AplistElement>();
			/**
			 * 通道列表
			 */
			public List<ChannelsElement> channels = new ArrayList<DeviceListElement.ChannelsElement>();
			
		}
		
		/**
		 * 设备列表
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}
	
	/**
	 * Both filter lists start empty, and Gson sends them as [] rather than leaving them out. An
	 * entry whose deviceId is null loses that key entirely.
	 */
	public static class RequestData
	{
		/**
		 * A different class from ResponseData.DeviceListElement despite the shared simple name;
		 * code outside this file must qualify it by its outer class.
		 */
		public static class DeviceListElement
		{
			/**
			 * 设备SN
			 */
			public String deviceId;
			
			/**
			 * IPC设备时，apList请填空，获取通道信息；
			 * AP设备时，apList必填，deviceId + apId获取AP信息；
			 * deviceId + apId + channelId获取通道信息
			 */
			public List<String> apList = new ArrayList<String>();
			
			/**
			 * 不填读取全部通道
			 */
			public List<String> channelList = new ArrayList<String>();
		}
		
		/**
		 * 设备列表
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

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
				// Key names must match field names exactly: the reply's AP list is read from
				// "aplist", while the request writes "apList".
				this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				// A mismatched value, such as an object where a String is expected, raises
				// JsonSyntaxException, a subclass of JsonParseException. It lands here, and data
				// remains null.
				e.printStackTrace();
			}
		}
	}	
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		Gson gson = new Gson();
		// The third argument is the same one DeviceDetailsInfoGetByDeviceIds passes.
		return this.buildSaasApi("device.list.DeviceCommonInfoGetByDeviceIds", gson.toJson(this.data), "1837726");
	}
	
	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}
	
}
