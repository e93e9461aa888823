/*
 * Builds a 48dp title bar in code from four TextViews kept in one array, where each view's index
 * is also its tag and the id passed to the listener. Indexes 0 and 3 sit at the left and right
 * edges; 1 and 2 sit side by side in a row centred in the bar. initView and the single-item
 * setters load a resource into a view through setResource, which picks text or icon and hides the
 * view for 0. Checked and enabled states are set per id through getTitleView, which gives null for
 * ids outside 0 to 3, so those change nothing.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * A title bar whose middle is a switch of two tabs: the left item (id 0), the first tab (1), the
 * second tab (2) and the right item (3). Tabs and items show a text or an icon, whichever resource
 * they are given; a checked tab is shown selected. Taps reach the listener with the id; disabled
 * ones are ignored.
 */
public class CommonSwitchTitle extends RelativeLayout implements View.OnClickListener {

    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    public interface TitleClickListener extends OnTitleClickListener {
    }

    /**
     * Indexed by item id; the order must match the tags set in the constructor and the positions
     * used when the views are added.
     */
    private final TextView[] items = new TextView[4];
    private final View bottomDivider;
    private OnTitleClickListener listener;

    public CommonSwitchTitle(Context context) {
        this(context, null);
    }

    public CommonSwitchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = dp(48);
        setMinimumHeight(height);
        // A background given in layout XML is kept; the default colour is used only when none was
        // set.
        if (getBackground() == null) {
            setBackgroundResource(R.color.mobile_common_title_bg);
        }
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(context);
            item.setTag(i);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(12), 0, dp(12), 0);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 1 || i == 2 ? 16 : 15);
            // A colour state list, so the text colour can follow the view's state as setSelected
            // and setEnabled change it.
            item.setTextColor(getResources().getColorStateList(R.color.mobile_common_switch_title_text));
            item.setOnClickListener(this);
            items[i] = item;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(items[0], lp);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(items[3], lp);
        LinearLayout tabs = new LinearLayout(context);
        tabs.setGravity(Gravity.CENTER);
        tabs.addView(items[1], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        tabs.addView(items[2], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height));
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(CENTER_IN_PARENT);
        addView(tabs, lp);
        bottomDivider = new View(context);
        bottomDivider.setBackgroundResource(R.color.mobile_common_title_divider);
        // Half a dp can round to zero pixels, e.g. 0.5 × 0.75 + 0.5 = 0.875, cast to 0, so at
        // least one pixel is kept.
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        // A top margin of 48dp puts the divider just under the row of items.
        lp.topMargin = height;
        addView(bottomDivider, lp);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 48dp at density 2.625 gives 126.5, cast to 126.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v.isEnabled()) {
            // The tag is the item's index, set in the constructor.
            listener.onCommonTitleClick((Integer) v.getTag());
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /** Left icon, right icon and the resources (texts or icons) of the two tabs; 0 for none. */
    public void initView(int leftId, int rightId, int tab1Id, int tab2Id) {
        setResource(items[0], leftId);
        setResource(items[3], rightId);
        setResource(items[1], tab1Id);
        setResource(items[2], tab2Id);
    }

    public void setTitleIcons(int leftId, int rightId, int tab1Id, int tab2Id) {
        initView(leftId, rightId, tab1Id, tab2Id);
    }

    private void setResource(TextView item, int resId) {
        boolean text = false;
        if (resId != 0) {
            try {
                // Only a resource of type string is shown as text; any other non-zero id, or one
                // the resources cannot name, is used as an icon.
                text = "string".equals(getResources().getResourceTypeName(resId));
            } catch (Resources.NotFoundException e) {
                text = false;
            }
        }
        if (text) {
            item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            item.setText(resId);
        } else {
            item.setText("");
            item.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
        // Zero clears text and icon and hides the item; any other id shows it.
        item.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public View getTitleView(int id) {
        return id >= 0 && id < items.length ? items[id] : null;
    }

    public void setTitleChecked(boolean checked, int id) {
        View view = getTitleView(id);
        if (view != null) {
            view.setSelected(checked);
        }
    }

    public void setTitleEnabled(boolean enabled, int id) {
        View view = getTitleView(id);
        if (view != null) {
            view.setEnabled(enabled);
            // Half opacity marks a disabled item; onClick also skips it.
            view.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    public void setIconLeft(int iconId) {
        setResource(items[0], iconId);
    }

    public void setIconRight(int iconId) {
        setResource(items[3], iconId);
    }

    public void setTitleLeft(int resId) {
        setResource(items[0], resId);
    }

    public void setTitleRight(int resId) {
        setResource(items[3], resId);
    }

    public void setVisibleBottomDivider(int visibility) {
        bottomDivider.setVisibility(visibility);
    }
}
