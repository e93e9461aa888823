/*
 * Builds a gear picker from a GearViewIndicator row of circles with a text label centred on each
 * circle, placed in a separate container. The names list is shared with the indicator. The
 * indicator computes the circle centres and calls back through onLayoutChanged, and this view then
 * rebuilds all labels from those centres and the indicator's padding.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;

import java.util.List;

public class GearView extends LinearLayout implements GearViewIndicator.OnDrawListener {

    private GearViewIndicator indicator;
    private RelativeLayout textContainer;
    private List<String> gearNames;
    private TextView textView;

    public GearView(Context context) {
        this(context, null);
    }

    public GearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_gear_view, this);
        indicator = view.findViewById(R.id.steps_indicator);
        indicator.setOnDrawListener(this);
        textContainer = view.findViewById(R.id.rl_text_container);
    }

    /**
     * The same list instance is held here and in the indicator, and this method returns this for
     * chaining. A null list is kept here but ignored by the indicator, so onLayoutChanged then
     * returns early.
     */
    public GearView setGearNames(List<String> gearNames) {
        this.gearNames = gearNames;
        indicator.setGearNames(gearNames);
        return this;
    }


    public int getCheckedPosition() {
        return indicator.getCheckedPosition();
    }

    public void setCheckedPosition(int position) {
        indicator.setCheckedPosition(position);
    }

    public void setOnItemClickListener(GearViewIndicator.OnItemClickListener onItemClickListener) {
        indicator.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Changes only the indicator's field and does not request a layout, so it applies from the
     * next layout.
     */
    public void setPadding(float padding) {
        indicator.setPadding(padding);
    }

    /**
     * Rebuilds every label on each call. The indicator calls this after each layout and each
     * draw that was not caused by a tap.
     */
    @Override
    public void onLayoutChanged() {
        if (textContainer == null) {
            return;
        }
        // Old labels are removed first, so repeated callbacks replace the labels instead of
        // stacking them.
        textContainer.removeAllViews();
        List<Float> circleCenterXList = indicator.getCircleCenterXList();
        if (gearNames == null || circleCenterXList == null || circleCenterXList.size() <= 0) {
            return;
        }
        // Labels are built only for names that have a computed circle centre.
        for (int i = 0; i < gearNames.size() && i < circleCenterXList.size(); i++) {
            textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setText(gearNames.get(i));
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            textView.measure(w, w);
            // Each label is padding*2 wide with centred text, starting padding before the circle
            // centre. For example, with a centre of 40 and padding 20, x is 20 and the width is
            // 40, so the text is centred on 40.
            textView.setX(circleCenterXList.get(i) - indicator.getPadding());
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new ViewGroup.LayoutParams((int) (indicator.getPadding() * 2), ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.c42));
            textContainer.addView(textView);
        }
    }
}
