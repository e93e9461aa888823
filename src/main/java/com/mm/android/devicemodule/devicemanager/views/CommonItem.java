package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;

/**
 * One row of a settings page: a title on the left; on the right a value text (the "name"), a
 * loading indicator, an on/off switch or a check mark, and an arrow; thin lines above and below.
 * The switch shows its state by its on/off picture and reports taps through
 * {@link OnSwitchClickListener}; the row itself reports taps through setOnClickListener.
 */
public class CommonItem extends LinearLayout {

    public interface OnSwitchClickListener {
        void onCommonSwitchClick(View view);
    }

    private static final int COLOR_ON = 0xff2196f3;

    protected View topLine;
    private View bottomLine;
    private TextView titleView;
    protected TextView nameView;
    private View redDot;
    private ProgressBar loadingView;
    protected ImageView switchView;
    private ImageView checkView;
    private ImageView arrowView;
    protected ImageView coverView;
    private boolean switchSelected;
    private boolean switchEnabled = true;
    private boolean arrowBeforeLoading;

    public CommonItem(Context context) {
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topLine = line(context);
        addView(topLine);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(16);
        row.setPadding(pad, dp(12), pad, dp(12));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setVisibility(GONE);
        row.addView(coverView, new LayoutParams(dp(64), dp(40)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        redDot = new View(context);
        redDot.setBackgroundColor(0xffe53935);
        redDot.setVisibility(GONE);
        row.addView(redDot, new LayoutParams(dp(8), dp(8)));
        nameView = new TextView(context);
        nameView.setTextColor(0xff808080);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        nameView.setPadding(dp(8), 0, dp(8), 0);
        row.addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        row.addView(loadingView, new LayoutParams(dp(20), dp(20)));
        switchView = new ImageView(context);
        switchView.setId(R.id.common_item_switch);
        switchView.setVisibility(GONE);
        row.addView(switchView, new LayoutParams(dp(40), dp(24)));
        checkView = new ImageView(context);
        checkView.setBackgroundColor(COLOR_ON);
        checkView.setVisibility(GONE);
        row.addView(checkView, new LayoutParams(dp(16), dp(16)));
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.setting_icon_index);
        row.addView(arrowView, new LayoutParams(dp(12), dp(12)));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomLine = line(context);
        addView(bottomLine);
        showSwitchState();
    }

    private View line(Context context) {
        View v = new View(context);
        v.setBackgroundColor(0xffe0e0e0);
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return v;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void showSwitchState() {
        switchView.setImageResource(switchSelected ? R.drawable.device_manager_item_switch_on : R.drawable.device_manager_item_switch_off);
        switchView.setAlpha(switchEnabled ? 1f : 0.4f);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleEnable(boolean enable) {
        titleView.setEnabled(enable);
        titleView.setTextColor(enable ? Color.BLACK : 0xffb0b0b0);
    }

    public void setName(int resId) {
        nameView.setText(resId);
        nameView.setVisibility(VISIBLE);
    }

    public void setName(String name) {
        nameView.setText(name);
        nameView.setVisibility(VISIBLE);
    }

    public String getName() {
        return nameView.getText().toString();
    }

    /** The value text with no arrow after it: a read-only row. */
    public void setNoArrowName(int resId) {
        setName(resId);
        arrowView.setVisibility(GONE);
    }

    public void setNoArrowName(String name) {
        setName(name);
        arrowView.setVisibility(GONE);
    }

    public void setNameRedDot(boolean visible) {
        redDot.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSubVisible(boolean visible) {
        arrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * While loading, the switch and the arrow give way to the indicator; the arrow comes back
     * after.
     */
    public void setLoadingVisible(boolean visible) {
        boolean wasLoading = loadingView.getVisibility() == VISIBLE;
        loadingView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            switchView.setVisibility(GONE);
            arrowBeforeLoading = wasLoading ? arrowBeforeLoading : arrowView.getVisibility() == VISIBLE;
            arrowView.setVisibility(GONE);
        } else if (wasLoading && arrowBeforeLoading) {
            arrowView.setVisibility(VISIBLE);
        }
    }

    public void setSwitchVisible(boolean visible) {
        switchView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            arrowView.setVisibility(GONE);
        }
    }

    public void setSwitchSelected(boolean selected) {
        switchSelected = selected;
        loadingView.setVisibility(GONE);
        setSwitchVisible(true);
        showSwitchState();
    }

    public boolean isSwitchSelected() {
        return switchSelected;
    }

    public void setSwitchEnable(boolean enable) {
        switchEnabled = enable;
        switchView.setEnabled(enable);
        showSwitchState();
    }

    public void setOnSwitchClickListener(final OnSwitchClickListener listener) {
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && switchEnabled) {
                    listener.onCommonSwitchClick(CommonItem.this);
                }
            }
        });
    }

    /** Shows or hides the check mark at the right, as in a single-choice list. */
    public void setRightDrawableCheck(boolean checked) {
        checkView.setVisibility(checked ? VISIBLE : GONE);
        arrowView.setVisibility(GONE);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomLineLeftMargin(int marginDp) {
        LayoutParams params = (LayoutParams) bottomLine.getLayoutParams();
        params.leftMargin = dp(marginDp);
        bottomLine.setLayoutParams(params);
    }

    /** Enables or disables the row and its switch, greying the title when disabled. */
    public void setItemEnable(boolean enable) {
        setEnabled(enable);
        setClickable(enable);
        setSwitchEnable(enable);
        setTitleEnable(enable);
    }

    /** Greys the row and its switch but leaves it clickable. */
    public void setIteEnableWithoutClickEnable(boolean enable) {
        setSwitchEnable(enable);
        setTitleEnable(enable);
    }

    public void setItemClickable(boolean clickable) {
        setClickable(clickable);
        arrowView.setVisibility(clickable ? VISIBLE : GONE);
    }

    /** A row of a device that is offline or not allowed: greyed, no switch, no arrow. */
    public void showDisabledState() {
        setItemEnable(false);
        switchView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        arrowView.setVisibility(GONE);
    }

    public void disable() {
        showDisabledState();
    }

    /**
     * Shows the cover picture at the left of the row: the picture at the given path or URL when
     * there is one, else the default cover. The type (snapshot, photo, album) does not change how
     * it is shown.
     */
    public void setCover(String picPath, String type) {
        coverView.setVisibility(VISIBLE);
        if (picPath == null || picPath.length() == 0) {
            coverView.setImageResource(R.drawable.common_defaultcover_small);
        } else {
            coverView.setImageURI(Uri.parse(picPath));
        }
    }
}
