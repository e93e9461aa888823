package com.mm.android.mobilecommon.widget;

import android.widget.ImageView;

public class CircleImageView extends ImageView {
}
