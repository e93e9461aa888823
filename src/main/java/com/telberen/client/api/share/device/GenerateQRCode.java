/*
 * Requests a share code for a device with a chosen permission value, and reads back the code, its
 * expiry and its type. build serializes data with Gson and passes it to buildSaasApi as
 * share.device.GenerateQRCode. createResponse returns Response, which binds the reply into
 * ResponseData.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 添加分享二维码
 */
public class GenerateQRCode extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 渠道编号
         */
        public String channelId;
        /**
         * 设备编号
         */
        public String deviceId;
        /**
         * 功能权限分享 0-设备查看权限 1-录像设备查看权限 2-报警接收及回放权限 4-语音呼叫 8-编辑权限 128 — 远程协助授权
         */
        public String functions;
    }

    @Override
    public boolean build() {
        // functions is a String, so the permission value is sent quoted, as "8" rather than 8.
        return buildSaasApi("share.device.GenerateQRCode", new Gson().toJson(data), "1857281");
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


    /**
     * expireTime is a long, so it stays 0 when the reply omits it, while code and type stay null.
     */
    public static class ResponseData {
        /**
         * 分享码
         */
        public String code;
        /**
         * 分享码失效时间
         */
        public long expireTime;
        /**
         * 分享码类型
         */
        public String type;
    }
}
