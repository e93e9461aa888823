package com.mm.android.mobilecommon.entity.things;

/**
 * The days of the week, Monday first.
 */
public enum Period {
    Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
}
