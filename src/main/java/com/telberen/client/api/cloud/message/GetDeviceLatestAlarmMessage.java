/*
 * Collects the latest alarms for several devices in one call, split per device into alarms keyed
 * by apId and alarms keyed by channelId. build serializes the nested deviceList with Gson and
 * hands it to buildSaasApi under "cloud.message.GetDeviceLatestAlarmMessage". Response.parseData
 * binds the reply to ResponseData.alarmList, with one AlarmListElement per device entry in the
 * JSON.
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

public class GetDeviceLatestAlarmMessage extends SaasApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        return buildSaasApi("cloud.message.GetDeviceLatestAlarmMessage", dataStr, "1811832");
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
                // On malformed JSON the exception is printed and data keeps null, so alarmList
                // must not be dereferenced without a check.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<AlarmListElement> alarmList = new ArrayList<>();

        public static class AlarmListElement {
            public String deviceId;
            /**
             * The two lists are filled separately from the apAlarms and chnAlarms arrays, and each
             * stays empty when its key is missing.
             */
            public List<ApAlarmsElement> apAlarms = new ArrayList<>();
            public List<ChnAlarmsElement> chnAlarms = new ArrayList<>();

            public static class ApAlarmsElement {
                public String apId;
                public long alarmId;
                public String apType;
                public String name;
                public String type;
                public String time;
                public String title;
                public boolean hasLinkage;
                /**
                 * unread is an int, so an alarm without the key reads as 0.
                 */
                public int unread;
                public Skip skip = new Skip();

                /**
                 * Skip is declared separately inside each alarm element type. Gson binds the two
                 * Skip types the same way, but they are distinct classes.
                 */
                public static class Skip {
                    public String view;
                    public List<String> action = new ArrayList<>();
                }
            }

            public static class ChnAlarmsElement {
                public String channelId;
                public String token;
                public long alarmId;
                public String alarmIdStr;
                public String name;
                public String type;
                public String time;
                public String title;
                public String remark;
                public String lrecordStopTime;
                public String thumbUrl;
                public int unread;
                public Skip skip = new Skip();
                public List<String> picUrl = new ArrayList<>();
                public List<String> smartDetectList = new ArrayList<>();
                public List<DetectElement> detect = new ArrayList<>();

                public static class DetectElement {
                    public String result;
                    public String type;
                }

                public static class Skip {
                    public String view;
                    public List<String> action = new ArrayList<>();
                }
            }
        }
    }

    public static class RequestData {
        /**
         * Each DeviceListElement starts with empty channelIds and apIds lists, and Gson writes
         * them as [] rather than omitting them. One device "d1" with channel "0" sends
         * {"deviceList":[{"deviceId":"d1","channelIds":["0"],"apIds":[]}]}.
         */
        public List<DeviceListElement> deviceList = new ArrayList<>();

        public static class DeviceListElement {
            public String deviceId;
            public List<String> channelIds = new ArrayList<>();
            public List<String> apIds = new ArrayList<>();
        }
    }
}
