/*
 * Sends the sight.resource.ResourceInfoQueryByTab call for a tab and maps the reply into a list of
 * resource items. build serializes data when called and passes the JSON, the API name and a fixed
 * string to buildSaasApi. createResponse returns the Response whose parseData has Gson fill
 * ResponseData. Most item fields are Strings, so the reply can send ids and flags in several JSON
 * forms without failing.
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

public class ResourceInfoQueryByTab extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("sight.resource.ResourceInfoQueryByTab", new Gson().toJson(data), "1842436");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * All three are primitives and always sent, so a default request is
         * {"id":0,"limit":0,"tabId":0}.
         */
        public long id;
        public int limit;
        public long tabId;
    }

    public static class ResponseData {
        public static class ItemElement {
            public String riserImgUrl;

            public String imgUrl;

            public String audioUrl;

            public String videoUrl;

            public String title;

            /**
             * A String field, so Gson also accepts a JSON number here and stores its text, for
             * example 42 becomes "42".
             */
            public String resourceId;

            public String id;

            /**
             * Only the counters are numeric; a value that is not a number fails the whole parse.
             */
            public long prizeCount;

            /**
             * As a String it takes a JSON true or false as the text "true" or "false", so compare
             * with equals, not as a boolean.
             */
            public String prizeStatus;

            public long browseCount;

            public long commentCount;

            public String collectionStatus;


            public String contentUrl;

            public String userId;

            public String userNickName;

            public String introduction;

            public String type;

            public String createUser;

            public String avatarUrl;

            /**
             * Same rule as prizeStatus: whatever scalar the reply sends is kept as text.
             */
            public String focusStatus;

        }

        /**
         * Stays empty rather than null if the reply has no item key.
         */
        public List<ItemElement> item = new ArrayList<ItemElement>();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gsonParser = new Gson();
            try {
                data = gsonParser.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A failed parse is printed and data keeps its old value.
                e.printStackTrace();
            }
        }
    }
}
