package com.mm.android.mobilecommon.utils;

public class CommonMenu4Lc {
}
