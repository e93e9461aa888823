/*
 * Sends the sight.ranking.RankingDetail call for one ranking type and maps the reply into a list
 * of ranked entries. build serializes data when called, so type must be set before build, and
 * passes the JSON, the API name and a fixed string to buildSaasApi. createResponse supplies the
 * Response whose parseData has Gson copy the reply into ResponseData.
 */
package com.telberen.client.api.sight.ranking;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankingDetail extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("sight.ranking.RankingDetail", new Gson().toJson(data), "1864854");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Null is omitted by Gson's default settings, so an unset type sends {}.
         */
        public String type;
    }

    public static class ResponseData {
        public static class RankingsElement {
            public long resourceId;
            public String imgUrl;
            public String title;
            public String nickName;
            public String avatarUrl;
            /**
             * The three counters are longs; a JSON value that is not a number makes Gson throw,
             * caught in parseData.
             */
            public long browseCount;
            public long commentCount;
            public long prizeCount;
            /**
             * Booleans default to false when their key is absent from an entry.
             */
            public boolean prizeStatus;
            public boolean collectionStatus;
            public boolean focusStatus;
            public String contentUrl;

        }

        /**
         * Left as an empty list, not null, if the reply has no rankings key.
         */
        public List<RankingsElement> rankings = new ArrayList<RankingsElement>();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gsonParser = new Gson();
            try {
                data = gsonParser.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // The trace is printed and data keeps its old value, null on a fresh Response.
                e.printStackTrace();
            }
        }
    }
}
