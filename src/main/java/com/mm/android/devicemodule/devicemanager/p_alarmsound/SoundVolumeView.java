/*
 * Draws a five-step volume selector: a gradient bar, a row of outlined circles linked by short
 * lines, and a label under each circle. The chosen step also gets a filled dot and a marker bitmap
 * above it on the bar. Sizes are fixed in dp at construction, while circle centres and touch
 * squares are rebuilt from the measured width on every onDraw. A tap inside one of those squares
 * makes that step current, tells the listener and redraws. Because the touch targets come from the
 * last draw, a tap before the first draw matches nothing.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.devicemodule.R;

import java.util.ArrayList;
import java.util.List;

public class SoundVolumeView extends View {
    /**
     * The number of labels sets the number of steps; points, touch squares and connecting lines
     * are all sized from this array.
     */
    private String[] labels = {"50db", "60db", "70db", "80db", "90db"};
    private Context context;
    private float thumbWidth;
    private float thumbHeight;
    private float thumbTop;
    private Bitmap thumbBitmap;//滑块图片
    private float marginLeft;//线条左padding
    private float marginRight;//线条右padding
    private float labelY;//数字y坐标
    private float circleRadius;//圆线半径
    private float selectedRadius;//被选中的小圆半径
    private float touchRadius;//可点击范围半径
    private float trackY;//线的y坐标
    private float pointY;//圆线y坐标

    //线条的渐变色
    int[] lineColors = new int[]{0xFF10AA6E, 0xFFFFCC00, 0xFFFFA904, 0xFFFF4016, 0xFFD40041};

    private List<PointF> points = new ArrayList<>();//每个圆的圆心
    private List<RectF> touchRects = new ArrayList<>();//可触摸列表

    private boolean hasSelection;//是否已经选中
    private Paint trackPaint = new Paint();
    private Paint thumbPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint textPaint = new Paint();

    private SoundVolumeListener selectListener;
    /**
     * Starts on the last label; a value outside 0..4 hides the dot and thumb, because onDraw
     * checks the range.
     */
    private int currentIndex = 4;

    public boolean isSelectionMade() {
        return hasSelection;
    }

    public SoundVolumeView(Context context) {
        this(context, null);
    }

    public SoundVolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initSizes();
    }

    /**
     * Vertical stack from the top: the thumb bitmap starts at y 0, and the bar sits 5dp below the
     * bitmap. The circles' top edge (pointY) is another 22dp lower, and the labels' top is 10dp
     * under the circles' bottom. The bitmap is decoded here because its height anchors everything
     * beneath it.
     */
    private void initSizes() {
        circleRadius = dpToPx(12.5f);
        selectedRadius = dpToPx(7.5f);
        marginLeft = dpToPx(15f);
        marginRight = dpToPx(14f);
        touchRadius = dpToPx(25f);
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.setting_icon_index);
        thumbWidth = thumbBitmap.getWidth();
        thumbHeight = thumbBitmap.getHeight();
        thumbTop = 0;

        trackY = thumbHeight + dpToPx(5f);
        pointY = trackY + dpToPx(5f) + dpToPx(17);
        labelY = pointY + circleRadius * 2 + dpToPx(10f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width = 0;

        // The step spacing stretches to fill the width it is given, so both bounded modes take the
        // full offered size.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = widthSize;
                break;
            default:
                break;
        }

        int height = 0;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Height falls back to the content height, capped by the parent's limit under AT_MOST.
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(contentHeight(), heightSize);
                break;
            default:
                height = contentHeight();
                break;
        }

        setMeasuredDimension(width, height);
    }

    private int contentHeight() {
        // Uses the same 40px text size as drawLabels so the measured height matches the drawn
        // labels; the ascent is negative, so subtracting it adds the text height above the
        // baseline.
        textPaint.setTextSize(40.f);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return (int) Math.ceil(labelY - fontMetrics.ascent + fontMetrics.descent) + getPaddingTop() + getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Points are recomputed before anything else because ticks, labels, dot and thumb all read
        // them.
        computePoints();
        drawTrack(canvas);
        drawTicks(canvas);
        drawLabels(canvas);
        if(currentIndex > -1 && currentIndex < points.size()) {
            drawCurrentDot(canvas);
            drawThumb(canvas);
        }
    }

    private void computePoints() {
        points.clear();
        touchRects.clear();
        // Example at density 2 on a 720px view: circleRadius is 25.5 and the margins are 30.5 and
        // 28.5, so labelsWidth is 720 - 30.5 - 28.5 - 51 = 610. That gives a step of 610 / 4 =
        // 152.5 and centres at x 56, 208.5, 361, 513.5 and 666. Subtracting the radius keeps the
        // outer circles inside the margins.
        float labelsWidth = getMeasuredWidth() - marginLeft - marginRight - circleRadius * 2;
        float step = labelsWidth / ((float) labels.length - 1);
        float leftX = marginLeft + circleRadius;
        // pointY is the top of the circles, so adding the radius gives their centre line.
        float centerLabelY = pointY + circleRadius;
        for (int index = 0; index < labels.length; index++) {
            PointF point = new PointF(leftX + step * index, centerLabelY);
            points.add(point);

            // Each hit area is a square 2 × touchRadius wide around the centre, larger than the
            // circle itself.
            RectF touchRect = new RectF(point.x - touchRadius, point.y - touchRadius, point.x + touchRadius, point.y + touchRadius);
            touchRects.add(touchRect);
        }
    }

    private void drawThumb(Canvas canvas) {
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        // The bitmap is centred horizontally over the current step and hangs from the top of the
        // view.
        canvas.drawBitmap(thumbBitmap,points.get(currentIndex).x - thumbWidth/2f, thumbTop, thumbPaint);
    }

    private void drawTrack(Canvas canvas) {
        int width = getMeasuredWidth();
        float borderWidth = dpToPx(5.f);

        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(borderWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // Null positions spread the five colours evenly from the left end of the bar to the right
        // end; CLAMP holds the end colours past those ends, where the round caps reach by half the
        // stroke width.
        LinearGradient linearGradient = new LinearGradient(marginLeft, 0, width - marginRight, 0, lineColors, null, Shader.TileMode.CLAMP);
        trackPaint.setShader(linearGradient);
        canvas.drawLine(marginLeft, trackY, width - marginRight, trackY, trackPaint);
    }

    private void drawTicks(Canvas canvas) {
        circlePaint.setAntiAlias(true);
        // circlePaint is shared with drawCurrentDot, so each method sets style, width and colour
        // itself rather than relying on the previous call.
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4.f);
        circlePaint.setColor(0xFFbdbdbd);
        for (PointF point : points) {
            canvas.drawCircle(point.x, point.y, circleRadius, circlePaint);
        }

        // Each linking line starts and ends circleRadius + 5dp from the centres, leaving a 5dp gap
        // at each circle's edge.
        float leftPadding = circleRadius + dpToPx(5f);
        for (int index = 0; index < labels.length - 1; index++) {
            float startX = points.get(index).x + leftPadding;
            float endX = points.get(index + 1).x - leftPadding;
            float startY = points.get(index).y;
            float endY = points.get(index + 1).y;
            canvas.drawLine(startX, startY, endX, endY, circlePaint);
        }
    }

    private void drawCurrentDot(Canvas canvas) {
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(4.f);
        circlePaint.setColor(0xFFF18D00);
        PointF currentPoint = points.get(currentIndex);
        canvas.drawCircle(currentPoint.x, currentPoint.y, selectedRadius, circlePaint);
    }

    private void drawLabels(Canvas canvas) {
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(4.f);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40.f);
        textPaint.setColor(0xFFbdbdbd);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.ascent;
        for (int index = 0; index < points.size(); index++) {
            PointF textPoint = points.get(index);
            // Using labelY minus the negative ascent as the baseline puts the top of the text at
            // labelY, centred under each circle.
            canvas.drawText(labels[index], textPoint.x, labelY - top, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN picks a step; every event still goes on to the base View's handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int newIndex = indexAt(event.getX(), event.getY());
                if(newIndex > -1 && newIndex < labels.length) {
                    // The listener hears the new index before currentIndex changes and the view
                    // redraws; hasSelection is set only here, when a listener is attached, so
                    // setCurrentIndex never marks a selection.
                    if (selectListener != null) {
                        selectListener.onVolumeSelected(newIndex);
                        hasSelection = true;
                    }
                    currentIndex = newIndex;
                    invalidate();
                }
                break;
            }
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    private int indexAt(float x, float y) {
        // Returns the first square that contains the point, so where neighbouring squares overlap
        // the lower index wins; returns -1 when none matches.
        for (int index = 0; index < touchRects.size(); index++) {
            if (touchRects.get(index).contains(x, y)) {
                return index;
            }
        }
        return -1;
    }

    private float dpToPx(float dp) {
        // Scales by display density and adds 0.5 without truncating, so results are fractional
        // pixels, e.g. 12.5dp at density 2 gives 25.5.
        return null == context ? -1 : context.getResources().getDisplayMetrics().density * dp + 0.5f;
    }

    public void setSelectSoundVolumeListener(SoundVolumeListener listener) {
        this.selectListener = listener;
    }

    /**
     * There is no range check here; onDraw skips the dot and thumb for an index outside the points
     * list.
     */
    public void setCurrentIndex(int current) {
        currentIndex = current;
        invalidate();
    }

    interface SoundVolumeListener {
        void onVolumeSelected(int index);
    }
}
