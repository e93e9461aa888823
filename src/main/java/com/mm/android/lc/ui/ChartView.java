/*
 * Draws a horizontally scrollable line chart sized from the screen width. The view is half the
 * screen width tall, and xStep fits six steps between the side margins. setData stores labels,
 * scale and values and forces a measure and layout wide enough for every value. onDraw walks the
 * columns, drawing the label, the segment from the previous point, the point itself (highlighted
 * with its value when near touchX/touchY) and a two-part gradient grid line. valueToY maps a value
 * to y with scale[1] as the reference.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.utils.ScreenUtils;

public class ChartView extends View {
    /**
     * Read once at construction; all sizes below derive from it.
     */
    protected final int screenWidth;
    protected final int viewHeight;
    public String lineColor = "#1ecdde";
    public String pointColor = "#ff6833";
    public String gridColor = "#dddddd";
    public String fillColor = "#FFFFFF";
    public String labelColor = "#666666";
    public Paint paint = new Paint();
    /**
     * Defaults for xOffset through chartHeight are all replaced in the constructor.
     */
    public int xOffset = 40;
    public int graphBottom = 210;
    public int xStep = 80;
    public int yScale = 30;
    public int width = 180;
    public int chartHeight = 160;
    /**
     * Point near which a column is highlighted; starts at 0,0.
     */
    public float touchX, touchY;
    protected float textSize = 0;
    /**
     * values pair with labels by index; scale[1] is the reference value for the y mapping.
     */
    protected float[] values;
    protected float[] scale;
    private Context context;
    private String[] labels;

    private Paint leftPaint;
    private Paint rightPaint;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.screenWidth = ScreenUtils.getScreenWidth(context);
        // Height is half the screen width, e.g. 1080 gives 540.
        this.viewHeight = screenWidth / 2;
        this.width = screenWidth;
        this.chartHeight = viewHeight;
        this.xOffset = getResources().getDimensionPixelOffset(R.dimen.chartview_xpoint);
        // Baseline y for a value of 0, raised from the bottom by a dimension resource.
        this.graphBottom = chartHeight - getResources().getDimensionPixelOffset(R.dimen.chartview_ypoint_to_bottom);
        this.textSize = getResources().getDimensionPixelOffset(R.dimen.chartview_text_size);
        // Six steps between the side margins: screen 1080 with xOffset 60 gives (1080 - 120) / 6 =
        // 160.
        this.xStep = (width - xOffset * 2) / 6;
        // A value equal to scale[1] is drawn yScale pixels above graphBottom.
        this.yScale = chartHeight / 3;
        leftPaint = new Paint();
        rightPaint = new Paint();
    }

    /**
     * Recomputes xStep's formula from the current screen width and resources.
     */
    public int getXScale() {
        int x = ScreenUtils.getScreenWidth(context) - getResources().getDimensionPixelOffset(R.dimen.chartview_xpoint) * 2;
        return (x) / 6;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no data the view is 31 steps wide; with data it is one step per value plus a
        // quarter step.
        int w = xStep * 31;
        if (values != null)
            w = (values.length) * xStep + xStep / 4;
        int h = viewHeight;
        setMeasuredDimension(w, h);
    }

    /**
     * All three arrays are stored as given; values must be non-null since its length is read.
     * Example: 10 values with xStep 160 give w 1640 and a laid-out width of 1560; 3 values give
     * 520, raised to the screen width.
     */
    public void setData(String[] d, float[] s, float[] v) {
        labels = d;
        scale = s;
        values = v;
        invalidate();
        if (values.length > 0) {
            int w = values.length * xStep + xStep / 4;
            if (w < screenWidth)
                w = screenWidth;
            // onMeasure ignores the requested sizes and sets its own width and height, while
            // layout uses w minus half a step.
            measure(w - xStep / 2, viewHeight);
            layout(0, 0, w - xStep / 2, viewHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(lineColor));
        paint.setTextSize(textSize);
        // Column count follows the view width: 1560 / 160 allows i 0 through 9. Each column sits
        // in its own try, so an index past the arrays ends that column only.
        for (int i = 0; i * xStep < getWidth(); i++) {

            try {
                paint.setColor(Color.parseColor(labelColor));
                canvas.drawText(labels[i], xOffset + xStep * i - 10,
                        graphBottom + getResources().getDimensionPixelOffset(R.dimen.chartview_x_to_top), paint);
                paint.setColor(Color.parseColor(lineColor));

                // 连线
                if (i > 0) {
                    // A segment is drawn only when neither end maps to the -999 marker.
                    if (valueToY(values[i - 1]) != -999.0f && valueToY(values[i]) != -999.0f) {
                        canvas.drawLine(xOffset + xStep * (i - 1), valueToY(values[i - 1]), xOffset + xStep * i,
                                valueToY(values[i]), paint);
                    }
                }

                // Within half a step of the touch point, the dot is drawn in pointColor with its
                // value and "度".
                if (isNearPoint(xOffset + xStep * i, valueToY(values[i]), touchX, touchY)) {
                    paint.setColor(Color.parseColor(pointColor));
                    canvas.drawCircle(xOffset + xStep * i, valueToY(values[i]),
                            getResources().getDimensionPixelOffset(R.dimen.chartview_radius), paint);
                    // 在最上面
                    if (touchY < 50) {
                        canvas.drawText(String.format("%.2f", values[i]) + "度", xOffset + xStep * i,
                                valueToY(values[i]) + getResources().getDimensionPixelOffset(R.dimen.chartview_degree),
                                paint);
                    }
                    // 在最下面
                    else if (Math.abs(touchY - graphBottom) < 50) {
                        canvas.drawText(String.format("%.2f", values[i]) + "度", xOffset + xStep * i,
                                valueToY(values[i]) - getResources().getDimensionPixelOffset(R.dimen.chartview_degree),
                                paint);
                    } else {
                        canvas.drawText(String.format("%.2f", values[i]) + "度", xOffset + xStep * i,
                                valueToY(values[i]) + getResources().getDimensionPixelOffset(R.dimen.chartview_degree),
                                paint);
                    }
                } else {
                    paint.setColor(Color.parseColor(lineColor));
                    canvas.drawCircle(xOffset + xStep * i, valueToY(values[i]),
                            getResources().getDimensionPixelOffset(R.dimen.chartview_radius), paint);
                }

                // Lower half of the grid line fades from fillColor at the baseline to gridColor at
                // half height; the upper half fades back to fillColor and ends at graphBottom −
                // chartHeight, above the view's top.
                LinearGradient gradient = new LinearGradient(xOffset + xStep * i, graphBottom, xOffset + xStep * i,
                        graphBottom / 2, Color.parseColor(fillColor), Color.parseColor(gridColor),
                        Shader.TileMode.MIRROR);
                leftPaint.setShader(gradient);
                canvas.drawLine(xOffset + xStep * i, graphBottom, xOffset + xStep * i, graphBottom / 2, leftPaint);

                LinearGradient gradient2 = new LinearGradient(xOffset + xStep * i, graphBottom / 2 + 1,
                        xOffset + xStep * i, graphBottom - chartHeight, Color.parseColor(gridColor), Color.parseColor(fillColor),
                        Shader.TileMode.MIRROR);
                rightPaint.setShader(gradient2);
                canvas.drawLine(xOffset + xStep * i, graphBottom / 2 + 1, xOffset + xStep * i,
                        graphBottom - chartHeight, rightPaint);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 0 maps straight to graphBottom; other values go to graphBottom − yScale × value / scale[1],
     * e.g. yScale 180, scale[1] 20, value 10 gives graphBottom − 90. If reading scale[1] throws,
     * the exception is swallowed and the raw value is returned as y.
     */
    private float valueToY(float value) {
        float ret = value;
        if (value == 0) {
            try {
                ret = graphBottom;
            } catch (Exception e) {
                ret = -999.0f;
            }
        } else {
            try {
                ret = graphBottom - (yScale) * value / scale[1];
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Compares squared distances, so no square root is needed. With radius half a step and a
     * strict test, the circles of neighbouring points cannot overlap, so at most one point
     * matches.
     */
    private boolean isNearPoint(float x, float y, float pX, float pY) {
        float r = (float)(xStep / 2.0);
        float distance = (pX - x) * (pX - x) + (pY - y) * (pY - y);
        if (distance < r * r) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN keeps later events of the gesture coming to this view; every other
        // action returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

}
