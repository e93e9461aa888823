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
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One row of a device setting page: a title on the left; on the right a name (the value), a
 * picture, a switch, a loading spinner and an arrow ("sub") to a sub-page. The switch shows once
 * a switch call is made; a tap on it reaches the OnSwitchClickListener with the switch view.
 * The disabled states (offline, forbidden, disabled, no authority) grey the row and say why.
 */
public class CommonItem extends LinearLayout {

    public interface OnSwitchClickListener {
        void onCommonTitleClick(View view);
    }

    private final View topLine;
    private final View bottomLine;
    private final TextView title;
    private final TextView name;
    private final View redDot;
    private final ImageView image;
    private final ImageView switchView;
    private final ProgressBar loading;
    private final TextView sub;
    private boolean hasSwitch;
    private boolean loadingShown;

    public CommonItem(Context context) {
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topLine = line(context);
        addView(topLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(50));
        row.setPadding(dp(15), 0, dp(15), 0);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(Color.BLACK);
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        redDot = new View(context);
        redDot.setBackgroundColor(Color.RED);
        redDot.setVisibility(GONE);
        row.addView(redDot, new LayoutParams(dp(6), dp(6)));
        name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setTextColor(Color.GRAY);
        row.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        image = new ImageView(context);
        image.setVisibility(GONE);
        row.addView(image, new LayoutParams(dp(40), dp(40)));
        switchView = new ImageView(context);
        switchView.setImageResource(R.drawable.common_item_switch_p8b);
        switchView.setVisibility(GONE);
        row.addView(switchView, new LayoutParams(dp(44), dp(26)));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        row.addView(loading, new LayoutParams(dp(20), dp(20)));
        sub = new TextView(context);
        sub.setText(">");
        sub.setTextColor(Color.GRAY);
        sub.setPadding(dp(8), 0, 0, 0);
        row.addView(sub, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomLine = line(context);
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private View line(Context context) {
        View v = new View(context);
        v.setBackgroundColor(Color.LTGRAY);
        return v;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setName(int resId) {
        name.setText(resId);
    }

    public void setName(String text) {
        name.setText(text);
    }

    public String getName() {
        return name.getText().toString();
    }

    public void setNameRedDot(boolean visible) {
        redDot.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSubVisible(boolean visible) {
        sub.setVisibility(visible ? VISIBLE : GONE);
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

    /** Shows the spinner in place of the name and the switch while a value loads. */
    public void setLoadingVisible(boolean visible) {
        loadingShown = visible;
        loading.setVisibility(visible ? VISIBLE : GONE);
        name.setVisibility(visible ? GONE : VISIBLE);
        switchView.setVisibility(!visible && hasSwitch ? VISIBLE : GONE);
    }

    private void showSwitch() {
        hasSwitch = true;
        switchView.setVisibility(loadingShown ? GONE : VISIBLE);
    }

    public void setSwitchSelected(boolean selected) {
        showSwitch();
        switchView.setSelected(selected);
    }

    public boolean isSwitchSelected() {
        return switchView.isSelected();
    }

    public void setOnSwitchClickListener(final OnSwitchClickListener listener) {
        showSwitch();
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommonTitleClick(v);
                }
            }
        });
    }

    /** The switch takes the given id, so that one listener tells the rows' switches apart. */
    public void setSwitchClickListener(OnSwitchClickListener listener, int switchId) {
        switchView.setId(switchId);
        setOnSwitchClickListener(listener);
    }

    public void setImageUrl(String url, String snCode) {
        image.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(url)) {
            setDefaultImage();
        } else {
            ImageLoader.getInstance().displayImage(url, image);
        }
    }

    public void setImage(String url, String snCode) {
        setImageUrl(url, snCode);
    }

    public void setDefaultImage() {
        image.setVisibility(VISIBLE);
        image.setImageResource(R.drawable.common_defaultcover_small);
    }

    /** Enabled rows are clickable and drawn fully; disabled ones are greyed and ignore taps. */
    public void setItemEnable(boolean enable) {
        setIteEnableWithoutClickEnable(enable);
        setClickable(enable);
        switchView.setEnabled(enable);
    }

    /** Greys the row (or not) and leaves its clickability as it is. */
    public void setIteEnableWithoutClickEnable(boolean enable) {
        setAlpha(enable ? 1f : 0.5f);
    }

    public void setItemClickable(boolean clickable) {
        setClickable(clickable);
        switchView.setEnabled(clickable);
    }

    private void showState(int textId) {
        setLoadingVisible(false);
        switchView.setVisibility(GONE);
        sub.setVisibility(GONE);
        name.setText(textId);
        setItemEnable(false);
    }

    public void setItemOffline() {
        showState(R.string.common_item_offline_p8b);
    }

    public void setOffline() {
        setItemOffline();
    }

    public void setOfflineMode() {
        setItemOffline();
    }

    public void showOffline() {
        setItemOffline();
    }

    public void setItemForbidden() {
        showState(R.string.common_item_forbidden_p8b);
    }

    public void setDisabledMode() {
        setItemEnable(false);
    }

    public void disable() {
        setItemEnable(false);
    }

    public void showNoAuthority() {
        showState(R.string.common_item_no_authority_p8b);
    }
}
