/*
 * Sends the sight.resource.ResourceGet call for one resource id and maps the reply into a flat
 * record of URLs, author data, counters and flags. build serializes data at call time and hands it
 * with the API name and a fixed string to buildSaasApi. createResponse returns the Response whose
 * parseData has Gson fill ResponseData from the reply JSON.
 */
package com.telberen.client.api.sight.resource;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ResourceGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("sight.resource.ResourceGet", new Gson().toJson(data), "1843540");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * A primitive long, so an unset id still goes out as {"resourceId":0}.
         */
        public long resourceId;
    }

    public static class ResponseData {
        public String riserImgUrl;

        public String imgUrl;

        public String audioUrl;

        public String videoUrl;

        public String title;

        public long resourceId;

        public String userNickName;

        public String userIcon;

        /**
         * A long, while the matching ids in the list replies of this package are Strings; Gson
         * converts both ways only between a number and a numeric string.
         */
        public long userId;

        public String introduction;

        public String type;

        /**
         * Counters are longs, so large values fit; a non-numeric value throws inside Gson.
         */
        public long prizeCount;

        /**
         * False if the key is missing from the reply.
         */
        public boolean prizeStatus;

        public long browseCount;

        public long commentCount;

        public boolean collectionStatus;

        /**
         * Held as a plain string, with no checks on its values here.
         */
        public String status;


        public String contentUrl;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gsonParser = new Gson();
            try {
                data = gsonParser.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // Printed and swallowed; data stays null on a fresh Response.
                e.printStackTrace();
            }
        }
    }
}
