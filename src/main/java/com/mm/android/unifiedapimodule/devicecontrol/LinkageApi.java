/*
 * Linkage rule calls, each answering through the Handler it is given: sync, set one or many,
 * enable or disable, sort, delete and test.
 */
package com.mm.android.unifiedapimodule.devicecontrol;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.LinkageInfo;

import java.util.List;

public interface LinkageApi extends ModuleProvider {

    void syncLinkage(String deviceId, String channelId, Handler handler);

    void setLinkage(String deviceId, String channelId, LinkageInfo linkageInfo, Handler handler);

    void setLinkages(String deviceId, String channelId, List<LinkageInfo> linkageInfos, Handler handler);

    void setLinkageEnabled(String deviceId, String channelId, boolean isEnabled, Handler handler);

    /**
     * Sorting is addressed by the list and a first index alone, with no device or channel id.
     */
    void sortLinkages(List<LinkageInfo> linkageInfos, int firstIndex, Handler handler);

    void deleteLinkage(String deviceId, String channelId, Handler handler);

    void enableLinkage(String deviceId, String channelId, Handler handler);

    void disableLinkage(String deviceId, String channelId, Handler handler);

    /**
     * Testing is keyed by a linkage type and a target id rather than a device and channel.
     */
    void testLinkage(String linkageType, String targetId, Handler handler);
}
