/*
 * Sends the sight.recommend.GetResourceById call for one resource id and maps the reply into its
 * media URLs, counts and attributes. build serializes data at call time, so resourceId must be set
 * before build, and passes the JSON, the API name and a fixed string to buildSaasApi.
 * createResponse supplies a Response whose parseData has Gson fill ResponseData from the reply.
 */
package com.telberen.client.api.sight.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetResourceById extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("sight.recommend.GetResourceById", new Gson().toJson(data), "1791477");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * A primitive long, so an unset id is still sent, as {"resourceId":0}.
         */
        public long resourceId;
    }

    public static class ResponseData {
        public static class AttributeListElement {
            public String attributeId;
            public String type;

        }
        /**
         * Stays an empty list if the reply has no attributeList key.
         */
        public List<AttributeListElement> attributeList = new ArrayList<AttributeListElement>();
        public String imgUrl;
        public String title;
        public String resourceType;
        public String videoUrl;
        public String audioUrl;
        public String contentUrl;
        /**
         * Longs, so counts above 2147483647 still parse.
         */
        public long browseCount;
        public long prizeCount;
        public String riserImgUrl;
        public String resourceIntro;
        /**
         * Read as an int, so the JSON value must be a number; a true or false here makes Gson
         * throw, and parseData leaves data unchanged.
         */
        public int prizeStatus;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gsonParser = new Gson();
            try {
                data = gsonParser.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // The exception is only printed, so data may still be null afterwards.
                e.printStackTrace();
            }
        }
    }
}
