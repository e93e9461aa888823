package com.mm.android.mobilecommon.base.mvp;

/**
 * Base of the MVP model interfaces. release() lets a model drop its pending work when its screen
 * goes away; it does nothing unless the model overrides it.
 */
public interface MvpModel {

    default void release() {
    }
}
