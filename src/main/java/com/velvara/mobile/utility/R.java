package com.velvara.mobile.utility;

public final class R {

    public static final class color {
        public static final int colorAccent = 2131624008;
        public static final int colorPrimary = 2131624009;
        public static final int colorPrimaryDark = 2131624010;
    }
}
