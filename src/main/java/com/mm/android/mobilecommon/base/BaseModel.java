package com.mm.android.mobilecommon.base;

/**
 * Marker of the model implementations; its class object is also the lock their singletons are
 * created under.
 */
public interface BaseModel {
}
