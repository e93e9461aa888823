/*
 * Pages through alarm messages for one device channel and maps each alarm with its pictures,
 * detection results and skip target. build serializes the filter fields in RequestData and
 * forwards them under "cloud.message.GetDeviceAlarmMessage". Response.parseData binds the reply to
 * ResponseData.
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

public class GetDeviceAlarmMessage extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        // The trailing fixed string matches the one in GetDeviceLatestAlarmMessage. Only the API
        // name differs between the two.
        return buildSaasApi("cloud.message.GetDeviceAlarmMessage", dataStr, "1811832");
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
                // Parse errors are printed only, and data stays null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String name;
        public List<AlarmsElement> alarms = new ArrayList<>();

        public static class AlarmsElement {
            public String token;
            /**
             * alarmId and alarmIdStr are bound independently. A missing key leaves 0 for the long
             * and null for the String.
             */
            public long alarmId;
            public String alarmIdStr;
            public String typeInt;
            public String subType;
            public String type;
            public String labelType;
            public String time;
            public boolean hasLinkage;
            public String remark;
            public String lrecordStopTime;
            public String thumbUrl;
            public String title;
            /**
             * Gson matches on the exact field name, so the JSON key must be spelled isVeriFace for
             * this to leave false.
             */
            public boolean isVeriFace;
            public List<String> picUrl = new ArrayList<>();
            public List<String> smartDetectList = new ArrayList<>();
            public List<DetectElement> detect = new ArrayList<>();
            /**
             * skip is pre-built, so it stays a non-null Skip with an empty action list when the
             * reply has no skip. A JSON null would still overwrite it.
             */
            public Skip skip = new Skip();

            public static class Skip {
                public String view;
                public List<String> action = new ArrayList<>();
            }

            public static class DetectElement {
                public String result;
                public String type;
            }
        }
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String alarmType;
        public String beginTime;
        public String endTime;
        /**
         * count, beginAlarmId and endAlarmId are primitives and are always sent, as 0 when unset.
         * The Str and String filters are omitted when null.
         */
        public int count;
        public long beginAlarmId;
        public String beginAlarmIdStr;
        public long endAlarmId;
        public String endAlarmIdStr;
    }
}
