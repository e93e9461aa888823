/*
 * Fetches device details for a group through device.group.GetGroupDeviceDetailList. bindId,
 * groupId and limit are sent as JSON, and the reply is parsed in one Gson pass into a tree of
 * DeviceListElement objects, each holding its access points, channels and state blocks.
 * Constructors throughout pre-create lists and nested objects, so keys missing from the reply
 * leave empty values instead of nulls.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 根据分组ID批量查询设备详情
 * 
 */
public class GetGroupDeviceDetailList extends SaasApiRequest {

	public RequestData data;

	public GetGroupDeviceDetailList() {
		data = new RequestData();
	}

	public static class RequestData {
		/**
		 * All three fields are primitives, so each is always sent; an untouched request sends
		 * bindId 0, groupId 0 and limit 0.
		 */
		public long bindId;
		public long groupId;
		public int limit;

	}

	@Override
	public boolean build() {
		return buildSaasApi("device.group.GetGroupDeviceDetailList", new Gson()
				.toJson(data), "1862523");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data; // 数据

		@Override
		public void parseData(JSONObject data) {
			Gson gson = new Gson();
			try {
				// A parse error in any nested element drops the whole reply: the stack trace is
				// printed and data stays null.
				this.data = gson.fromJson(data.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		public List<DeviceListElement> deviceList;

		public ResponseData() {
			// Gson builds ResponseData through this constructor, so a reply without deviceList
			// yields an empty list.
			deviceList = new ArrayList<DeviceListElement>();
		}

		public static class DeviceListElement {
			public long bindId;
			public String alarmInChannels;
			public String alarmOutChannels;
			public String catalog;
			public String deviceId;
			public String deviceIp;
			public String deviceModel;
			public String deviceModelName;
			public String deviceUsername;
			public String devicePassword;
			public String deviceInnerIp;
			public String lastOffLineTime;
			public String port;
			public String privateMediaPort;
			public String httpPort;
			public String rtspPort;
			public String tlsPrivatePort;
			public String version;
			/**
			 * Most device attributes, including counts and flags, are typed String. Gson accepts
			 * JSON strings for them and also turns plain numbers and booleans into text, so "2"
			 * and 2 both become "2".
			 */
			public String channelNum;
			public String ability;
			public String mac;
			public String status;
			public String imei;
			public String brand;
			public String name;
			public String sdcardStatus;
			public String shareToOthers;
			public String shareStatus;
			public String shareFunctions;
			public String shareRemark;
			public String canBeUpgrade;
			public String networkAccessType;
			public String tlsEnable;
			public String encryptMode;
			public String salt;
			public String deviceModelNameAlias;
			public String accessType;
			public String lockState;
			public String lockStateObject;
			public String streamEntryAddr;
			public String wifiTransferMode;
			public String sceneMode;
			public List<AplistElement> aplist;
			public List<ChannelsElement> channels;
			/**
			 * These names resolve to DeviceListElement's own nested ElectricState and WifiState,
			 * not the same-named classes inside ChannelsElement.
			 */
			public ElectricState electricState;
			public WifiState wifiState;
			public NetworkSignal networkSignal;
			/**
			 * Each cloudCapacity entry is parsed as a Long, so the JSON array must contain
			 * integral numbers.
			 */
			public List<Long> cloudCapacity;

			public DeviceListElement() {
				// Pre-creating every container means a device whose reply lacks aplist, channels,
				// cloudCapacity or the three state objects still has empty ones to read.
				aplist = new ArrayList<AplistElement>();
				channels = new ArrayList<ChannelsElement>();
				electricState = new ElectricState();
				wifiState = new WifiState();
				networkSignal = new NetworkSignal();
				cloudCapacity = new ArrayList<Long>();
			}

			public static class AplistElement {
				public String apId;
				public String apCapacity;
				public String apModel;
				public String apModelName;
				public String apName;
				public String ioType;
				public String shareStatus;
				public String shareToOthers;
				public String shareFunctions;
				public String apEnable;
				public String apStatus;
				public String canBeUpgrade;
				public String apVersion;
				public String apType;
				public ApState apState;

				public AplistElement() {
					// apState is pre-created in the same way, so an access point without the key
					// still has an ApState with null fields.
					apState = new ApState();
				}

				public static class ApState {
					public String electric;
					public String sigIntensity;
					public String doormagnetic;
				}
			}

			public static class ChannelsElement {
				public String channelId;
				public String channelName;
				public String channelCode;
				public String deviceModel;
				public String status;
				public String lastOffLineTime;
				public String cameraStatus;
				public String picType;
				public String picUrl;
				public String ability;
				public String shareToOthers;
				public String shareStatus;
				public String shareFunctions;
				public String shareRemark;
				public String canBeUpgrade;
				public String storageStrategyStatus;
				public String storageStrategyExpireTime;
				public String encryptStrategyStatus;
				public String encryptStrategySwitch;
				public String encryptStrategyExpireTime;
				public String humanStrategyStatus;
				public String humanStrategyExpireTime;
				public String remindStatus;
				public String smartDisplaySwitch;
				/**
				 * Inside ChannelsElement these names bind to its own nested WifiState and
				 * ElectricState. Channel and device states are therefore separate types with
				 * matching fields, and values must be copied between them field by field.
				 */
				public WifiState wifiState;
				public ElectricState electricState;

				public ChannelsElement() {
					// Pre-created so a channel entry without these keys has empty state objects
					// rather than nulls.
					wifiState = new WifiState();
					electricState = new ElectricState();
				}

				public static class WifiState {
					public String sigStrength;
					public String intensity;
					public String linkEnable;
					public String ssId;
				}

				public static class ElectricState {
					public String electric;
					public String type;
					public String litElec;
					public String alkElec;
				}
			}

			/**
			 * Only the device level carries a network signal; channels have no equivalent field.
			 */
			public static class NetworkSignal {
				public String sigStrength;
				public String type;
				public String intensity;
			}

			/**
			 * This has the same fields as ChannelsElement.ElectricState but is a separate type,
			 * and it is the one used by the device-level electricState field.
			 */
			public static class ElectricState {
				public String electric;
				public String type;
				public String litElec;
				public String alkElec;
			}

			public static class WifiState {
				public String sigStrength;
				public String intensity;
				public String linkEnable;
				public String ssId;
			}
		}
	}
}
