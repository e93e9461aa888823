/*
 * Queries service-item status for a batch of device and channel entries. The request is a list in
 * which each entry names a device, model and channel plus the charge types wanted. build()
 * serializes that list with Gson for buildSaasApi. The Response parses the reply into a list of
 * device and channel entries, each holding its charge details.
 */
package com.telberen.client.api.device.realTime;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取服务项启用状态详情
 */

public class GetChargeServiceDetail extends SaasApiRequest {
    public GetChargeServiceDetail() {
    }

    @Override
    public boolean build() {
        // The list field is never null, so an empty request still serializes as {"deviceList":[]}.
        return this.buildSaasApi("device.realTime.GetChargeServiceDetail", (new Gson()).toJson(this.data), "1773389");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetChargeServiceDetail.Response();
    }

    public GetChargeServiceDetail.RequestData data = new GetChargeServiceDetail.RequestData();

    // 请求参数
    public static class RequestData {
        public RequestData() {
        }

        public List<RequestData.DeviceListElement> deviceList = new ArrayList<>();

        /**
         * chargeTypes starts empty and is sent as [] when nothing is added, while null String
         * fields of an entry are left out of the JSON.
         */
        public static class DeviceListElement {
            public DeviceListElement() {
            }

            public String deviceId;
            public String deviceModel;
            public String channelId;
            public List<String> chargeTypes = new ArrayList<>();
        }
    }

    // 最终返回
    public static class Response extends SaasApiResponse {
        public Response() {
        }

        @Override
        public void parseData(JSONObject content) {
            Gson gson = new Gson();

            try {
                // A JsonParseException is only printed, so data stays null and the caller sees no
                // exception.
                this.data = gson.fromJson(content.toString(), GetChargeServiceDetail.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }

        public GetChargeServiceDetail.ResponseData data;
    }

    public static class ResponseData {
        public ResponseData() {
        }

        public List<DeviceListElement> deviceList = new ArrayList<>();

        /**
         * This type is different from RequestData.DeviceListElement despite the shared simple
         * name; inside ResponseData the unqualified name refers to this one.
         */
        public static class DeviceListElement {
            public DeviceListElement() {
            }

            public String deviceId;
            public String channelId;
            public List<GetChargeServiceDetail.ResponseData.DeviceListElement.ChargeDetailElement> chargeDetail = new ArrayList<>();

            /**
             * Every detail field is a String, including invalidTime and strategyStatus, so dates
             * and states arrive unparsed.
             */
            public static class ChargeDetailElement {
                public ChargeDetailElement() {
                }

                public String chargeName;
                public String chargeType;
                public String chargeId;
                public String picUrl;
                public String backgroundPicUrl;
                public String chargeUrl;
                public String strategyStatus;
                public String invalidTime;
                public String strategyType;
                public String chargeProfile;
            }
        }
    }
}
