/*
 * Fetches a device's sharing details: the owner's account, share counts, the validity window, and
 * one entry per friend the device is shared with. build serializes channelId and deviceId with
 * Gson and passes them to buildSaasApi as share.device.DeviceShareGetPlus. createResponse returns
 * Response, which binds the reply into ResponseData. Every reply field, counts and times included,
 * is a String, so numeric comparisons need parsing.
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
 * 获取设备分享-分享设备列表详情
 */
public class DeviceShareGetPlus extends SaasApiRequest {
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
    }

    @Override
    public boolean build() {
        // The request holds only two Strings, so a null channelId or deviceId is omitted from the
        // JSON instead of being sent as null.
        return buildSaasApi("share.device.DeviceShareGetPlus", new Gson().toJson(data), "1596165");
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
                // On a JsonParseException the trace is printed and data is not assigned, so code
                // that reads data.shareInfos must allow for a null data.
                this.data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }


    public static class ResponseData {
        /**
         * 免费分享最多次数
         */
        public String defaultNum;
        /**
         * 分享人账号
         */
        public String ownerAccount;
        /**
         * 免费分享数量
         */
        public String shareCount;
        /**
         * Stays an empty list, not null, when the reply omits the key, because Gson runs this
         * field initialiser.
         */
        public List<ShareInfosElement> shareInfos = new ArrayList<>();
        /**
         * 剩余分享持续时间
         */
        public String leftDays;
        /**
         * 生效起始时间
         */
        public String beginTime;
        /**
         * 允许的分享次数
         */
        public String allowShareCount;
        /**
         * 剩余的分享次数
         */
        public String leftShareCount;
        /**
         * 生效结束时间
         */
        public String endTime;

        /**
         * accountStatus and functions arrive as Strings, so compare them with "2" rather than 2.
         */
        public static class ShareInfosElement {
            /**
             * 好友账号
             */
            public String account;
            /**
             * 好友ID
             */
            public String userId;
            /**
             * 账号的hash
             */
            public String accountHash;
            /**
             * 好友状态 0-停用 1-正常 2-待确认分享 3-待接收分享 4-已拒绝
             */
            public String accountStatus;
            /**
             * 分享时间
             */
            public String shareTime;
            /**
             * 昵称
             */
            public String nickname;
            /**
             * 设备功能权限 0-设备查看权限 1-录像设备查看权限 2-报警接收和回放权限 4-呼叫权限 8-远程编辑权限
             */
            public String functions;
            /**
             * 好友备注名称
             */
            public String friendAlias;
            /**
             * 用户头像
             */
            public String userIcon;
            /**
             * 备注
             */
            public String remark;
        }
    }
}
