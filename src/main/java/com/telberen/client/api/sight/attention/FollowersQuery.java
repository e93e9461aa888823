/*
 * Sends the sight.attention.FollowersQuery call and maps the reply into a count plus a list of
 * users. build serializes data into JSON when called and gives it to buildSaasApi with the API
 * name and a fixed string. createResponse returns a Response; its parseData converts the reply
 * JSONObject to text and lets Gson fill ResponseData.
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

public class FollowersQuery extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("sight.attention.FollowersQuery", new Gson().toJson(data), "1819379");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Sole request field, sent as {"_nouse":0} because Gson writes an int even when it is 0.
         */
        public int _nouse;
    }

    public static class ResponseData {
        public static class FollowersElement {
            /**
             * A long, so ids above 2147483647 still fit; a non-numeric value makes Gson throw,
             * which parseData catches.
             */
            public long userId;
            public String name;
            public String icon;

        }

        /**
         * Copied as given from the reply; nothing here checks it against followers.size().
         */
        public int size;
        public List<FollowersElement> followers = new ArrayList<FollowersElement>();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gsonParser = new Gson();
            try {
                data = gsonParser.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // On failure, data stays as it was, null on a new Response.
                e.printStackTrace();
            }
        }
    }
}
