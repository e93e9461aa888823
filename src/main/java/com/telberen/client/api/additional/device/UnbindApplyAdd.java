/*
 * Sends an unbind application for a device and reads back the reply. build serializes the public
 * data object with Gson and passes that JSON, the name "additional.device.UnbindApplyAdd" and a
 * fixed string to buildSaasApi, returning its boolean. createResponse supplies the matching
 * Response, whose parseData maps the reply JSON onto ResponseData. Fill data before calling build,
 * because build reads it only at that moment.
 */
package com.telberen.client.api.additional.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UnbindApplyAdd extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        return buildSaasApi("additional.device.UnbindApplyAdd", dataStr, "1837858");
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
                // The org.json object is turned back into text so Gson can bind it. Malformed JSON
                // is only printed, which leaves data null on a fresh Response.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Gson ignores JSON keys that have no matching field, so only `_nouse` is read, and it
         * stays 0 when the key is absent.
         */
        public int _nouse;
    }

    public static class RequestData {
        public String deviceId;
        public String applicant;
        public String phoneNum;
        public String devicePic;
        public String gesturePic;
        public String signPic;
    }
}
