package com.mm.android.mobilecommon.base.mvp;

/**
 * Marker of the MVP model interfaces.
 */
public interface MvpModel {
}
