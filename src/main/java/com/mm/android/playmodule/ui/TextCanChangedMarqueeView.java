/*
 * Shows two lines of text in a ViewFlipper that swaps between them on a timer, with in and out
 * animations, and lets each line's text be changed in place. The constructor reads styling and
 * timing from XML attributes and sets the flip interval and animations. refreshNotices then
 * rebuilds one TextView per slot of the fixed two-slot notices array and starts flipping. The
 * setters write into that array and, once refreshNotices has created the views, also update the
 * matching TextView found by its index tag, so text set before the first refresh appears only when
 * refreshNotices runs.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.playmodule.R;

public class TextCanChangedMarqueeView extends ViewFlipper {

    //消息内容
    private final String[] notices = new String[2];

    //上下切换的时间间隔，可以设置界面属性mvAnimDuration来改变动画时长。
    private int interval = 2000;
    // 动画时长
    private int animDuration = 500;
    //文字大小和颜色
    private int textSize = 14;
    private int textColor = Color.WHITE;
    // 是否单行显示
    private boolean singleLine = false;
    // 显示在TV上的位置
    private int gravity = Gravity.CENTER;

    private Context context;


    public TextCanChangedMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    /**
     * defStyle is 0 from the only constructor, so values come from the layout attributes or the
     * field defaults.
     */
    private void applyAttributes(Context context, AttributeSet attrs,
                                 int defStyle) {
        this.context = context;
        // Both slots start as empty text so refreshNotices has a string for each slot even if no
        // setter ran.
        this.notices[0] = "";
        this.notices[1] = "";

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyle, 0);
        // Read from mvInterval and passed to setFlipInterval in milliseconds; the default is 2000.
        this.interval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, this.interval);
        // Recorded so the animation resources keep their own durations unless the layout sets
        // mvAnimDuration.
        boolean hasSetDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        this.singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        this.animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, this.animDuration);
        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // getDimension returns pixels, which are turned back into sp because
            // setTextSize(float) reads its argument as sp; without the attribute, the default 14
            // is already sp.
            this.textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, this.textSize);
            this.textSize = ScreenUtils.px2sp(this.context, textSize);
        }
        this.textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, this.textColor);
        int gravityVal = typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0);
        // 1 gives centered text, 2 gives right-aligned and vertically centered text; 0 or any
        // other value keeps the CENTER default.
        switch (gravityVal) {
            case 1:
                this.gravity = Gravity.CENTER;
                break;
            case 2:
                this.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }

        typedArray.recycle();

        //设置自动滚动的时间间隔
        setFlipInterval(this.interval);
        //入场动画
        Animation animIn = AnimationUtils.loadAnimation(this.context, R.anim.play_module_anim_marquee_in);
        if (hasSetDuration) {
            animIn.setDuration(this.animDuration);
        }
        setInAnimation(animIn);
        //出场动画
        Animation animOut = AnimationUtils.loadAnimation(this.context, R.anim.play_module_anim_marquee_out);
        if (hasSetDuration) {
            animOut.setDuration(this.animDuration);
        }
        setOutAnimation(animOut);
    }

    public void refreshNotices() {
        // Old children are removed first so repeated calls don't stack views, and tags 0 and 1
        // then point only at the new TextViews.
        removeAllViews();
        if (notices == null || notices.length == 0) {
            return;
        }

        for (int i = 0; i < notices.length; i++) {
            addView(createNoticeView(notices[i], i));
        }

        // With the two-slot array, this starts the timer-driven flipping.
        if (notices.length > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    private TextView createNoticeView(final String notice, int i) {
        TextView tv = new TextView(context);
        tv.setGravity(gravity);
        tv.setText(notice);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        tv.setSingleLine(singleLine);
        // Long text is cut with an ellipsis at the end; it does so on one line only when
        // mvSingleLine is set.
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTag(i);
        return tv;
    }

    public void setFirstNotice(String content) {
        notices[0] = content;
        // findViewWithTag compares with equals, so the boxed Integer 0 set in createNoticeView
        // matches; before refreshNotices runs it finds nothing and only the array changes.
        TextView tv = (TextView) findViewWithTag(0);
        if (tv != null) {
            tv.setText(content);
        }
    }

    public void setSecondNotice(String content) {
        notices[1] = content;
        TextView tv = (TextView) findViewWithTag(1);
        if (tv != null) {
            tv.setText(content);
        }
    }

    public String getSecondNotice() {
        if (notices.length <= 1)
            return "";
        return notices[1];
    }
}
