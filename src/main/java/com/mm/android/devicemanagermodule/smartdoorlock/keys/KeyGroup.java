/*
 * Contract for a titled group of key items of one key type, filled by addItem and read by
 * position.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.keys;

import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

public interface KeyGroup {

    void setType(DevKeyInfo.DevKeyType type);

    void setTitle(String title);

    void addItem(KeyItem item);

    String getTitle();

    DevKeyInfo.DevKeyType getType();

    KeyItem getItem(int position);

    int getItemCount();
}
