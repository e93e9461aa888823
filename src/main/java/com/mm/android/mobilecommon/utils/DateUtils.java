package com.mm.android.mobilecommon.utils;

public class DateUtils {
}
