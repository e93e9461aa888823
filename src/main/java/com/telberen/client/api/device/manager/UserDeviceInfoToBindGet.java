/*
 * Asks the platform for a device's details during binding and exposes the answer as flat fields.
 * The caller sets identifying fields on data. build() serializes them with Gson and passes the
 * JSON to buildSaasApi with a fixed method name and numeric string. The Response from
 * createResponse() then parses the reply into ResponseData.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 绑定过程中从平台获取设备信息
 */

public class UserDeviceInfoToBindGet extends SaasApiRequest {

    public UserDeviceInfoToBindGet() {
    }

    @Override
    public boolean build() {
        // All request fields are Strings, so Gson drops any left null and the body carries only
        // the identifiers that were set; a request with nothing set serializes to {}.
        return this.buildSaasApi("device.manager.UserDeviceInfoToBindGet", (new Gson()).toJson(this.data), "1826873");
    }

    @Override
    public TelberenResponse createResponse() {
        return new UserDeviceInfoToBindGet.Response();
    }

    public UserDeviceInfoToBindGet.RequestData data = new UserDeviceInfoToBindGet.RequestData();

    // 请求参数
    public static class RequestData {
        public RequestData(){}

        public String deviceId;
        public String deviceCodeModel;
        public String deviceModelName;
        public String imeiCode;
        public String ncCode;
    }

    // 最终返回
    public static class Response extends SaasApiResponse {
        public Response() {
        }

        @Override
        public void parseData(JSONObject content) {
            Gson gson = new Gson();

            try {
                // If Gson throws JsonParseException, the trace is printed and data is not
                // assigned, so it remains null on a fresh Response.
                this.data = gson.fromJson(content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }

        public ResponseData data;
    }

    public static class ResponseData {
        public ResponseData(){}

        /**
         * Every reply value is a String, including flags such as deviceExist, canBeBind and
         * bindStatus and all the ports; callers must compare or parse the text themselves.
         */
        public String deviceType;
        public String ability;
        public String deviceModel;
        public String deviceModelNameAlias;
        public String accessType;
        public String deviceExist;
        public String canBeBind;
        public String bindStatus;
        public String userAccount;
        public String watchSetupVideoUrl;
        public String wifiConfigModeOptional;
        public String wifiConfigMode;
        public String wifiTransferMode;
        public String brand;
        public String catalog;
        public String httpPort;
        public String tlsEnable;
        public String port;
        public String privateMediaPort;
        public String tlsPrivatePort;
        public String rtspPort;
        public String status;
        public String modelName;
        public String type;
        public String family;
        public String channelNum;
    }
}
