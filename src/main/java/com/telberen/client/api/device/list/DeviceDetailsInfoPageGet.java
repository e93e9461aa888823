/*
 * Sends a paged device-list query to the SaaS API and maps the reply onto nested Java objects. A
 * caller fills the public data field (type, bindId, limit, needApInfo). build() then serializes it
 * with Gson and passes the JSON to buildSaasApi with a fixed method name and numeric string.
 * createResponse() supplies the Response, whose parseData turns the returned JSON into
 * ResponseData. That tree nests devices, their access points and channels, and their state
 * objects. Gson binds JSON keys to field names exactly, so a renamed field silently stops
 * receiving its value.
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
 * 分页获取设备列表
 */

public class DeviceDetailsInfoPageGet extends SaasApiRequest {
    public DeviceDetailsInfoPageGet() {
    }

    @Override
    public boolean build() {
        // The JSON is read from data at call time, so its fields must be set before build() runs.
        // Gson omits null String fields but always writes primitives, so an unset limit or bindId
        // goes out as 0.
        return this.buildSaasApi("device.list.DeviceDetailsInfoPageGet", (new Gson()).toJson(this.data), "1864361");
    }

    @Override
    public TelberenResponse createResponse() {
        // Each call returns a fresh Response whose data stays null until parseData runs on it.
        return new DeviceDetailsInfoPageGet.Response();
    }

    /**
     * Public and mutable; callers write the request fields straight into this object before
     * calling build().
     */
    public DeviceDetailsInfoPageGet.RequestData data = new DeviceDetailsInfoPageGet.RequestData();

    // request param class
    public static class RequestData {
        public RequestData() {
        }

        public String type;
        public long bindId;
        public int limit;
        public String needApInfo;
    }

    // response
    public static class Response extends SaasApiResponse {
        public Response() {
        }

        @Override
        public void parseData(JSONObject content) {
            Gson gson = new Gson();
            try {
                // The org.json object is turned back into text so Gson can bind it. Keys with no
                // matching field are ignored, and fields with no key keep their initial values. On
                // JsonParseException the stack trace is printed and data keeps its prior value,
                // which is null on a fresh Response, so callers should check data before use.
                this.data = gson.fromJson(content.toString(), DeviceDetailsInfoPageGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }

        public DeviceDetailsInfoPageGet.ResponseData data;
    }

    // response data class
    public static class ResponseData {
        public ResponseData() {
        }

        /**
         * Starts as an empty list, so a reply without a deviceList key yields an empty list rather
         * than null.
         */
        public List<DeviceDetailsInfoPageGet.ResponseData.DeviceListElement> deviceList = new ArrayList();

        /**
         * One device entry. Most values are kept as Strings, so values such as status, channelNum
         * or port arrive as text and are left for the caller to interpret.
         */
        public static class DeviceListElement {
            public DeviceListElement() {
            }

            public String deviceId;
            public String name;
            public String deviceModelName;
            public String ability;
            public String deviceUsername;
            public String accessType;
            public String alarmInChannels;
            public String alarmOutChannels;
            public long bindId;
            public String brand;
            public String catalog;
            public String imei;
            public String channelNum;
            public String deviceIp;
            public String deviceModel;
            public String deviceModelNameAlias;
            public String devicePassword;
            public String lastOffLineTime;
            public String httpPort;
            /**
             * privateMediaPort is an int while port, httpPort and rtspPort are Strings; if the key
             * is missing it stays 0.
             */
            public int privateMediaPort;
            public String mac;
            public String port;
            public String rtspPort;
            public String networkAccessType;
            public String vendor;
            public String deviceInnerIp;
            public String status;
            public String upnp;
            public String version;
            public String canBeUpgrade;
            public String shareFunctions;
            public String shareStatus;
            public String shareToOthers;
            public String lockState;
            /**
             * createTime is a long while updateTime and lastOffLineTime are Strings, so the
             * timestamps need different handling.
             */
            public long createTime;
            public String encryptMode;
            public String lockStateObject;
            public String longitude;
            public String latitude;
            public String wifiTransferMode;
            public String wifiTransferModel;
            public String powerStatus;
            public String updateTime;
            public String sdcardStatus;
            public String sceneMode;
            public String ownerId;
            public String tlsEnable;
            public String tlsPrivatePort;
            public String shareRemark;
            public String baseLine;
            public String streamEntryAddr;
            public String salt;
            /**
             * These nested lists and objects start as empty instances, so they are non-null
             * whenever the matching key is absent from the reply.
             */
            public List<DeviceDetailsInfoPageGet.ResponseData.DeviceListElement.AplistElement> aplist = new ArrayList();
            /**
             * ChannelsElement here resolves to the nested DeviceListElement.ChannelsElement type.
             */
            public List<ChannelsElement> channels = new ArrayList();
            /**
             * This is DeviceListElement.ElectricState, a distinct class from the one used inside
             * ChannelsElement even though both declare the same fields.
             */
            public ElectricState electricState = new ElectricState();
            public WifiState wifiState = new WifiState();
            public NetworkSignal networkSignal = new NetworkSignal();
            /**
             * Elements are bound as Long. A non-numeric element makes Gson reject the whole reply,
             * which leaves data unset.
             */
            public List<Long> cloudCapacity = new ArrayList<>();

            /**
             * Access point entry; apState starts as an empty ApState, so it is non-null when the
             * reply omits it.
             */
            public static class AplistElement {
                public AplistElement() {
                }

                public String apId;
                public String apName;
                public String apType;
                public String apModel;
                public String apModelName;
                public String apVersion;
                public String apStatus;
                public String apEnable;
                public String apCapacity;
                public String ioType;
                public String canBeUpgrade;
                public String shareFunctions;
                public String shareStatus;
                public String shareToOthers;
                public ApState apState = new ApState();

                public static class ApState {
                    public ApState() {
                    }

                    public String doormagnetic;
                    public String electric;
                    public String sigIntensity;
                    public String reportTime;
                }
            }

            /**
             * One channel of a device. Inside this class the simple names ElectricState and
             * WifiState resolve to its own nested classes, not to the DeviceListElement ones.
             * Moving or renaming either set changes which type these fields bind to.
             */
            public static class ChannelsElement {
                public ChannelsElement() {
                }

                public String channelId;
                public String channelCode;
                public String channelName;
                public String ability;
                public String canBeUpgrade;
                public String shareFunctions;
                public String shareStatus;
                public String shareToOthers;
                public String shareRemark;
                public String status;
                public String picUrl;
                public String deviceModel;
                public String deviceId;
                public String picType;
                public String lastOffLineTime;
                public String cameraStatus;
                public String sceneMode;
                public String cloudRecordSwitch;
                public String remindStatus;
                public ElectricState electricState = new ElectricState();
                /**
                 * Each entry pairs a type string with a real boolean; enable is false when its key
                 * is missing.
                 */
                public List<ChannelsElement.SwitchListElement> switchList = new ArrayList<>();

                public ChannelsElement.WifiState wifiState = new ChannelsElement.WifiState();
                public String encryptStrategyExpireTime;
                public String encryptStrategyStatus;
                public String encryptStrategySwitch;
                public String storageStrategyExpireTime;
                public String storageStrategyStatus;
                public String humanStrategyExpireTime;
                public String humanStrategyStatus;

                public static class WifiState {
                    public WifiState() {
                    }

                    public String intensity;
                    public String linkEnable;
                    public String sigStrength;
                    public String ssId;
                    public String reportTime;
                }

                public static class ElectricState {
                    public ElectricState() {
                    }

                    public String type;
                    public String electric;
                    public String alkElec;
                    public String litElec;
                    public String reportTime;
                }

                public static class SwitchListElement {
                    public SwitchListElement() {
                    }

                    public String type;
                    public boolean enable;
                }
            }

            /**
             * Device-level wifi state. It has the same fields as ChannelsElement.WifiState but is
             * a separate type, so instances cannot be assigned across the two.
             */
            public static class WifiState {
                public WifiState() {
                }

                public String intensity;
                public String linkEnable;
                public String sigStrength;
                public String ssId;
                public String reportTime;
            }

            /**
             * Every field is a String, including intensity and sigStrength, so signal values come
             * back as text.
             */
            public static class NetworkSignal {
                public NetworkSignal() {
                }

                public String intensity;
                public String sigStrength;
                public String reportTime;
                public String type;
            }

            public static class ElectricState {
                public ElectricState() {
                }

                public String type;
                public String electric;
                public String alkElec;
                public String litElec;
                public String reportTime;
            }
        }
    }
}
