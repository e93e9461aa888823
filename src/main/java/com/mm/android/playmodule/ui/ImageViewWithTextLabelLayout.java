package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tool button: an icon with a text label under it. Enabled and selected states reach both, so a
 * selector drawable on the icon shows them.
 */
public class ImageViewWithTextLabelLayout extends LinearLayout {
    private final ImageView iconView;
    private final TextView labelView;

    public ImageViewWithTextLabelLayout(Context context) {
        this(context, null);
    }

    public ImageViewWithTextLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setVisibility(View.GONE);
        addView(iconView);
        addView(labelView);
    }

    /**
     * Sets the icon drawable; the label is shown only when labelVisible is true.
     */
    public void setIcon(int resId, boolean labelVisible) {
        iconView.setImageResource(resId);
        labelView.setVisibility(labelVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        iconView.setEnabled(enabled);
        labelView.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
        labelView.setSelected(selected);
    }
}
