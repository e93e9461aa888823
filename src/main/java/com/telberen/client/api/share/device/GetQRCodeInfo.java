/*
 * Resolves a share code into the channel, the device, the sharer's nickname and the permissions
 * the code carries. build serializes the single code field with Gson and passes it to buildSaasApi
 * as share.device.GetQRCodeInfo. createResponse returns Response, which binds the reply into
 * ResponseData. ResponseData's channelId, deviceId and functions match GenerateQRCode's request
 * fields in name and type.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 通过分享码获取分享人信息
 */
public class GetQRCodeInfo extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 分享码
         */
        public String code;
    }

    @Override
    public boolean build() {
        return buildSaasApi("share.device.GetQRCodeInfo", new Gson().toJson(data), "1759860");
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
                // A reply that fails to bind prints its trace and leaves data null, so check data
                // before reading its fields.
                this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Every field is a String and stays null when its key is missing from the reply.
     */
    public static class ResponseData {
        /**
         * 渠道编号
         */
        public String channelId;
        /**
         * 设备id
         */
        public String deviceId;
        /**
         * 分享人昵称
         */
        public String nickname;
        /**
         * 功能权限分享 0-设备查看权限 1-录像设备查看权限 2-报警接收及回放权限 4-语音呼叫 8-编辑权限 128 — 远程协助授权
         */
        public String functions;
    }
}
