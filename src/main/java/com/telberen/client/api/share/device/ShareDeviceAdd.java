/*
 * Shares a device with one or more accounts, each with its own permission value, remark and
 * account type, and reads back a userId. build serializes data, including the shareInfos list,
 * with Gson and passes it to buildSaasApi as share.device.ShareDeviceAdd. createResponse returns
 * Response, which binds the reply into ResponseData.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加分享设备
 */
public class ShareDeviceAdd extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 渠道ID
         */
        public String channelId;
        /**
         * 设备ID
         */
        public String deviceId;
        /**
         * build serializes the list as it stands when build is called, so entries added later are
         * not in that JSON. An empty list is sent as [] rather than left out.
         */
        public List<ShareInfosElement> shareInfos = new ArrayList<>();

        /**
         * All four fields are Strings, so any left null, such as remark or accountType, is omitted
         * from that entry's JSON.
         */
        public static class ShareInfosElement {
            /**
             * 分享账号
             */
            public String account;
            public String remark;
            /**
             * 分享权限
             */
            public String functions;
            public String accountType;
        }
    }

    @Override
    public boolean build() {
        return buildSaasApi("share.device.ShareDeviceAdd", new Gson().toJson(data), "1597427");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }


    public static class ResponseData {
        /**
         * Stays null when the reply has no userId key or cannot be parsed.
         */
        public String userId;
    }
}
