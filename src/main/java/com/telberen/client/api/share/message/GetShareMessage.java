/*
 * Sends the share.message.GetShareMessage call and reads back one string. build turns the public
 * data object into JSON at the moment it is called, so deviceCode must be set first. It then
 * passes that JSON, the API name and a fixed string to buildSaasApi and returns its result.
 * createResponse supplies the Response whose parseData maps the reply JSON into ResponseData.
 */
package com.telberen.client.api.share.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetShareMessage extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("share.message.GetShareMessage", new Gson().toJson(data), "1865039");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * If left null, Gson omits it (null fields are skipped by default), so the body becomes
         * {}.
         */
        public String deviceCode;
    }

    public static class ResponseData {
        public String shareMessage;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gsonParser = new Gson();
            try {
                data = gsonParser.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // On a reply that does not match ResponseData, the trace is printed and data keeps
                // its prior value, which is null on a fresh Response.
                e.printStackTrace();
            }
        }
    }
}
