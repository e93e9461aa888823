/*
 * Builds a 48dp title bar in code: a left row holding ID_LEFT then ID_LEFT2, a right row holding
 * ID_RIGHT2 then ID_RIGHT, a vertical centre layout with the title, and a divider below. newItem
 * makes each item, tags it with its id and starts it hidden. Later changes go through setIcon,
 * setItemText or setItemResource, which set content and visibility together. The setters taking
 * three ids all forward to initView; those taking one id find the view through itemOf, so an
 * unknown id changes nothing and reads as disabled.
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
 * The title bar of the app's screens: a left item and a second left item, the centred title, a
 * right item and a second right item, and a divider line at the bottom. Each item shows an icon or
 * a text; an item given neither (resource 0) is hidden. A tap on an item reaches the listener with
 * the item's id: ID_LEFT 0, ID_LEFT2 1, ID_RIGHT 2, ID_RIGHT2 3. A disabled item is drawn at half
 * opacity and does not react.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    /**
     * These values are the tags set on the items and the ids passed to the listener and to itemOf.
     */
    public static final int ID_LEFT = 0;
    public static final int ID_LEFT2 = 1;
    public static final int ID_RIGHT = 2;
    public static final int ID_RIGHT2 = 3;

    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    public interface CommonTitleListener extends OnTitleClickListener {
    }

    protected TextView leftView;
    protected TextView left2View;
    protected TextView centerView;
    protected TextView rightView;
    protected TextView right2View;
    protected View bottomLine;
    /**
     * Vertical, so a subclass can add lines under the title.
     */
    protected LinearLayout centerLayout;

    private OnTitleClickListener listener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    /**
     * Both shorter constructors end here, with defStyleAttr 0.
     */
    public CommonTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int height = dp(48);
        setMinimumHeight(height);
        // A background given in layout XML is kept.
        if (getBackground() == null) {
            setBackgroundResource(R.color.mobile_common_title_bg);
        }

        LinearLayout leftLayout = new LinearLayout(context);
        // The left row gets an id so the divider can be placed below it.
        leftLayout.setId(R.id.mobile_common_title_left_layout);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftLayout, lp);
        // Each item gets its view id here and, through newItem, its ID_ tag.
        leftView = newItem(R.id.mobile_common_title_left, ID_LEFT);
        left2View = newItem(R.id.mobile_common_title_left2, ID_LEFT2);
        leftLayout.addView(leftView);
        leftLayout.addView(left2View);

        LinearLayout rightLayout = new LinearLayout(context);
        rightLayout.setId(R.id.mobile_common_title_right_layout);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightLayout, lp);
        rightView = newItem(R.id.mobile_common_title_right, ID_RIGHT);
        right2View = newItem(R.id.mobile_common_title_right2, ID_RIGHT2);
        // Added before rightView, so rightView ends at the bar's right edge and the second right
        // item sits inside it.
        rightLayout.addView(right2View);
        rightLayout.addView(rightView);

        // Centred on the whole bar, whatever the width of the side rows.
        centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setGravity(Gravity.CENTER);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(centerLayout, lp);
        centerView = new TextView(context);
        centerView.setId(R.id.mobile_common_title_center);
        centerView.setSingleLine(true);
        centerView.setGravity(Gravity.CENTER);
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerView.setTextColor(getResources().getColor(R.color.mobile_common_title_text));
        // Limits the title to 200dp; setChangeCenterWidthForWebView changes this limit.
        centerView.setMaxWidth(dp(200));
        centerLayout.addView(centerView);

        bottomLine = new View(context);
        bottomLine.setBackgroundResource(R.color.mobile_common_title_divider);
        // Math.max keeps the divider at least one pixel high when half a dp rounds to zero, e.g.
        // density 0.75 gives 0.875, cast to 0.
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)));
        // The left row is 48dp high, so the divider lands just under the bar's content.
        lp.addRule(BELOW, R.id.mobile_common_title_left_layout);
        addView(bottomLine, lp);
    }

    private TextView newItem(int viewId, int itemId) {
        TextView item = new TextView(getContext());
        item.setId(viewId);
        item.setTag(itemId);
        item.setGravity(Gravity.CENTER);
        // With this and the full-height params below, even an icon-only item takes at least 48dp
        // by the row's height.
        item.setMinWidth(dp(48));
        item.setPadding(dp(12), 0, dp(12), 0);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setTextColor(getResources().getColor(R.color.mobile_common_title_text));
        item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Every item starts hidden until a resource or text is given to it.
        item.setVisibility(GONE);
        item.setOnClickListener(this);
        return item;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 48dp at density 2.625 gives 126.5, cast to 126.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Only the items carry an Integer tag; the isEnabled check keeps a disabled item silent.
        if (listener != null && v.getTag() instanceof Integer && v.isEnabled()) {
            listener.onCommonTitleClick((Integer) v.getTag());
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        // Null turns click reporting off.
        this.listener = listener;
    }

    /**
     * Sets the left item, the right item (each an icon, or a text for a string resource) and the
     * title text (each resource 0 for none).
     */
    public void initView(int leftIconId, int rightIconId, int titleId) {
        setItemResource(leftView, leftIconId);
        setItemResource(rightView, rightIconId);
        // Zero clears the title rather than keeping the old text.
        if (titleId != 0) {
            centerView.setText(titleId);
        } else {
            centerView.setText("");
        }
    }

    /**
     * Same as initView; the setters down to setupTitle are further names for it.
     */
    public void init(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void initTitle(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void initTitleView(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setButtons(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setLeftIcon(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setTitle(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setTitleBar(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setTitleButtons(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setTitleConfig(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setTitleContent(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setTitleIcons(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setTitleInfo(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setTitleResources(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setup(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    public void setupTitle(int leftIconId, int rightIconId, int titleId) {
        initView(leftIconId, rightIconId, titleId);
    }

    /**
     * Maps an ID_ constant to its view; any other value gives null, which every caller checks.
     */
    protected TextView itemOf(int id) {
        switch (id) {
            case ID_LEFT:
                return leftView;
            case ID_LEFT2:
                return left2View;
            case ID_RIGHT:
                return rightView;
            case ID_RIGHT2:
                return right2View;
            default:
                return null;
        }
    }

    /** Shows the icon on the item, or hides the item for 0. */
    protected void setIcon(TextView item, int iconId) {
        // The text is cleared so an item that earlier had a text shows only the icon.
        item.setText("");
        item.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        // Zero hides the item; any other id shows it.
        item.setVisibility(iconId == 0 ? GONE : VISIBLE);
    }

    /** Shows the text on the item, or hides the item for an empty text. */
    protected void setItemText(TextView item, CharSequence text) {
        item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        item.setText(text);
        // Null and empty text both hide the item.
        item.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /** A drawable resource is shown as the item's icon, a string resource as its text. */
    protected void setItemResource(TextView item, int resId) {
        // Zero goes to setIcon, which hides the item; a string resource becomes text, anything
        // else an icon.
        if (resId != 0 && isStringResource(resId)) {
            // getText keeps any styling of the string resource.
            setItemText(item, getResources().getText(resId));
        } else {
            setIcon(item, resId);
        }
    }

    private boolean isStringResource(int resId) {
        try {
            // An id the resources cannot resolve counts as not a string, so it goes to setIcon.
            return "string".equals(getResources().getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /**
     * Unlike setTitleLeft, this always treats the id as an icon.
     */
    public void setIconLeft(int iconId) {
        setIcon(leftView, iconId);
    }

    public void setIconLeft2(int iconId) {
        setIcon(left2View, iconId);
    }

    public void setIconRight(int iconId) {
        setIcon(rightView, iconId);
    }

    public void setIconRight2(int iconId) {
        setIcon(right2View, iconId);
    }

    public void setTitleLeft(int resId) {
        setItemResource(leftView, resId);
    }

    public void setTitleRight(int resId) {
        setItemResource(rightView, resId);
    }

    public void setTitleTextRight(String text) {
        // Hides the right item for a null or empty text.
        setItemText(rightView, text);
    }

    public void setTitleTextRight(int textId) {
        setItemResource(rightView, textId);
    }

    public void setTitleTextCenter(String text) {
        centerView.setText(text);
    }

    public void setTitleTextCenter(int textId) {
        // Zero clears the title.
        centerView.setText(textId == 0 ? "" : getResources().getText(textId));
    }

    public void setTitleCenter(int textId) {
        setTitleTextCenter(textId);
    }

    public void setTextColorCenter(int colorId) {
        centerView.setTextColor(getResources().getColor(colorId));
    }

    public void setTextColorLeft(int colorId) {
        leftView.setTextColor(getResources().getColor(colorId));
    }

    public void setTextColorRight(int colorId) {
        rightView.setTextColor(getResources().getColor(colorId));
    }

    public TextView getTextViewRight() {
        return rightView;
    }

    public TextView getTextViewRight2() {
        return right2View;
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not visible.
     */
    public boolean isIconLeftVisible() {
        return leftView.getVisibility() == VISIBLE;
    }

    /**
     * These setters change only visibility; an item shown with neither text nor icon appears as an
     * empty 48dp space.
     */
    public void setVisibleLeft(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setVisibleLeft2(int visibility) {
        left2View.setVisibility(visibility);
    }

    public void setVisibleRight(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setVisibleRight2(int visibility) {
        right2View.setVisibility(visibility);
    }

    public void setVisibleCenter(int visibility) {
        centerView.setVisibility(visibility);
    }

    public void setVisibleBottom(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    /** Enables or disables the item with the given id (disabled: half opacity, no clicks). */
    public void setTitleEnabled(boolean enabled, int id) {
        TextView item = itemOf(id);
        if (item != null) {
            item.setEnabled(enabled);
            // Half opacity marks a disabled item; onClick checks isEnabled, so it reports no taps.
            item.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    public void setButtonEnabled(boolean enabled, int id) {
        // Further names for setTitleEnabled; setTitleRightEnabled also takes any id, not only the
        // right one.
        setTitleEnabled(enabled, id);
    }

    public void setItemEnabled(boolean enabled, int id) {
        setTitleEnabled(enabled, id);
    }

    public void setIconEnable(boolean enabled, int id) {
        setTitleEnabled(enabled, id);
    }

    public void setTitleRightEnabled(boolean enabled, int id) {
        setTitleEnabled(enabled, id);
    }

    public boolean isTitleEnabled(int id) {
        TextView item = itemOf(id);
        // An unknown id reads as disabled.
        return item != null && item.isEnabled();
    }

    public boolean isItemEnabled(int id) {
        return isTitleEnabled(id);
    }

    public void setButtonVisible(boolean visible, int id) {
        // Visibility only; the item's text or icon is left as it is.
        TextView item = itemOf(id);
        if (item != null) {
            item.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setTitleButtonVisible(boolean visible, int id) {
        setButtonVisible(visible, id);
    }

    public void setTitleItemVisible(boolean visible, int id) {
        setButtonVisible(visible, id);
    }

    /**
     * Web pages get long titles: when set, the centred title may use the width between the left
     * and right items instead of the normal 200dp.
     */
    public void setChangeCenterWidthForWebView(boolean change) {
        // Example: width 1080px at density 2 gives 1080 - 384 = 696px, against 400px for the
        // normal 200dp. The screen width is read only when this is called.
        centerView.setMaxWidth(change ? getResources().getDisplayMetrics().widthPixels - dp(2 * 96) : dp(200));
    }

    public void setTitleRight2(int resId) {
        setItemResource(right2View, resId);
    }
}
