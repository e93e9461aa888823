package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.devicemanagermodule.doorlock.entity.ISnapKeyItem;

/**
 * What the snap key list and detail pages read of a gateway (AP) snap key item: the door lock's item.
 */
public interface IApSnapKeyItem extends ISnapKeyItem {
}
