/*
 * Reads the current user's sign-in status through the SaaS API. build() serializes the
 * single-field request with Gson for buildSaasApi. The Response from createResponse() parses the
 * reply into three booleans and a day count.
 */
package com.telberen.client.api.game.rotateTable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取当前用户的签到状态
 */

public class GetSignInInfo extends SaasApiRequest {

    public GetSignInInfo() {
    }

    @Override
    public boolean build() {
        // Gson always writes the int field, so the request body is {"_nouse":0} unless it is
        // changed.
        return this.buildSaasApi("game.rotateTable.GetSignInInfo", (new Gson()).toJson(this.data), "1815828");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetSignInInfo.Response();
    }

    public GetSignInInfo.RequestData data = new GetSignInInfo.RequestData();

    // request param class
    public static class RequestData {
        public RequestData() {
        }

        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public Response() {
        }

        @Override
        public void parseData(JSONObject content) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, so data remains null and callers
                // must check it.
                this.data = gson.fromJson(content.toString(), GetSignInInfo.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }

        public GetSignInInfo.ResponseData data;
    }

    // 最终返回
    public static class ResponseData {
        public ResponseData() {
        }

        /**
         * A missing boolean key leaves false and a missing weeklyContinuousDay leaves 0, so an
         * absent value cannot be told apart from a reported false or zero.
         */
        public boolean signIn;
        public boolean shared;
        public boolean published;
        public long weeklyContinuousDay;
    }
}
