/*
 * Requests the award display list through the SaaS API with paging values count and start. build()
 * serializes data with Gson for buildSaasApi. The Response built by createResponse() parses the
 * reply into a list of entries, each holding display text and an id.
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
 * 获取公示中的中奖用户名单
 */

public class GetAwardDisplayList extends SaasApiRequest {
    public GetAwardDisplayList() {
    }

    @Override
    public boolean build() {
        // Both request fields are primitives and are always written, so unset values go out as
        // {"count":0,"start":0}.
        return this.buildSaasApi("game.rotateTable.GetAwardDisplayList", (new Gson()).toJson(this.data), "1828499");
    }

    @Override
    public TelberenResponse createResponse() {
        return new GetAwardDisplayList.Response();
    }

    public GetAwardDisplayList.RequestData data = new GetAwardDisplayList.RequestData();

    // 请求参数
    public static class RequestData {
        public RequestData() {
        }

        /**
         * count is an int and start a long; Gson writes both as JSON numbers.
         */
        public int count;
        public long start;
    }

    // 最终返回
    public static class Response extends SaasApiResponse {
        public Response() {
        }

        @Override
        public void parseData(JSONObject content) {
            Gson gson = new Gson();

            try {
                // A JsonParseException is printed and swallowed, leaving data null.
                this.data = gson.fromJson(content.toString(), GetAwardDisplayList.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }

        public GetAwardDisplayList.ResponseData data;
    }

    public static class ResponseData {
        public ResponseData() {
        }

        /**
         * Starts empty, so a reply lacking awardDisplayList gives an empty list instead of null.
         */
        public List<GetAwardDisplayList.ResponseData.AwardDisplayListElement> awardDisplayList = new ArrayList<>();

        public static class AwardDisplayListElement {
            public AwardDisplayListElement() {
            }

            public String copywriting;
            /**
             * id is bound as a long, so a fractional value in the reply makes the whole parse
             * fail.
             */
            public long id;
        }
    }
}
