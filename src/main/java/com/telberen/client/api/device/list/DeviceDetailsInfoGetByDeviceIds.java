/*
 * Fetches detailed device, AP and channel data for several devices, each optionally narrowed by AP
 * and channel ids. RequestData.deviceList entries are serialized with Gson and handed to
 * buildSaasApi as "device.list.DeviceDetailsInfoGetByDeviceIds". The Response from
 * createResponse() parses the reply into ResponseData. Each device entry nests AP entries,
 * channels and its own Wi-Fi, battery and signal state. Channels declare separate ElectricState
 * and WifiState classes with the same fields as the device-level ones.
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
 * 通用批量获取设备详细/通道信息
 */
public class DeviceDetailsInfoGetByDeviceIds extends SaasApiRequest 
{
	public static class ResponseData
	{
		public static class DeviceListElement
		{
			/**
			 * ap,IPC相关字段
			 */
			public static class WifiState
			{
				/**
				 * Read as text; a numeric intensity of 3 arrives as "3".
				 */
				public String intensity;
				
				/**
				 * 0:没有连接
				 * 1：连接
				 */
				public String linkEnable;
				
				/**
				 * wifi信号强度；范围0~100
				 */
				public String sigStrength;
				
				/**
				 * 采集时间
				 */
				public String reportTime;
				
				/**
				 * Wi-Fi名称
				 */
				public String ssId;
			}
			
			/**
			 * IPC、电池设备相关字段
			 */
			public static class ElectricState
			{
				/**
				 * 芯电量
				 */
				public String electric;
				
				/**
				 * 碱性电池电量
				 */
				public String alkElec;
				
				/**
				 * 锂电池电量
				 */
				public String litElec;
				
				/**
				 * 1:alkaline(碱电池)
				 * 2:lithium(锂电池)
				 */
				public String type;
				
				/**
				 * 采集时间
				 */
				public String reportTime;
			}
			
			/**
			 * ap,IPC相关字段
			 */
			public static class NetworkSignal
			{
				/**
				 * 采集时间
				 */
				public String reportTime;
				
				/**
				 * 0~5
				 */
				public String intensity;
				
				/**
				 * 信号强度 范围为：0~100
				 */
				public String sigStrength;
				
				/**
				 * 1:WIFI网络	2:3G移动网络	3:4G移动网络
				 */
				public String type;
			}
			
			/**
			 * ap,IPC相关字段
			 */
			public static class AplistElement
			{
				/**
				 * Every AP field is a String, so a JSON number such as 2 for apStatus is read as
				 * "2" and must be compared against strings.
				 */
				public String apCapacity;
				
				/**
				 * 是否使用支持此访问通道
				 * 0：否（暂时保留）
				 * 1：是
				 */
				public String apEnable;
				
				public String apId;
				
				/**
				 * 仅有光感设备接入(无)
				 * 无主(无)
				 */
				public String apModel;
				
				/**
				 * Appstore检测设备详情(无)
				 */
				public String apModelName;
				
				public String apName;
				
				/**
				 * 0:离线
				 * 1：在线
				 * 2：升级中
				 */
				public String apStatus;
				
				/**
				 * 设备类型
				 * 1：APIPC
				 * 2：APNVR
				 */
				public String apType;
				
				/**
				 * 沉默升级检测AP当前版本号
				 */
				public String apVersion;
				
				/**
				 * 只有电池设备会返回
				 */
				public static class ApState
				{
					/**
					 * 电池电量
					 */
					public String electric;
					
					
					/**
					 * APIPC信号强度,范围为0~5，0：表示无信号，连线状态设备
					 */
					public String sigIntensity;
					
					/**
					 * 仅电池
					 */
					public String doormagnetic;
					
					/**
					 * 采集时间
					 */
					public String reportTime;
				}
				
				/**
				 * Initialized so an AP without apState has an object whose fields are all null
				 * instead of a null reference.
				 */
				public ApState apState = new ApState();
				/**
				 * 类型
				 * 摇头机返回
				 */
				public String ioType;
				
				/**
				 * 沉默更新
				 */
				public String canBeUpgrade;
				
				/**
				 * 分享给别人的过程中，是否同意别人用我的设备看
				 */
				public String shareToOthers;
				
				/**
				 * 分享状态
				 * 0:wait 待确认
				 * 1:accepted 已接受
				 * 2:rejected 已拒绝
				 */
				public String shareStatus;
				
				/**
				 * 分享的功能
				 */
				public String shareFunctions;
			}
			
			/**
			 * ap,IPC相关字段
			 */
			public String alarmInChannels;
			
			/**
			 * ap,IPC相关字段
			 */
			public String alarmOutChannels;
			
			/**
			 * 摇头机的沉默更新（0代表否，1代表是）
			 */
			public String canBeUpgrade;
			
			/**
			 * mac地址
			 */
			public String mac;
			
			/**
			 * 通道能力
			 */
			public String ability;
			
			/**
			 * ap,IPC相关字段
			 */
			public String accessType;
			
			/**
			 * ap,IPC相关字段
			 */
			public String baseLine;
			
			/**
			 * ap,IPC相关字段
			 */
			public String brand;
			
			/**
			 * 0 单视通系统支持类型
			 * 1 NVR 支持系统外设备的接入
			 * 2 AP模型携带HiCamera
			 */
			public String catalog;

			/**
			 * 通道个数
			 */
			public String channelNum;
			
			/**
			 * 设备的逻辑SN
			 */
			public String deviceId;
			
			/**
			 * 	设备的对外ip
			 */
			public String deviceIp;
			
			/**
			 * No separate note accompanies this field; like deviceIp it is a raw String and is
			 * null when the key is missing.
			 */
			public String deviceInnerIp;
			
			/**
			 * 设备型号
			 */
			public String deviceModel;
			
			public String deviceModelName;
			
			/**
			 * 摇头机的设备型号
			 */
			public String deviceModelNameAlias;
			
			/**
			 * 管理员密码
			 */
			public String devicePassword;
			
			/**
			 * 管理员名称
			 */
			public String deviceUsername;
			
			/**
			 * ap,IPC相关字段
			 */
			public String encryptMode;
			
			/**
			 * Ports here are Strings like httpPort. Parse them, for example Integer.parseInt("80")
			 * gives 80, and guard against null when the key is absent.
			 */
			public String httpPort;
			
			/**
			 * ap,IPC相关字段
			 */
			public String imei;
			
			/**
			 * 最后一次离线时间戳
			 */
			public String lastOffLineTime;
			
			public String lockState;
			
			/**
			 * IPC相关字段
			 */
			public String lockStateObject;
			
			/**
			 * 只有猫眼门铃会返回
			 */
			public String name;
			
			/**
			 * ap,IPC相关字段
			 */
			public String networkAccessType;
			
			/**
			 * ap,IPC相关字段
			 */
			public String port;
			
			/**
			 * Passed through as text, and nothing in this class interprets it.
			 */
			public String powerStatus;
			
			/**
			 * ap,IPC相关字段
			 */
			public String privateMediaPort;
			
			/**
			 * ap,IPC相关字段
			 */
			public String rtspPort;
			
			/**
			 * ap,IPC相关字段
			 */
			public String salt;
			
			/**
			 * ap,IPC相关字段
			 */
			public String sceneMode;

			/**
			 * ap,IPC相关字段
			 */
			public String sdcardStatus;
			
			/**
			 * 分享功能
			 */
			public String shareFunctions;
			
			/**
			 * ap,IPC相关字段
			 */
			public String shareRemark;
			
			/**
			 * 分享状态
			 * 0:wait 待确认
			 * 1:accepted 已接受
			 * 2:rejected 已拒绝
			 */
			public String shareStatus;
			
			/**
			 * 分享给别人的过程中，是否同意别人用我的设备看
			 */
			public String shareToOthers;
			
			/**
			 * ap,IPC相关字段
			 */
			public String status;
			
			/**
			 * ap,IPC相关字段
			 */
			public String streamEntryAddr;
			
			/**
			 * ap,IPC相关字段
			 */
			public String tlsEnable;
			
			/**
			 * TLS流媒体端口
			 */
			public String tlsPrivatePort;
			
			/**
			 * ap,IPC相关字段
			 */
			public String upnp;
			
			/**
			 * IPC相关字段
			 */
			public String vendor;
			
			/**
			 * IPC相关字段
			 */
			public String version;
			
			/**
			 * IPC相关字段电池设备相关字段
			 */
			public String wifiTransferModel;
			
			/**
			 * Read from the lowercase key "aplist", while the request side writes "apList"; Gson
			 * matches names exactly.
			 */
			public List<AplistElement> aplist = new ArrayList<AplistElement>();
			
			/**
			 * An empty list rather than null when the reply has no channels key.
			 */
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			
			/**
			 * 电池设备返回
			 */
			public ElectricState electricState = new ElectricState();
			
			/**
			 * 电池设备返回
			 */
			public WifiState wifiState = new WifiState();
			
			/**
			 * 电池设备返回
			 */
			public NetworkSignal networkSignal = new NetworkSignal();
			
			/**
			 * 电池设备返回
			 */
			public List<Long> cloudCapacity = new ArrayList<Long>();

			/**
			 * ap,IPC相关字段
			 */
			public static class ChannelsElement
			{
				/**
				 * Separate from the device-level ElectricState. Inside ChannelsElement the short
				 * names ElectricState and WifiState resolve to these nested classes.
				 */
				public static class ElectricState
				{
					public String alkElec;
					public String electric;
					public String litElec;
					public String reportTime;
					public String type;
				}
				
				public static class WifiState
				{
					public String intensity;
					public String linkEnable;
					public String reportTime;
					public String sigStrength;
					public String ssId;
				}
				
				/**
				 * 通道能力
				 */
				public String ability;
				
				/**
				 * 猫眼摇头机返回
				 */
				public String cameraStatus;
				
				/**
				 * 摇头机的沉默更新（0代表否，1代表是）
				 */
				public String canBeUpgrade;
				
				public String channelCode;
				
				public String channelId;
				
				/**
				 * {设备型号}_{通道号}
				 */
				public String channelName;
				
				/**
				 * Kept as a raw String alongside the strategy fields, and not interpreted by this
				 * class.
				 */
				public String cloudRecordSwitch;
				
				public String deviceModel;
				
				public String humanStrategyExpireTime;
				
				public String humanStrategyStatus;
				
				public String lastOffLineTime;
				
				public String picType;
				
				public String picUrl;
				
				public String remindStatus;
				
				/**
				 * 分享给别人的过程中，是否同意别人用我的设备看
				 */
				public String shareToOthers;
				
				/**
				 * 分享状态
				 * 0:wait 待确认
				 * 1:accepted 已接受
				 * 2:rejected 已拒绝
				 */
				public String shareStatus;
				
				/**
				 * 分享的功能
				 */
				public String shareFunctions;
				
				public String shareRemark;
				
				/**
				 * 服务类型
				 */
				public String status;
				
				/**
				 * 是否支持云录像 0-不支持，1-支持，101 过期
				 */
				public String storageStrategyStatus;
				
				/**
				 * 云录像到期的日期，格式"yy-mm-dd"
				 */
				public String storageStrategyExpireTime;
				
				/**
				 * Both resolve to the channel-level nested classes and are created up front, so
				 * they are never null unless the reply sends an explicit null.
				 */
				public WifiState wifiState = new WifiState();
				public ElectricState electricState = new ElectricState();
			}
		}
		
		/**
		 * 设备列表
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}
	
	/**
	 * Each entry selects one device. apList and channelList start empty and are sent as [] when
	 * nothing is added, while a null deviceId is left out.
	 */
	public static class RequestData
	{
		public static class DeviceListElement
		{
			/**
			 * 设备的逻辑SN
			 */
			public String deviceId;
			
			public List<String> apList = new ArrayList<String>();
			
			public List<String> channelList = new ArrayList<String>();
			
		}
		
		/**
		 * With no entries added, the body is {"deviceList":[]}.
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
				// cloudCapacity values are parsed as Long, so a value like 1.5 throws inside this
				// call and no part of the reply is kept.
				this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				// Nothing is rethrown: after a failure data is null and the caller sees no
				// exception.
				e.printStackTrace();
			}
		}
	}	
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		Gson gson = new Gson();
		// Passes the same third argument as DeviceCommonInfoGetByDeviceIds.
		return this.buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceIds", gson.toJson(this.data), "1837726");
	}
	
	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}
	
}
