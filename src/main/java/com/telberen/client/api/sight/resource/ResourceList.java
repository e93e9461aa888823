/*
 * Sends the sight.resource.ResourceList call and maps the reply into a page of resource items plus
 * four per-user totals. build serializes data at call time and passes the JSON, the API name and a
 * fixed string to buildSaasApi. createResponse supplies the Response whose parseData has Gson fill
 * ResponseData in one pass. Request strings left null are dropped from the JSON, while every
 * primitive field is always sent.
 */
package com.telberen.client.api.sight.resource;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResourceList extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("sight.resource.ResourceList", new Gson().toJson(data), "1848580");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * The three String fields are omitted when null, under Gson's default settings.
         */
        public String sibling;
        public String category;
        /**
         * The primitives are always sent; an untouched request has userId 0, start 0, limit 0,
         * isCreateByOMS false and tabId 0.
         */
        public long userId;
        public long start;
        public int limit;
        public String type;
        public boolean isCreateByOMS;
        public long tabId;
    }

    public static class ResponseData {
        public static class ItemElement {
            /**
             * The only boolean in an item; false when the key is missing.
             */
            public boolean toTheTop;

            public String imgUrl;

            public String riserImgUrl;

            public String audioUrl;

            public String videoUrl;

            public String title;

            /**
             * Strings, so a JSON number is kept as its text and must be parsed before numeric use.
             */
            public String resourceId;

            public String userNickName;

            public String userId;

            public String introduction;

            public String type;

            /**
             * Numeric counters; a value that is not a number throws inside Gson and the whole
             * reply is dropped.
             */
            public long prizeCount;

            /**
             * Kept as text, so a JSON true arrives as "true".
             */
            public String prizeStatus;

            public long browseCount;

            public long commentCount;

            public String collectionStatus;

            // Spelled as the JSON key returned by the service
            public String stauts;


            public String contentUrl;

            public String avatarUrl;

            public String focusStatus;

            public String createUser;

        }

        /**
         * Empty rather than null when the reply has no item key.
         */
        public List<ItemElement> item = new ArrayList<ItemElement>();

        /**
         * Primitive totals that read 0 when their keys are absent, so 0 does not tell a missing
         * key from a real zero.
         */
        public long collectionCount;

        public long followCount;

        public long followerCount;

        public long publishCount;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gsonParser = new Gson();
            try {
                data = gsonParser.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // The trace is printed and data keeps its prior value, null on a fresh Response.
                e.printStackTrace();
            }
        }
    }
}
