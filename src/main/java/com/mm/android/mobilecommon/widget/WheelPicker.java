package com.mm.android.mobilecommon.widget;

import android.view.View;

public class WheelPicker extends View {
}
