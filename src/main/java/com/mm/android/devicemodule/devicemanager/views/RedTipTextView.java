/*
 * Text view that can draw a filled red dot in its top-right corner, switched on by the
 * redTipVisible XML attribute or by setRedTipVisible.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mm.android.devicemodule.R;

public class RedTipTextView extends AppCompatTextView {
    private Paint paint;
    private boolean redTipVisible;

    public RedTipTextView(Context context) {
        super(context);
        init(null);
    }

    public RedTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RedTipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Without attributes, or with the attribute absent, the dot starts hidden; the paint is built
     * here once and reused by every onDraw.
     */
    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RedTipTextView);
            redTipVisible = typedArray.getBoolean(R.styleable.RedTipTextView_redTipVisible, false);
            typedArray.recycle();
        }
        //实例化画笔
        paint = new Paint();
        //设置画笔的颜色
        paint.setColor(Color.RED);
        //设置画笔是否抗锯齿的
        paint.setAntiAlias(true);
        //设置绘制的时候抖动
        paint.setDither(true);
        //设置样式
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot is drawn after the text so it sits on top. With a right padding of 15 px,
        // integer division gives centre (width - 7, 7) and radius 7, keeping it inside the
        // padding.
        if (redTipVisible) {
            int width = getWidth();
            int padding = getPaddingRight();
            //在右上角的右内边距区域绘制红点,直径等于右内边距
            canvas.drawCircle(width - getPaddingRight() / 2, padding / 2, padding / 2, paint);
        }
    }

    public void setRedTipVisible(boolean visible) {
        redTipVisible = visible;
        // Invalidating makes onDraw run again with the new flag.
        invalidate();
    }
}
