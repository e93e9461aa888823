package com.mm.android.mobilecommon.widget;

import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
}
