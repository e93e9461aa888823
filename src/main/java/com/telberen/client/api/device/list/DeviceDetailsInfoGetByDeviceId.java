/*
 * Fetches the detail record for one device given its SN. RequestData carries a single deviceId,
 * which build() serializes with Gson for buildSaasApi as
 * "device.list.DeviceDetailsInfoGetByDeviceId". The Response from createResponse() reads the reply
 * into ResponseData. The reply is still shaped as a deviceList, so reading the device means
 * checking that data is non-null and the list non-empty before taking element 0. Each device nests
 * AP entries, channels and Wi-Fi, battery and signal state objects, most of which carry their own
 * report time.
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
 * 根据设备SN 获取设备信息详细
 */
public class DeviceDetailsInfoGetByDeviceId extends SaasApiRequest 
{
	public static class ResponseData
	{
		public static class DeviceListElement
		{
			
			/**
			 * Device-level Wi-Fi state. The WifiState inside ChannelsElement is a separate class
			 * with the same five fields, so one cannot be assigned to the other.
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
				 * Held as a String like every other value here; a numeric reply value is read as
				 * its text.
				 */
				public String intensity;
				
				/**
				 * Wi-Fi名称
				 */
				public String ssId;
				
				/**
				 * 采集时间
				 */
				public String reportTime;
			}
			
			/**
			 * Device-level battery state. ChannelsElement declares its own ElectricState with the
			 * same fields, and inside that class the short name resolves to the nested one.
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
			 * Only the device level has a NetworkSignal: APs report strength through
			 * ApState.sigIntensity, and channels have none.
			 */
			public static class NetworkSignal
			{
				/**
				 * 采集时间
				 */
				public String reportTime;
				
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
			 * Each AP entry keeps its own sharing fields, separate from the device's and from any
			 * channel's.
			 */
			public static class AplistElement
			{
				public String apId;
				
				public String apName;
				
				/**
				 * 0 仅有光感设备接入
				 * 1 无主
				 */
				public String apModel;
				
				/**
				 * 0:离线
				 * 1：在线
				 * 2：升级中
				 */
				public String apStatus;			
				
				/**
				 * 0：录像判断模型
				 * 1：指定时间录像模型
				 */
				public String apCapacity;
				
				/**
				 * 1：APIPC
				 * 2：APNVR
				 */
				public String apType;
				
				/**
				 * 是否使用支持此访问通道
				 * 0：否（暂时保留）
				 * 1：是
				 */
				public String apEnable;
				
				/**
				 * 只有电池设备会返回
				 */
				public static class ApState
				{
					/**
					 * 仅电池
					 */
					public String electric;
					
					/**
					 * sigIntensity	仅电池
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
				 * 1 关闭
				 * 2 开启
				 */
				public String ioType;
				
				/**
				 * 沉默更新
				 */
				public String canBeUpgrade;
				
				/**
				 * Appstore检测设备详情 
				 */
				public String apModelName;
				
				/**
				 * 沉默升级检测
				 * AP当前版本号
				 */
				public String apVersion;

				/**
				 * Created by the initializer, so an AP whose reply has no apState key still has an
				 * object, with every field null.
				 */
				public ApState apState = new ApState();
				
				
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
			
			/**
			 * Channel entries add cloud, human and encrypt strategy fields and a cloudRecordSwitch
			 * value, all held as raw Strings and not interpreted by this class.
			 */
			public static class ChannelsElement
			{
				public static class ElectricState
				{
					/**
					 * 电池设备返回的字段
					 */
					public String electric;
					
					/**
					 * 电池设备返回的字段
					 */
					public String alkElec;
					
					/**
					 * 电池设备返回的字段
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
				 * Shadows the device-level WifiState for code inside ChannelsElement; the two
				 * classes have identical fields but different types.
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
					
					public String intensity;
					
					/**
					 * Wi-Fi名称
					 */
					public String ssId;
					
					/**
					 * 采集时间
					 */
					public String reportTime;
				}
				
				/**
				 * A channel has both channelId and channelCode, and nothing here ties one to the
				 * other.
				 */
				public String channelId;
				
				public String channelCode;
				
				/**
				 * 通道名
				 */
				public String channelName;
				
				public String status;
				
				public String picType;
				
				public String picUrl;
				
				public String cameraStatus;
				
				/**
				 * 沉默更新
				 */
				public String canBeUpgrade;
				
				/**
				 * 最后一次离线时间戳 
				 */
				public String lastOffLineTime;
				
				/**
				 * 是否支持云录像 0-没有，1-有
				 */
				public String storageStrategyStatus;
				
				/**
				 * 云录像到期的日期，格式"yy-mm-dd"
				 */
				public String storageStrategyExpireTime;
				
				/**
				 * 提醒信息：0 关闭 1打开
				 */
				public String remindStatus;
				
				public String shareStatus;
				
				public String shareFunctions;
				
				
				public String shareRemark;
				
				public String ability;
				
				public String shareToOthers;
				
				public String humanStrategyStatus;
				
				public String humanStrategyExpireTime;
				
				/**
				 * Resolves to ChannelsElement.WifiState and, like electricState below, is never
				 * null unless the reply sends an explicit null.
				 */
				public WifiState wifiState = new WifiState();
				
				public ElectricState electricState = new ElectricState();
				
				public String deviceModel;
				
				/**
				 * IPC相关字段
				 */
				public String encryptStrategyStatus;
				
				/**
				 * IPC相关字段
				 */
				public String encryptStrategyExpireTime;
				
				/**
				 * IPC相关字段
				 */
				public String encryptStrategySwitch;
				
				/**
				 * IPC相关字段
				 */
				public String cloudRecordSwitch;
			}
			
			/**
			 * 猫眼相关
			 */
			public String sdcardStatus;
			
			/**
			 * 猫眼门铃相关
			 */
			public String sceneMode;
			
			/**
			 * 猫眼门铃相关
			 */
			public String lockStateObject;
			
			/**
			 * 猫眼门铃相关
			 */
			public String tlsEnable;
			
			/**
			 * 猫眼门铃相关
			 */
			public String salt;
			
			/**
			 * 电池设备相关
			 */
			public String alarmOutChannels;
			
			/**
			 * Appstore检测设备详情 
			 */
			public String deviceModelName;
			
			public String deviceModelNameAlias;
			
			/**
			 * 沉默更新（0代表否，1代表是）
			 */
			public String canBeUpgrade;
			
			/**
			 * 电池设备情况
			 */
			public String alarmInChannels;
			
			/**
			 * 猫眼相关字段
			 */
			public String networkAccessType;
			
			/**
			 * 猫眼相关字段
			 * 只有电池设备会返回
			 */
			public String lockState;
			
			public String mac;
			
			/**
			 * Parsed as Long values. A fractional or non-numeric entry makes Gson throw inside
			 * parseData, the exception is caught there, and the whole data stays null, not just
			 * this list.
			 */
			public List<Long> cloudCapacity = new ArrayList<Long>();
			
			/**
			 * Present even when the reply has no wifiState key, in which case its fields are all
			 * null.
			 */
			public WifiState wifiState = new WifiState();
			
			/**
			 * 电池设备如没有电池，返回电池相关全部字段为0
			 */
			public ElectricState electricState = new ElectricState();

			/**
			 * 设备信号强度
			 */
			public NetworkSignal networkSignal = new NetworkSignal();
			
			/**
			 * 摇头机对应AP详细信息列表
			 */
			public List<AplistElement> aplist = new ArrayList<AplistElement>();

			/**
			 * IPC通道列表
			 * 如果没有通道直接返回一个空数组
			 */
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			
			/**
			 * bit0——电池设备、bit1——低功耗广域网、bit2——创新型报表。
			 * 0：不具备相关能力；1：具备相关能力
			 */
			public String ability;
			
			/**
			 * 	通过哪个入口接入：cloud/p2p
			 */
			public String accessType;
			
			/**
			 * 	设备的逻辑SN
			 */
			public String deviceId;
			
			/**
			 * 	设备的对外ip
			 */
			public String deviceIp;
			
			/**
			 * 电池设备内网地址
			 */
			public String deviceInnerIp;
			
			/**
			 * 硬件设备类型 
			 */
			public String deviceModel;
			
			/**
			 * 设备管理员密码
			 */
			public String devicePassword;
			
			/**
			 * 设备管理员名称
			 */
			public String deviceUsername;
			
			/**
			 * 	设备类别
			 */
			public String catalog;
			
			/**
			 * 设备加密方式
			 * 0 不加密
			 * 1 AES
			 * 2 MD5
			 */
			public String encryptMode;
			
			/**
			 * 最后一次离线时间戳
			 */
			public String lastOffLineTime;
			
			/**
			 * 设备名称
			 */
			public String name;
			
			/**
			 * 公网IP映射地址
			 */
			public String streamEntryAddr;
			
			/**
			 * 	管理面端口
			 */
			public String port;
			
			/**
			 * Port values stay Strings. Parse them before use, for example
			 * Integer.parseInt("8080") gives 8080, and handle null when the key is absent.
			 */
			public String privateMediaPort;
			
			/**
			 * 	P2P版本
			 */
			public String version;
			
			public String tlsPrivatePort;
			
			public String httpPort;
			
			/**
			 * Rtsp端口
			 */
			public String rtspPort;

			/**
			 * online camera has offline twice or over within 3mins hasfire: 1 (change online by itself)
			 * camera is online but has low battery hasBattery:1
			 * hasFire + hasBattery =3
			 * normal camera 0
			 */
			public String status;

			/**
			 * These three values are carried through as plain text, and nothing in this class
			 * interprets them.
			 */
			public String wifiConfigMode;
			public String wifiTransferMode;
			public String powerStatus;
			/**
			 * 	设备品牌
			 */
			public String brand;
			
			/**
			 * 	国际移动设备识别码
			 */
			public String imei;
			
			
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
			
			/**
			 * 分享给别人的过程中，是否同意别人用我的设备看
			 */
			public String shareToOthers;
			
			/**
			 * 分享的额外信息
			 */
			public String shareRemark;
			
			
			/**
			 * 事件通道个数(NVR专有，IPC没有该参数)
			 */
			public String channelNum;
		}
		
		/**
		 * Initialized empty: after a successful parse with no deviceList key it is still an empty
		 * list, while a failed parse leaves data itself null.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}
	
	/**
	 * Holds exactly one SN; DeviceDetailsInfoGet and DeviceDetailsInfoGetByDeviceIds take lists.
	 */
	public static class RequestData
	{
		/**
		 * 设备的SN
		 */
		public String deviceId;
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
				// toString() re-serializes the JSONObject so Gson can read it. Keys with no
				// matching field are dropped, and fields with no matching key keep their
				// initializer values.
				this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
			}
			catch (JsonParseException e)
			{
				// Type mismatches surface as JsonSyntaxException, a JsonParseException, so they
				// end here with data left null and only a printed trace.
				e.printStackTrace();
			}
		}
	}	
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build()
	{
		Gson gson = new Gson();
		// An unset deviceId is null and Gson drops it, so the body becomes {} rather than carrying
		// a null value.
		return this.buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceId", gson.toJson(this.data), "1864361");
	}
	
	@Override
	public TelberenResponse createResponse()
	{
		return new Response();
	}
	
}
