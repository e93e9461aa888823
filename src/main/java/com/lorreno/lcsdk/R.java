package com.lorreno.lcsdk;

public final class R {
    public static final class string {
        public static final int lcsdk_name = 2131298391;
    }
}
