package com.mm.android.devicemodule.devicemanager.entity;

/**
 * What the snap key list and detail pages read of a snap key item: the smart door lock's item.
 */
public interface ISnapKeyItem extends com.mm.android.devicemanagermodule.smartdoorlock.entity.ISnapKeyItem {
}
