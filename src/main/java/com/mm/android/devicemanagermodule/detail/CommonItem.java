package com.mm.android.devicemanagermodule.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.mobilecommon.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One row of a device setting page: a title on the left and, on the right, a value (name), a
 * loading spinner, an on/off switch, a picture and an arrow to a sub page. Rows are separated by
 * a top and a bottom line. An offline or forbidden row shows so in its value and takes no taps.
 */
public class CommonItem extends LinearLayout {

    public interface OnSwitchClickListener {
        void onCommonTitleClick(View v);
    }

    private final View topLine;
    private final View bottomLine;
    private final TextView titleView;
    private final View redDot;
    private final TextView nameView;
    private final ProgressBar loadingView;
    private final ImageView imageView;
    private final ImageView switchView;
    private final ImageView subView;
    private boolean switchSelected;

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
        int pad = dp(15);
        row.setPadding(pad, 0, pad, 0);
        row.setMinimumHeight(dp(50));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.rgb(0x2c, 0x2c, 0x2c));
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        redDot = new View(context);
        redDot.setBackgroundColor(Color.RED);
        redDot.setVisibility(GONE);
        row.addView(redDot, new LayoutParams(dp(6), dp(6)));
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setTextColor(Color.rgb(0x8e, 0x8e, 0x93));
        nameView.setPadding(dp(8), 0, 0, 0);
        row.addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        row.addView(loadingView, new LayoutParams(dp(20), dp(20)));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setVisibility(GONE);
        row.addView(imageView, new LayoutParams(dp(64), dp(36)));
        switchView = new ImageView(context);
        switchView.setImageResource(R.drawable.device_manager_item_switch_off);
        switchView.setVisibility(GONE);
        row.addView(switchView, new LayoutParams(dp(44), dp(26)));
        subView = new ImageView(context);
        subView.setImageResource(R.drawable.mobile_common_icon_nextarrow);
        row.addView(subView, new LayoutParams(dp(16), dp(16)));

        bottomLine = line(context);
        addView(bottomLine);
    }

    private View line(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setName(int resId) {
        setName(getResources().getString(resId));
    }

    /** Shows the value; a switch row then shows no switch until setSwitchSelected. */
    public void setName(String name) {
        nameView.setText(name);
        nameView.setVisibility(VISIBLE);
    }

    public String getName() {
        return nameView.getText().toString();
    }

    public void setNameRedDot(boolean visible) {
        redDot.setVisibility(visible ? VISIBLE : GONE);
    }

    /** While loading, the spinner stands in place of the value and the switch. */
    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            switchView.setVisibility(GONE);
        }
    }

    /** Shows the switch in the given state (and no value beside it). */
    public void setSwitchSelected(boolean selected) {
        switchSelected = selected;
        loadingView.setVisibility(GONE);
        nameView.setVisibility(GONE);
        subView.setVisibility(GONE);
        switchView.setVisibility(VISIBLE);
        switchView.setImageResource(selected ? R.drawable.device_manager_item_switch_on : R.drawable.device_manager_item_switch_off);
    }

    public boolean isSwitchSelected() {
        return switchSelected;
    }

    public void setOnSwitchClickListener(final OnSwitchClickListener listener) {
        switchView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommonTitleClick(v);
            }
        });
    }

    /** The switch reports its taps to the listener under the given view id. */
    public void setSwitchClickListener(OnClickListener listener, int switchId) {
        switchView.setId(switchId);
        switchView.setOnClickListener(listener);
    }

    public void setSubVisible(boolean visible) {
        subView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomLineLeftMargin(int marginDp) {
        LayoutParams lp = (LayoutParams) bottomLine.getLayoutParams();
        lp.leftMargin = dp(marginDp);
        bottomLine.setLayoutParams(lp);
    }

    /** Enables or disables the whole row, its taps and its switch. */
    public void setItemEnable(boolean enable) {
        setEnabled(enable);
        setClickable(enable);
        switchView.setEnabled(enable);
        titleView.setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }

    /** Enables or disables the switch only; the row keeps taking taps. */
    public void setIteEnableWithoutClickEnable(boolean enable) {
        switchView.setEnabled(enable);
        switchView.setAlpha(enable ? 1f : 0.5f);
    }

    public void setItemClickable(boolean clickable) {
        setClickable(clickable);
        subView.setVisibility(clickable ? VISIBLE : GONE);
    }

    private void showState(int resId, boolean enable) {
        loadingView.setVisibility(GONE);
        switchView.setVisibility(GONE);
        subView.setVisibility(GONE);
        setName(resId);
        setEnabled(enable);
        setClickable(enable);
    }

    public void setOffline() {
        showState(R.string.common_offline, false);
    }

    public void setOfflineMode() {
        setOffline();
    }

    public void setItemOffline() {
        setOffline();
    }

    public void showOffline() {
        setOffline();
    }

    public void setItemForbidden() {
        showState(R.string.common_no_authority, false);
    }

    public void showNoAuthority() {
        setItemForbidden();
    }

    /** Greys the row out and stops its taps, keeping what it shows. */
    public void setDisabledMode() {
        setItemEnable(false);
        loadingView.setVisibility(GONE);
    }

    public void disable() {
        setDisabledMode();
    }

    public void setDefaultImage() {
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.common_defaultcover_small);
    }

    /** Shows the picture at the url, decrypted with the device serial code; the default without url. */
    public void setImage(String url, String snCode) {
        if (TextUtils.isEmpty(url)) {
            setDefaultImage();
            return;
        }
        imageView.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(url, imageView, ImageOptions.getDefaultOptions(), new FileImageDecoderImpl(snCode));
    }

    public void setImageUrl(String url, String snCode) {
        setImage(url, snCode);
    }
}
