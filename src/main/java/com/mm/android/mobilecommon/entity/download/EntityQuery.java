package com.mm.android.mobilecommon.entity.download;

/**
 * A request for the items of a store; the items come back through onDataChanged.
 */
public interface EntityQuery<T> extends DataChangeListener<T> {

}
