package com.mm.android.mobilecommon.jjevent.format;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content of a "flow" event: which device and channel, the kind of stream (p2pLive,
 * p2pRecord, p2pTalk), how long it ran in milliseconds, how much data it moved in MiB and the
 * protocol, as a JSON object.
 */
public class FlowEventFormatter {

    public static String format(String deviceId, String channelId, String streamType, String duration,
                                String dataSize, String protocol) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", deviceId);
            json.put("channelId", channelId);
            json.put("type", streamType);
            json.put("duration", duration);
            json.put("flow", dataSize);
            json.put("protocol", protocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
