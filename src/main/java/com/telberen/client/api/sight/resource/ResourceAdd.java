/*
 * Sends the sight.resource.ResourceAdd call, which carries the details of a new resource, and maps
 * the reply into a forbidden flag and an expiry string. build serializes data when it runs, so the
 * fields must be set beforehand, and passes the JSON, the API name and a fixed string to
 * buildSaasApi. createResponse gives the Response whose parseData has Gson fill ResponseData.
 */
package com.telberen.client.api.sight.resource;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ResourceAdd extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("sight.resource.ResourceAdd", new Gson().toJson(data), "1846461");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Every request field is a String, so any left null is omitted from the JSON under Gson's
         * default settings.
         */
        public String title;
        public String type;
        public String imgUrl;
        public String contentUrl;
        public String location;
        /**
         * Coordinates travel as text, exactly as set.
         */
        public String latitude;
        public String longitude;
        public String intro;
    }

    public static class ResponseData {
        /**
         * Defaults to false when the reply leaves the key out.
         */
        public boolean forbidden;
        /**
         * Kept as the raw string from the reply; it is not parsed here.
         */
        public String expireTime;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gsonParser = new Gson();
            try {
                data = gsonParser.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // The exception is printed and data stays as before.
                e.printStackTrace();
            }
        }
    }
}
