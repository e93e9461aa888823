/*
 * A horizontal, centred row showing one air-quality reading. It inflates its own layout into
 * itself and keeps references to the icon, value and description. Callers then set each of them
 * and switch the row between the offline and live look with setItemByState.
 */
package com.mm.android.lc.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.lc.R;

/**
 * 空气检测项子视图
 */
public class AirDetectSubItemView extends LinearLayout {

    private TextView valueText;
    private TextView descText;
    private ImageView qualityIcon;

    public AirDetectSubItemView(Context context) {
        this(context, null);
    }

    public AirDetectSubItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirDetectSubItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Inflating with this view as the root attaches the layout's children directly under it,
        // which is why initViews can find them with findViewById on this.
        LayoutInflater.from(context).inflate(R.layout.home_dev_list_item_airdetect_subitem, this);
        initViews();
    }

    private void initViews() {
        qualityIcon = (ImageView) findViewById(R.id.iv_air_quality);
        valueText = (TextView) findViewById(R.id.tv_air_value);
        descText = (TextView) findViewById(R.id.tv_air_desc);
    }

    /**
     * Only the exact string offline counts as offline; null or any other state takes the else
     * branch and re-enables all three views.
     */
    public void setItemByState(String state) {
        if ("offline".equals(state)) {
            qualityIcon.setEnabled(false);
            valueText.setEnabled(false);
            descText.setEnabled(false);
            // Offline swaps the value for an em dash, and the else branch does not put a value
            // back, so callers must set the value again after the row comes back online.
            valueText.setText("\u2014");
        } else {
            qualityIcon.setEnabled(true);
            valueText.setEnabled(true);
            descText.setEnabled(true);
        }
    }

    public void setQualityResId(int resId) {
        qualityIcon.setImageResource(resId);
    }

    public void setValueText(String text) {
        valueText.setText(text);
    }

    /**
     * Looks up the string resource id through the view's context, then sets the text.
     */
    public void setValueText(int id) {
        valueText.setText(getContext().getString(id));
    }

    public void setDescText(String text) {
        descText.setText(text);
    }
}
