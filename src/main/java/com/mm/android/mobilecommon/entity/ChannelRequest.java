package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * The channels a request is about (or that a web page names, in JSON): a list of device and
 * channel ids.
 */
public class ChannelRequest extends DataInfo {
    public static class ChannelBean extends DataInfo {
        private String deviceId;
        private String channelId;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }

    private List<ChannelBean> channels;

    public List<ChannelBean> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelBean> channels) {
        this.channels = channels;
    }
}
