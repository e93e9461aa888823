/*
 * Reads door-open records for one device and maps each into a RecordsElement. build serializes
 * RequestData and forwards it under "cloud.message.GetOpenDoorRecord". createResponse gives the
 * Response whose parseData fills records.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetOpenDoorRecord extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        return buildSaasApi("cloud.message.GetOpenDoorRecord", dataStr, "1585185");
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
                // A JsonParseException is printed, and data then remains null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<RecordsElement> records = new ArrayList<>();

        public static class RecordsElement {
            /**
             * recordId is a long, so a record missing the key reads as 0.
             */
            public long recordId;
            public String name;
            public String localTime;
            public String title;
            public String type;
        }
    }

    public static class RequestData {
        public String deviceId;
        /**
         * count, recordId and timezoneOffset are primitives, so Gson always sends them. With only
         * deviceId "d1" set, the JSON carries "d1" plus count 0, recordId 0 and timezoneOffset 0.
         */
        public int count;
        public long recordId;
        public int timezoneOffset;
    }
}
