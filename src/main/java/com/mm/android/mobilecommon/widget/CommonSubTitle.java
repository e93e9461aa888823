/*
 * Adds a smaller, single-line subtitle below the centred title by appending a TextView to the
 * parent's vertical centre layout; the setters change only that view.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A CommonTitle with a second, smaller line of text under the centred title.
 */
public class CommonSubTitle extends CommonTitle {

    public interface OnTitleSubClickListener extends OnTitleClickListener {
    }

    /**
     * Starts hidden: setting its text does not show it, so setVisibleCenterSub(VISIBLE) must be
     * called as well.
     */
    private final TextView centerSubView;

    public CommonSubTitle(Context context) {
        this(context, null);
    }

    public CommonSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerSubView = new TextView(context);
        centerSubView.setSingleLine(true);
        centerSubView.setGravity(Gravity.CENTER);
        centerSubView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The title's colour is copied once, here; a later change of the title colour does not
        // reach the subtitle.
        centerSubView.setTextColor(centerView.getCurrentTextColor());
        centerSubView.setVisibility(GONE);
        centerLayout.addView(centerSubView);
    }

    public void setOnTitleSubClickListener(OnTitleSubClickListener listener) {
        setOnTitleClickListener(listener);
    }

    public void setTitleTextCenterSub(String text) {
        centerSubView.setText(text);
    }

    public void setTextColorCenterSub(int colorId) {
        // Takes a colour resource id, not a colour value.
        centerSubView.setTextColor(getResources().getColor(colorId));
    }

    public void setTextSizeCenterSub(int dimenId) {
        // getDimension returns pixels, so the size is set in pixels rather than scaled again.
        centerSubView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenId));
    }

    public void setVisibleCenterSub(int visibility) {
        centerSubView.setVisibility(visibility);
    }
}
