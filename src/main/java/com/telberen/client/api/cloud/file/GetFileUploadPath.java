/*
 * Requests upload and download paths for a file before it is uploaded. build serializes size,
 * type, business type and expiry into JSON and passes them under "cloud.file.GetFileUploadPath".
 * Response.parseData binds the reply's item list, one ItemElement per returned path set.
 */
package com.telberen.client.api.cloud.file;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetFileUploadPath extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        return buildSaasApi("cloud.file.GetFileUploadPath", dataStr, "1835896");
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
                // A JsonParseException is printed and dropped, leaving data null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * When the key is absent this stays an empty list, built through Gson's no-argument
         * construction.
         */
        public List<ItemElement> item = new ArrayList<>();

        public static class ItemElement {
            public int index;
            public String uploadPath;
            public String downloadPath;
            public String region;
        }
    }

    public static class RequestData {
        /**
         * size and expireTime are primitives, so Gson always writes them. Setting only fileType
         * still sends "size":0 and "expireTime":0, while the null businessType is left out.
         */
        public int size;
        public String fileType;
        public String businessType;
        public long expireTime;
    }
}
