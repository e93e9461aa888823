/*
 * Sends the sight.advert.AdvertInfoQuery call and turns the reply into a list of items. build
 * serializes data with Gson when it runs and passes the JSON, the API name and a fixed string to
 * buildSaasApi. createResponse hands back a Response, whose parseData re-serializes the reply
 * JSONObject and lets Gson fill ResponseData.
 */
package com.telberen.client.api.sight.advert;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdvertInfoQuery extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("sight.advert.AdvertInfoQuery", new Gson().toJson(data), "1820814");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * The request's only field; Gson writes primitives even at their default, so the body sent
         * is {"_nouse":0}.
         */
        public int _nouse;
    }

    public static class ResponseData {
        public static class ItemElement {
            public String id;
            public String type;
            public String url;
            public String name;
            public String icon;
            /**
             * Gson matches keys by the exact field name, so renaming any of these fields stops it
             * being filled.
             */
            public String rnInfo;

        }

        /**
         * Gson builds ResponseData through its no-argument constructor, so a reply without an item
         * key leaves this empty rather than null.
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
                // A parse failure is only printed, so callers must allow for data staying null.
                e.printStackTrace();
            }
        }
    }
}
