/*
 * Sends the sight.attention.LabelsQuery call and maps the reply into a count and a list of labels.
 * build serializes data with Gson at the time it runs and passes the JSON, the API name and a
 * fixed string to buildSaasApi. createResponse returns a Response; parseData re-serializes the
 * reply JSONObject and lets Gson fill ResponseData.
 */
package com.telberen.client.api.sight.attention;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LabelsQuery extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("sight.attention.LabelsQuery", new Gson().toJson(data), "1831698");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Only request field, so every request body is {"_nouse":0}.
         */
        public int _nouse;
    }

    public static class ResponseData {
        public static class LabelsElement {
            public long labelId;
            public String name;
            public String imgUrl;
            /**
             * Gson fills this from the JSON key spelled exactly isFollowed; a missing key leaves
             * false.
             */
            public boolean isFollowed;

        }

        public int size;
        /**
         * Keeps its empty ArrayList when the reply has no labels key.
         */
        public List<LabelsElement> labels = new ArrayList<LabelsElement>();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gsonParser = new Gson();
            try {
                data = gsonParser.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A mismatched reply is printed and ignored, leaving data unchanged.
                e.printStackTrace();
            }
        }
    }
}
