package com.mm.android.playmodule.liveplaybackmix.entity;

import com.mm.android.mobilecommon.entity.CollectionPointInfo;

/**
 * A collection point (a saved PTZ position) as the collection lists show it: its name, its
 * picture and the device it belongs to.
 */
public class FavAdapterItemBean extends CollectionPointInfo {
    public FavAdapterItemBean(String name, String picUrl, String deviceSnCode) {
        super(name, picUrl, deviceSnCode);
    }
}
