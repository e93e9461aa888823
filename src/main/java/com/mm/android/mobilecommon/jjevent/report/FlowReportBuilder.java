package com.mm.android.mobilecommon.jjevent.report;

import com.mm.android.mobilecommon.jjevent.format.FlowEventFormatter;

/**
 * The "flow" event content under the name the talk screen uses (see FlowEventFormatter).
 */
public class FlowReportBuilder {

    public static String build(String deviceId, String channelId, String streamType, String duration,
                               String dataSize, String protocol) {
        return FlowEventFormatter.format(deviceId, channelId, streamType, duration, dataSize, protocol);
    }
}
