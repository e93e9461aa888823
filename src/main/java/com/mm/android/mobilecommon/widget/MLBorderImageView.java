package com.mm.android.mobilecommon.widget;

import android.widget.ImageView;

public class MLBorderImageView extends ImageView {
}
