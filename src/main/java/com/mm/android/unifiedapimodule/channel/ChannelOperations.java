/*
 * Channel-level remote operations for a module provider: live sharing, PTZ, zoom, panorama, siren,
 * snap keys and channel info. Every declared method returns void and takes a Handler as its last
 * argument. A caller therefore gets any outcome through that Handler rather than a return value.
 */
package com.mm.android.unifiedapimodule.channel;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.TimeRange;
import com.mm.android.mobilecommon.entity.UniChannelInfo;

import java.util.List;

public interface ChannelOperations<T extends UniChannelInfo> extends ModuleProvider {

    void requestChannel(ChannelRequest request, Handler handler);

    void generateSnapKey(GenerateSnapKeyParam param, Handler handler);

    void closePublicLive(String channelId, int index, int type, Handler handler);

    /**
     * Takes the same ids as requestPublicLive plus a long time. updatePublicLiveEndTime later
     * changes that value for a channel addressed by device and channel id instead.
     */
    void requestPublicLiveWithEndTime(String channelId, int index, long time, Handler handler);

    void requestPublicLive(String channelId, int index, Handler handler);

    /**
     * Panorama progress is asked by deviceId, while buildPanorama, stopBuildPanorama,
     * getPanoramaUrl and moveToPanoramaPoint address a channelId.
     */
    void queryPanoramaProgress(String deviceId, Handler handler);

    void controlPtz(String channelId, PtzReqParams params, Handler handler);

    void moveToPanoramaPoint(String channelId, TimeRange timeRange, Handler handler);

    void setZoomLevel(String deviceId, String channelId, double value, Handler handler);

    void updatePublicLiveEndTime(String deviceId, String channelId, int value, long time, Handler handler);

    void queryChannelByName(String deviceId, String name, Handler handler);

    void updateChannel(String deviceId, String channelId, String value, Handler handler);

    /**
     * The indexes are boxed Integers. Unlike requestPublicLive, which takes a single int index,
     * this takes a list of them.
     */
    void syncChannelInfo(String deviceId, List<Integer> indexes, Handler handler);

    void getPanoramaUrl(String channelId, Handler handler);

    void buildPanorama(String channelId, String name, Handler handler);

    void moveChannel(String deviceId, String channelId, String target, Handler handler);

    void stopBuildPanorama(String channelId, Handler handler);

    /**
     * startSiren and querySiren take both a device id and a channel id, but stopSiren takes only
     * the channel id, so stopping a siren needs no device id.
     */
    void startSiren(String deviceId, String channelId, Handler handler);

    void queryOverturnStatus(String channelId, Handler handler);

    void querySiren(String deviceId, String channelId, Handler handler);

    void getSnapKeyList(String channelId, Handler handler);

    void stopSiren(String channelId, Handler handler);

    /**
     * Deletes the door lock's key of this type and id; answers what=1 with the Boolean outcome.
     */
    void deleteSecretKey(String deviceSnCode, String type, String keyId, Handler handler);
}
