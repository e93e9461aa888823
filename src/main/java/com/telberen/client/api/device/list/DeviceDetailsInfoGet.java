/*
 * Fetches full details for a list of device SNs, returning for each device its network, battery,
 * sharing, AP and channel data. The caller fills deviceIds, and build() serializes it with Gson
 * and passes it to buildSaasApi as "device.list.DeviceDetailsInfoGet". The Response from
 * createResponse() parses the reply into ResponseData. Nested state objects and lists are created
 * by field initializers, and Gson builds these classes through their no-argument constructors. A
 * key absent from the reply therefore leaves an empty object or list instead of null.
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
 * 列表方式获取设备/通道详细信息
 */
public class DeviceDetailsInfoGet extends SaasApiRequest 
{
	public static class ResponseData
	{
		public static class DeviceListElement
		{
			public String deviceId;
			public String deviceIp;
			public String deviceModel;
			public String deviceModelName;
			public String deviceModelNameAlias;
			
			public String name;
			public String catalog;

			public String status;
			public String channelNum;
			public String alarmInChannels;
			public String alarmOutChannels;
			public String encryptMode;
			public String ability;
			public String canBeUpgrade;
			
			/**
			 * 是否有SD卡，是：1
			 */
			public String sdcardStatus;

			/**
			 * 只有电池设备会返回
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
			}
			/**
			 * 只有电池设备会返回
			 */
			public ElectricState electricState = new ElectricState();
			
			/**
			 * 只有电池设备会返回
			 */
			public static class WifiState
			{
				/**
				 * 连接状态
				 * 0：没有连接
				 * 1：连接
				 */
				public String linkEnable;
				/**
				 * wifi信号强度；范围0~100
				 */
				public String sigStrength;
				/**
				 * Wi-Fi名称
				 */
				public String ssId;
				/**
				 * Wi-Fi网络状态：0-5
				 */
				public String intensity;
			}
			/**
			 * For a device whose reply has no wifiState key, this object is still present with
			 * every field null, so test its fields rather than the reference.
			 */
			public WifiState wifiState = new WifiState();
			/**
			 * 只有电池设备会返回
			 */
			public List<Long> cloudCapacity = new ArrayList<Long>();
			/**
			 * 只有电池设备会返回
			 */
			public static class NetworkSignal
			{
				/**
				 * number	信号强度 范围为：0~100
				 */
				public String sigStrength;
				/**
				 * 0~5
				 */
				public String intensity;
				/**
				 * 1:WIFI网络	2:3G移动网络	3:4G移动网络
				 */
				public String type;
			}
			/**
			 * Same rule as wifiState: a non-null object does not show that the reply carried any
			 * signal data.
			 */
			public NetworkSignal networkSignal = new NetworkSignal();
			
			public String tlsEnable;
			public String tlsPrivatePort;
			public String privateMediaPort;
			
			/**
			 * 只有电池设备会返回
			 */
			public String mac;
			/**
			 * 只有电池设备会返回
			 */
			public String sceneMode;
			/**
			 * 只有电池设备会返回
			 */
			public String lastOffLineTime;
			/**
			 * 只有电池设备会返回
			 */
			public String lockStateObject;
			/**
			 * 只有电池设备会返回
			 */
			public String salt;
			/**
			 * 锁状态，是否被锁定
			 * unlock：否
			 * lock：是
			 */
			public String lockState;
			/**
			 * 只有电池设备会返回
			 */
			public String networkAccessType;
			
			public String shareStatus;
			public String shareFunctions;
			public String shareRemark;
			public String shareToOthers;
			
			public String accessType;
			/**
			 * Address and port values are kept as Strings. Parse them before use, for example
			 * Integer.parseInt("554") gives 554, and expect null when the key is absent.
			 */
			public String streamEntryAddr;
			public String port;
			public String httpPort;
			public String rtspPort;
			public String version;
			public String brand;
			public String imei;
			
			/**
			 * 设备管理员密码
			 */
			public String devicePassword;
			/**
			 * 设备管理员名称
			 */
			public String deviceUsername;

			/**
			 * 摇头机对应AP详细信息列表
			 */
			public static class AplistElement
			{
				public String apId;
				public String apName;
				public String apModel;
				/**
				 * 检测设备状态
				 */
				public String apStatus;			
				/**
				 * 设备容量，分体摄像头容量不显示
				 */
				public String apCapacity;
				/**
				 * 设备类型
				 */
				public String apType;
				/**
				 * 是否使用支持此访问通道
				 * 0：否（暂时保留）
				 * 1：是
				 */
				public String apEnable;
				/**
				 * 设备IO类型
				 * 0：开关量
				 * 1 伴侣
				 */
				public String ioType;
				
				/**
				 * 支持集中IO设备的状态，取值视apModel确定
				 */
				public static class ApState
				{
					/**
					 * Kept as text whatever JSON type the reply uses, so a numeric electric value
					 * of 80 arrives as "80".
					 */
					public String electric;
					public String doormagnetic;
					public String sigIntensity;
				}
				/**
				 * Created up front like the device-level state objects, so an AP without apState
				 * still has one whose fields are null.
				 */
				public ApState apState = new ApState();
				/**
				 * 沉默更新（0代表否，1代表是）
				 */
				public String canBeUpgrade;
				
				public String apModelName;
				public String apVersion;
				
				
				/**
				 * 分享的状态
				 */
				public String shareStatus;
				
				/**
				 * 分享的功能
				 */
				public String shareFunctions;
				
				/**
				 * 分享给别人的过程中，是否同意别人用我的设备看
				 */
				public String shareToOthers;
			}
			public List<AplistElement> aplist = new ArrayList<AplistElement>();
			
			/**
			 * ChannelsElement declares its own WifiState and ElectricState. Inside it those short
			 * names refer to the nested versions, not the device-level classes, even though the
			 * fields match.
			 */
			public static class ChannelsElement
			{
				public String channelId;
				public String channelCode;
				public String channelName;
				
				public String status;
				public String picType;
				public String picUrl;
				
				public String cameraStatus;
				public String canBeUpgrade;
				public String lastOffLineTime;
				
				public String storageStrategyStatus;
				public String storageStrategyExpireTime;
				
				/**
				 * 提醒信息：0 关闭 1打开
				 */
				public String remindStatus;
				
				public String ability;
				
				public static class WifiState
				{
					public String intensity;
					public String linkEnable;
					public String sigStrength;
					public String ssId;
				}
				public WifiState wifiState = new WifiState();
				public static class ElectricState
				{
					public String alkElec;
					public String electric;
					public String litElec;
					public String type;
				}
				public ElectricState electricState = new ElectricState();
				
				public String shareStatus;
				public String shareFunctions;
				public String shareRemark;				
				/**
				 * 分享给别人的过程中，是否同意别人用我的设备看
				 */
				public String shareToOthers;
			}
			/**
			 * An empty list rather than null when the reply omits channels.
			 */
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
		}
		/**
		 * 设备列表
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}
	
	/**
	 * Each SN added becomes one element of a JSON array. An empty list is still sent, as
	 * {"deviceIds":[]}.
	 */
	public static class RequestData
	{
		/**
		 * 设备的SN
		 */
		public List<String> deviceIds = new ArrayList<String>();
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
				// cloudCapacity entries are read as Long, so a fractional value such as 1.5 makes
				// Gson throw here and the whole reply is discarded, not just that list.
				this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				// Nothing is rethrown; after a failure data is null and the caller sees no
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
		// The body is only the deviceIds array; the name and third argument are fixed for this
		// request type.
		return this.buildSaasApi("device.list.DeviceDetailsInfoGet", gson.toJson(this.data), "1591570");
	}
	
	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}
	
}
