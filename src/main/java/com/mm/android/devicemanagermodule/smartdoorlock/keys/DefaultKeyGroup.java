/*
 * Holds one titled, typed group of key items in insertion order, with bounds-checked lookup; the
 * presenter creates one group per key type and the adapter reads it back by position.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.keys;

import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultKeyGroup implements KeyGroup {

    private DevKeyInfo.DevKeyType type;
    private String title;
    private List<KeyItem> items = new ArrayList<>();

    @Override
    public void setType(DevKeyInfo.DevKeyType type) {
        this.type = type;
    }

    @Override
    public DevKeyInfo.DevKeyType getType() {
        return type;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void addItem(KeyItem item) {
        if(items != null){
            items.add(item);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public KeyItem getItem(int position) {
        // Out-of-range positions, negatives included, give null instead of throwing, so callers
        // can probe any index.
        return items != null && position >=0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
