package com.mm.android.mobilecommon.entity.download;

import java.util.List;

/**
 * Told when items are added to a store, with the items added.
 */
public interface DataChangeListener<T> {
    void onDataChanged(List<T> data);
}
