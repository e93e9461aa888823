/*
 * Requests advert entries for a given chargeType and reads back a list of details. build turns
 * RequestData into JSON with Gson and hands it to buildSaasApi under
 * "charge.info.GetChargeAdvert". Response.parseData re-serializes the org.json reply and binds it
 * to ResponseData.
 */
package com.telberen.client.api.charge.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetChargeAdvert extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        return buildSaasApi("charge.info.GetChargeAdvert", dataStr, "1591300");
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
                // A JsonParseException is printed and swallowed, so callers must check data for
                // null before reading details.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Gson builds ResponseData through its no-argument constructor, so this list stays empty
         * rather than null when the reply has no details key.
         */
        public List<DetailsElement> details = new ArrayList<>();

        public static class DetailsElement {
            public String resourceType;
            public String resourceUrl;
            public String urlType;
            public String url;
        }
    }

    public static class RequestData {
        /**
         * Default Gson drops null fields, so an unset chargeType sends {} and a value "x" sends
         * {"chargeType":"x"}.
         */
        public String chargeType;
    }
}
