package com.mm.android.mobilecommon.widget;

import android.widget.TextView;

public class BadgeView extends TextView {
}
