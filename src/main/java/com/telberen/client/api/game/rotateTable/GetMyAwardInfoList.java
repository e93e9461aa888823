/*
 * Fetches the current user's award list through the SaaS API. The request has only one int field,
 * serialized by build() with Gson for buildSaasApi. The Response created by createResponse()
 * parses the reply into a list of award entries with price, contact, address and status details.
 */
package com.telberen.client.api.game.rotateTable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取当前用户的中奖信息列表
 */

public class GetMyAwardInfoList extends SaasApiRequest {
    public GetMyAwardInfoList() {
    }

    @Override
    public boolean build() {
        // The request carries only the int _nouse, which Gson always writes, so the body is
        // {"_nouse":0} unless it is set.
        return this.buildSaasApi("game.rotateTable.GetMyAwardInfoList", (new Gson()).toJson(this.data), "1831734");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetMyAwardInfoList.Response();
    }

    public GetMyAwardInfoList.RequestData data = new GetMyAwardInfoList.RequestData();

    // 请求参数
    public static class RequestData {
        public RequestData() {
        }

        public int _nouse;
    }

    // 最终返回
    public static class Response extends SaasApiResponse {
        public Response() {
        }

        @Override
        public void parseData(JSONObject content) {
            Gson gson = new Gson();

            try {
                // On JsonParseException only the stack trace is printed; data keeps its previous
                // value, null for a fresh Response.
                this.data = gson.fromJson(content.toString(), GetMyAwardInfoList.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }

        public GetMyAwardInfoList.ResponseData data;
    }

    public static class ResponseData {
        public ResponseData() {
        }

        /**
         * Initialized empty, so an absent awardInfoList key still leaves a usable list.
         */
        public List<GetMyAwardInfoList.ResponseData.AwardInfoListElement> awardInfoList = new ArrayList<>();

        public static class AwardInfoListElement {
            public AwardInfoListElement() {
            }

            /**
             * price is an int, so a fractional value such as 9.5 makes Gson reject the reply and
             * the whole parse fails. leftDays and endTime are Strings and are not checked.
             */
            public long id;
            public int price;
            public String name;
            public String type;
            public String userName;
            public String contactInfo;
            public String address;
            public String detailAddress;
            public String url;
            public String leftDays;
            public String status;
            public String endTime;
        }
    }
}
