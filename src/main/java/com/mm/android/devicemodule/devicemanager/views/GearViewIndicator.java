/*
 * Draws a horizontal row of circle drawables, one per gear name, joined by thin bars, with one
 * circle shown as checked. onMeasure derives the gap between circles from the width, onLayout
 * turns it into the list of centre x values, and onDraw paints the bars and the drawables at those
 * centres. A tap released inside a circle selects it and notifies the item listener. The owner
 * reads the centres and padding through getters and is told through OnDrawListener after each
 * layout and after each draw not caused by a tap.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.devicemodule.R;

import java.util.ArrayList;
import java.util.List;

public class GearViewIndicator extends View {

    /**
     * This value is not range-checked. An index outside the list leaves every circle drawn
     * unchecked.
     */
    private int checkedPosition = 0;

    private float centerY;

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    /**
     * This is the horizontal inset in pixels before the first circle and after the last one.
     * GearView also uses it as half of each label's width.
     */
    private float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

    private Paint paint;
    /**
     * The bar thickness is converted from dp and truncated to whole pixels.
     */
    private float lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
    private float radius;
    private float strokeTop, strokeBottom;

    // 圆间隔
    private float gapWidth;
    private OnItemClickListener onItemClickListener;
    /**
     * A tap sets this flag so the redraw it triggers skips the label rebuild. Every draw clears
     * it.
     */
    private boolean suppressDrawCallback;
    private OnDrawListener onDrawListener;

    public interface OnDrawListener {
        void onLayoutChanged();
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private List<String> gearNames;
    /**
     * The list is recomputed on each layout and handed out by reference through
     * getCircleCenterXList.
     */
    private List<Float> circleCenterXList;


    public GearViewIndicator(Context context) {
        this(context, null);
    }

    public GearViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GearViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        gearNames = new ArrayList<>();
        circleCenterXList = new ArrayList<>();
        checkedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.device_btn_choose);
        uncheckedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.device_btn_unchoose);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.c42));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        float radius1 = 0;
        if (uncheckedDrawable != null) {
            // Integer division truncates an odd width, so 25 gives 12. The radius is the larger of
            // the two drawables' halves.
            radius1 = uncheckedDrawable.getIntrinsicWidth() / 2;
        }

        float radius2 = 0;
        if (checkedDrawable != null) {
            radius2 = checkedDrawable.getIntrinsicWidth() / 2;
        }
        radius = radius1 > radius2 ? radius1 : radius2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is one circle diameter, capped by the parent's size unless the spec is
        // UNSPECIFIED.
        int height = (int) (radius * 2);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        // For example, with width 400, radius 10, padding 20 and three names, the gap is (400 -
        // (60 + 40)) / 2 = 150.
        gapWidth = (width - (radius * 2 * gearNames.size() + padding * 2)) / (gearNames.size() - 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres are recomputed on every layout, using the gapWidth from the preceding
        // measure.
        centerY = 0.5f * getHeight();
        strokeTop = centerY - lineWidth / 2;
        strokeBottom = centerY + lineWidth / 2;
        circleCenterXList.clear();
        float centerX = 0;
        for (int i = 0; i < gearNames.size(); i++) {
            // Continuing the example, the centres are 30, 200 and 370, and the last circle's right
            // edge at 380 plus the padding of 20 reaches the width of 400.
            centerX = padding + radius + i * radius * 2 + i * gapWidth;
            circleCenterXList.add(centerX);
        }
        // The listener is notified after the centres are rebuilt, so the labels follow the new
        // positions.
        if (onDrawListener != null) {
            onDrawListener.onLayoutChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!suppressDrawCallback && onDrawListener != null) {
            onDrawListener.onLayoutChanged();
        }
        suppressDrawCallback = false;
        // Each bar runs from one circle's right edge to the next circle's left edge, inside the
        // lineWidth band around centerY. It is filled because the paint style was finally set to
        // FILL.
        for (int i = 0; i < circleCenterXList.size() - 1; i++) {
            float startX = circleCenterXList.get(i);
            float endX = circleCenterXList.get(i + 1);
            canvas.drawRect(startX + radius, strokeTop, endX - radius, strokeBottom, paint);
        }
        for (int i = 0; i < circleCenterXList.size(); i++) {
            float tempCenterX = circleCenterXList.get(i);
            // Bounds are truncated to int, so a circle can land up to a pixel off its float
            // centre.
            Rect rect = new Rect((int) (tempCenterX - radius), (int) (centerY - radius), (int) (tempCenterX + radius), (int) (centerY + radius));
            if (checkedPosition == i) {
                checkedDrawable.setBounds(rect);
                checkedDrawable.draw(canvas);
            } else {
                uncheckedDrawable.setBounds(rect);
                uncheckedDrawable.draw(canvas);
            }
        }
    }

    public List<Float> getCircleCenterXList() {
        return circleCenterXList;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * No listener is notified here. The redraw does rebuild the labels, because the suppress flag
     * is not set.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        invalidate();
    }

    /**
     * A null list is ignored. Otherwise the list is kept by reference and a relayout recomputes
     * the gap and centres.
     */
    public void setGearNames(List<String> gearNames) {
        if (gearNames != null) {
            this.gearNames = gearNames;
            requestLayout();
        }
    }

    public float getPadding() {
        return padding;
    }

    /**
     * Neither relayouts nor redraws; the new value is used from the next measure and layout.
     */
    public void setPadding(float padding) {
        this.padding = padding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < circleCenterXList.size(); i++) {
                    // A tap hits a circle when its distance from the centre is at most radius, and
                    // the first match wins. For example, with radius 10 and a centre at (200, 10),
                    // a release at (206, 18) lies exactly 10 away and is selected.
                    if (radius >= Math.sqrt(Math.abs(y - centerY) * Math.abs(y - centerY) + Math.abs(x - circleCenterXList.get(i)) * Math.abs(x - circleCenterXList.get(i)))) {
                        checkedPosition = i;
                        suppressDrawCallback = true;
                        invalidate();
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(checkedPosition);
                        }
                        break;
                    }
                }
                break;
        }
        // Returning true for every action keeps the view receiving the gesture through ACTION_UP.
        // A release that misses all circles changes nothing.
        return true;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
