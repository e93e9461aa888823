/*
 * Draws a horizontally scrollable line chart of counts, one column per value, with a label under
 * each column and a vertical gradient gridline. setData stores labels, the scale and values, then
 * forces measure and layout so the view is wide enough for every point. onDraw walks the columns
 * across that width: it optionally fills the area under the line, joins consecutive points, and
 * draws each point. A point within xStep / 2 of (touchX, touchY) is highlighted and its value
 * written beside it. toPixelY turns a value into a canvas y using baselineY, yUnit and
 * maxValues[1].
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;

public class ChartViewSensor extends View {

    /**
     * These strings go through Color.parseColor on every draw. Only the parses inside the
     * per-column try are caught, so a bad lineColor or areaColor fails the whole draw.
     */
    public String lineColor        = "#1ecdde";
    public String highlightColor   = "#ff6833";
    public String fillBottomColor  = "#dddddd";
    public String fillTopColor     = "#FFFFFF";
    public String textColor        = "#666666";// 文字颜色
    public String areaColor        = "#258fc70e";

    public Paint paint             = new Paint();

    public int xStart              = 40;      // x坐标原点
    public int baselineY           = 210;     // y坐标原点，所有点以基准线为在y轴原点，画布y越大，图形越往下
    public int xStep               = 80;      // 每格代表的x刻度（像素）
    public int yUnit               = 30;      // 每格代表的y刻度（像素）
    public int chartWidth          = 180;     // 图表宽度（像素）
    public int chartHeight         = 160;     // 图表高度（像素）

    protected float[] values;
    /**
     * labels[i] is drawn under column i. onDraw reads one label for every column that fits the
     * view's width, not only for as many columns as there are values.
     */
    protected String[] labels;                // 横轴每格数据
    /**
     * toPixelY reads only index 1 and divides by it.
     */
    protected float[] maxValues;              // 纵轴刻度值，下标1为每格对应的数值

    protected float textSize                  = 0; // 字体
    /**
     * Nothing in this class writes touchX or touchY. onDraw only compares each point against them.
     */
    public float touchX;                  // 触摸X坐标
    public float touchY;                  // 触摸Y坐标

    private Context context;

    protected final int screenWidth;
    protected final int halfWidth;

    /**
     * setPathVisible does not invalidate, so a change appears on the next redraw.
     */
    private boolean pathVisible               = false; // 是否填充折线下方区域

    public ChartViewSensor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(this.context);
        halfWidth = screenWidth / 2;
        chartWidth = screenWidth;
        chartHeight = halfWidth;
        xStart = getResources().getDimensionPixelOffset(
                R.dimen.chartview_xpoint);
        // Example: chartHeight 540 with chartview_ypoint_to_bottom 60 gives a baseline at y = 480,
        // where value 0 is drawn.
        baselineY = chartHeight
                - getResources().getDimensionPixelOffset(
                        R.dimen.chartview_ypoint_to_bottom);
        textSize = getResources().getDimensionPixelOffset(
                R.dimen.chartview_text_size);
        // Fits six columns between the left and right margins. A 1080-pixel screen with xStart 60
        // gives (1080 - 120) / 6 = 160 pixels per column.
        xStep = (chartWidth - xStart * 2) / 6;
        yUnit = chartHeight / 3;
    }
    
    /**
     * Recomputes the xStep formula from the current screen width and resources instead of reading
     * the field.
     */
    public int getXScale() {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int xPoint = getResources().getDimensionPixelOffset(
                R.dimen.chartview_xpoint);
        return (screenWidth - 2 * xPoint) / 6;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the incoming specs. Without data the width assumes 24 columns; with data it
        // allows one column per value. Either way one more column is added, so 24 values at xStep
        // 160 measure 25 * 160 = 4000 pixels wide.
        int width = xStep * 24;
        if (values != null) {
            width = values.length * xStep;
        }
        width += xStep;
        setMeasuredDimension(width, halfWidth);
    }

    /**
     * values must not be null, because its length is read. When it has entries, this method
     * measures and lays the view out at once, at least screen wide. That sets getWidth(), which
     * bounds onDraw's column loop. onMeasure ignores the raw ints handed to measure().
     */
    public void setData(String[] labels, float[] maxValues, float[] values) {
        this.labels = labels;
        this.maxValues = maxValues;
        this.values = values;
        this.invalidate();
        if (this.values.length > 0) {
            // Example: 5 values at xStep 160 give 830 pixels, which is below a 1080 screen, so the
            // width becomes 1080.
            int width = values.length * xStep + 30;
            if (width < screenWidth) {
                width = screenWidth;
            }
            int height = halfWidth;
            measure(width, height);
            layout(0, 0, width, height);
        }
    }

    public void setPathVisible(boolean pathVisible) {
        this.pathVisible = pathVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints an opaque white background, whereas the left-hand label views clear to
        // transparent.
        canvas.drawColor(Color.WHITE);

        paint.setStyle(Paint.Style.FILL); // 设置实心
        paint.setAntiAlias(true);// 抗锯齿
        paint.setColor(Color.parseColor(lineColor));
        paint.setTextSize(textSize);

        // 填充折线下方区域
        if (values != null && values.length > 1 && pathVisible) {
            paint.setColor(Color.parseColor(areaColor));
            Path path = new Path();
            path.moveTo(xStart, baselineY);
            for (int i = 0; i < values.length; i++) {
                path.lineTo(xStart + i * xStep, toPixelY(values[i]));
            }
            path.lineTo(xStart + (values.length - 1) * xStep, baselineY);
            canvas.drawPath(path, paint);
        }

        // Runs one pass per column across the laid-out width, not just values.length. A column
        // past the end of labels or values throws an index error. The catch logs it and skips the
        // rest of that column, including its gridline.
        for (int i = 0; i * xStep < getWidth(); i++) {
            try {
                paint.setColor(Color.parseColor(textColor));
                // Shifts the label 10 pixels left of the column and places it chartview_x_to_top
                // below the baseline.
                canvas.drawText(labels[i],
                        xStart + i * xStep - 10,
                        baselineY
                                + getResources().getDimensionPixelOffset(
                                        R.dimen.chartview_x_to_top), paint);
                paint.setColor(Color.parseColor(this.lineColor));
                // Joins this column's point to the previous one, so the first column draws no
                // segment.
                if (values != null && i > 0
                        && toPixelY(values[i - 1]) != -999
                        && toPixelY(values[i]) != -999) {
                    canvas.drawLine(xStart + (i - 1) * xStep,
                            toPixelY(values[i - 1]), xStart + i * xStep,
                            toPixelY(values[i]), paint);
                }
                // The hit test uses a circle of radius xStep / 2 around the point.
                if (values != null
                        && isTouching(xStart + i * xStep, toPixelY(values[i]),
                                touchX, touchY)) {
                    // 点击后的点
                    paint.setColor(Color.parseColor(this.highlightColor));
                    canvas.drawCircle(
                            xStart + i * xStep,
                            toPixelY(values[i]),
                            getResources().getDimensionPixelOffset(
                                    R.dimen.chartview_radius), paint);
                    // 点击后的点的数据 处理字符串长度
                    if (touchY < 50) {
                        // The text is the value rounded to a whole number plus the 次 suffix.
                        // Canvas y grows downward, so adding chartview_degree puts the text below
                        // the point. That is used when touchY is under 50 and in the general case;
                        // a touch within 50 pixels of the baseline puts the text above the point
                        // instead.
                        canvas.drawText(
                                String.format("%.0f", values[i]) + "次",
                                xStart + i * xStep,
                                toPixelY(values[i])
                                        + getResources()
                                                .getDimensionPixelOffset(
                                                        R.dimen.chartview_degree),
                                paint);
                    } else if (Math.abs(touchY - baselineY) < 50) {
                        canvas.drawText(
                                String.format("%.0f", values[i]) + "次",
                                xStart + i * xStep,
                                toPixelY(values[i])
                                        - getResources()
                                                .getDimensionPixelOffset(
                                                        R.dimen.chartview_degree),
                                paint);
                    } else {
                        canvas.drawText(
                                String.format("%.0f", values[i]) + "次",
                                xStart + i * xStep,
                                toPixelY(values[i])
                                        + getResources()
                                                .getDimensionPixelOffset(
                                                        R.dimen.chartview_degree),
                                paint);
                    }
                } else {
                    // Points that are not highlighted are drawn as lineColor circles of the same
                    // radius.
                    paint.setColor(Color.parseColor(lineColor));
                    if (values != null) {
                        canvas.drawCircle(
                                xStart + i * xStep,
                                toPixelY(values[i]),
                                getResources().getDimensionPixelOffset(
                                        R.dimen.chartview_radius), paint);
                    }
                }

                // Builds each column's gridline from two gradient lines. The first runs from the
                // baseline up to baselineY / 2, shading from fillTopColor to fillBottomColor. The
                // second starts at baselineY / 2 + 1 and shades back, so the line is palest at
                // both ends. Its top end, baselineY - chartHeight, equals minus
                // chartview_ypoint_to_bottom, so it lies at or above the view's top edge.
                Paint grayPaint = new Paint();
                LinearGradient grayGradient = new LinearGradient(xStart + i
                        * xStep, baselineY, xStart + i * xStep, baselineY / 2,
                        Color.parseColor(fillTopColor),
                        Color.parseColor(fillBottomColor), Shader.TileMode.MIRROR);
                grayPaint.setShader(grayGradient);
                canvas.drawLine(xStart + i * xStep, baselineY,
                        xStart + i * xStep, baselineY / 2, grayPaint);

                Paint bluePaint = new Paint();
                LinearGradient blueGradient = new LinearGradient(xStart + i
                        * xStep, baselineY / 2 + 1, xStart + i * xStep,
                        baselineY - chartHeight,
                        Color.parseColor(fillBottomColor),
                        Color.parseColor(fillTopColor), Shader.TileMode.MIRROR);
                bluePaint.setShader(blueGradient);
                canvas.drawLine(xStart + i * xStep, baselineY / 2 + 1,
                        xStart + i * xStep, baselineY - chartHeight, bluePaint);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a value to a canvas y. Zero sits on the baseline, and any other value rises yUnit
     * pixels per maxValues[1] units. With baselineY 480, yUnit 180, maxValues[1] 10 and value 5
     * the result is 480 - 180 * 5 / 10 = 390.
     */
    private float toPixelY(float value) {
        if (value == 0) {
            try {
                value = baselineY;
            } catch (Exception e) {
                value = -999;
            }
        } else {
            try {
                // If maxValues is null or has no index 1, the catch leaves value as passed in, and
                // that is returned.
                value = baselineY - yUnit * value / maxValues[1];
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * 判断一个点是否在圆内
     */
    private boolean isTouching(float cX, float cY, float x, float y) {
        // A radius of half a column means neighbouring hit circles touch but do not overlap.
        float r = xStep / 2f;

        float a, b;
        a = x - cX;
        b = y - cY;
        if (a * a + b * b < r * r)
            return true;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims only ACTION_DOWN and returns false for every other action. No touch coordinate is
        // recorded here.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        default:
            return false;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    };
}
