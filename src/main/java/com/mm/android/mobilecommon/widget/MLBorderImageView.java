package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bordered, clipped image view of the play screens (com.mm.android.playmodule.ui), under the
 * common widgets' name.
 */
public class MLBorderImageView extends com.mm.android.playmodule.ui.MLBorderImageView {

    public MLBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLBorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
