/*
 * Asks for current weather at a coordinate pair and maps the reply into five string fields. build
 * serializes RequestData and forwards it under "client.config.GetWeather". createResponse pairs
 * the request with a Response, whose parseData fills ResponseData.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetWeather extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        return buildSaasApi("client.config.GetWeather", dataStr, "1666499");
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
                // On a parse failure the trace is printed and data remains null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String aqi;
        public String temperature;
        public String weather;
        public String weatherPic;
        public String cityName;
    }

    public static class RequestData {
        /**
         * The coordinates are Strings, so Gson sends them quoted, for example "30.5" rather than
         * 30.5. Any coordinate left null is omitted from the JSON.
         */
        public String longitude;
        public String latitude;
    }
}
