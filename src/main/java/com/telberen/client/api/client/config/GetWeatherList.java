/*
 * Fetches a weather summary plus per-item forecast entries for a coordinate pair or a city name.
 * build serializes RequestData into JSON for buildSaasApi under "client.config.GetWeatherList".
 * Response.parseData binds the reply to ResponseData, whose top-level fields sit beside the item
 * list.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetWeatherList extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        return buildSaasApi("client.config.GetWeatherList", dataStr, "1840750");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                // If Gson rejects the JSON the error is only printed, so data is still null
                // afterwards.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String temperature;
        public String dayTemperature;
        public String nightTemperature;
        public String aqi;
        public String weather;
        public String weatherPic;
        /**
         * This list starts empty and stays so when the reply lacks item. Entries keep the order of
         * the JSON array.
         */
        public List<ItemElement> item = new ArrayList<>();

        public static class ItemElement {
            /**
             * index is a primitive, so an entry missing the key reads as 0 and cannot be told
             * apart from a real 0.
             */
            public int index;
            public String weather;
            public String weatherPic;
            public String dayTemperature;
            public String nightTemperature;
        }
    }

    /**
     * All three fields are Strings, and Gson leaves out the null ones. Setting only cityName
     * therefore sends just {"cityName":...}.
     */
    public static class RequestData {
        public String longitude;
        public String latitude;
        public String cityName;
    }
}
