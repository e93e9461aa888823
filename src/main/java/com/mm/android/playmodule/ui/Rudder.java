/*
 * Draws a circular direction pad and turns touches into Direction callbacks on a RudderListener. A
 * press within half the radius grabs the thumb, which is then dragged and clamped inside the pad.
 * A press on the outer ring shows the arrow right away. Each gesture ends by returning the thumb
 * to the center and notifying the listener. The pad bitmaps are static, so every instance shares
 * them: init decodes any that are null, and releaseBitmaps recycles and nulls one set.
 * onSizeChanged recomputes the center and radii that onDraw and onTouchEvent both use.
 */
package com.mm.android.playmodule.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorreno.videoview.Direction;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

@SuppressLint("DrawAllocation")
public class Rudder extends View {
    /**
     * Shared by all Rudder instances; the landscape set below is used when landscapeOnly is true.
     */
    private static Bitmap defaultBitmap;
    private static Bitmap upBitmap;
    private static Bitmap buttonBitmap;

    private static Bitmap landscapeDefaultBitmap;
    private static Bitmap landscapeUpBitmap;
    private static Bitmap landscapeButtonBitmap;

    /**
     * Initial values are placeholders until onSizeChanged sets the center to the middle of the
     * view.
     */
    private final Point   centerPoint                 = new Point(100, 100);               // 方向盘中心
    /**
     * Set in init to half the portrait button bitmap's height; used only to shrink outerRadius in
     * onSizeChanged.
     */
    private float         buttonRadius                = 60;                                // 按钮半径
    /**
     * Half the side of the square the thumb is drawn in, recomputed as outerRadius*17/40.
     */
    private float         buttonHalfSize              = 60;    
    private int           outerRadius                 = 100;                               // 方向盘半径

    private Point         thumbPosition;                                                   // 拖动位置
    private RudderListener rudderListener               = null;
    /**
     * Arrow rotation in degrees, clockwise from up, written as a side effect of
     * directionFromAngle.
     */
    private float         rotation;

    private boolean       showArrow;
    private boolean       enabled                     = true;
    
    private boolean       landscapeOnly               = false;
    
    /**
     * Which zone the current gesture started in; DISABLED_STATE means no gesture is tracked.
     */
    private int           touchMode;
    private static final int DISABLED_STATE = 0;
    private static final int ENABLED_INTERNAL_STATE = 1;  
    private static final int ENABLED_OUTTER_STATE = 2;                     

    /**
     * grabOffset is the press point minus the center, so a dragged thumb keeps the finger's offset
     * instead of jumping under it.
     */
    private int           downX, downY, grabOffsetX, grabOffsetY;                          // 手指按下的位置

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the background bitmap is checked before drawing; nothing is drawn once it has been
        // released.
        Bitmap directionBitmap = landscapeOnly ? landscapeDefaultBitmap : defaultBitmap;
        
        if (null == directionBitmap) {
            return;
        }
        if (directionBitmap.isRecycled()) {
            return;
        }
        try {

            // 方向盘背景
            canvas.save();
            // Moves the origin to the center so the pad is drawn in a square of side 2*outerRadius
            // around it.
            canvas.translate(centerPoint.x, centerPoint.y);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            paint.setAntiAlias(true);// 抗锯齿
            canvas.drawBitmap(
                    directionBitmap,
                    new Rect(0, 0, directionBitmap.getWidth(), directionBitmap
                            .getHeight()),
                    new RectF(-outerRadius, -outerRadius, outerRadius,
                            outerRadius), paint);
            canvas.restore();

            // 移动的指示方向图
            if (showArrow) {
                Bitmap directionUpBitmap = landscapeOnly ? landscapeUpBitmap : upBitmap;
                canvas.save();
                canvas.translate(centerPoint.x, centerPoint.y);
                // Turns the arrow toward the last direction resolved by directionFromAngle.
                canvas.rotate(rotation);
                canvas.drawBitmap(directionUpBitmap,
                        new Rect(0, 0, directionUpBitmap.getWidth(),
                                directionUpBitmap.getHeight()),
                        new RectF(-outerRadius, -outerRadius, outerRadius, outerRadius),
                        paint);
                
                canvas.restore();
            }

            // The thumb is drawn in view coordinates, with no translate, centered on
            // thumbPosition.
            Bitmap buttonBmp = landscapeOnly ? landscapeButtonBitmap : buttonBitmap;
            canvas.drawBitmap(buttonBmp,
                    new Rect(0, 0, buttonBmp.getWidth(),
                            buttonBmp.getHeight()),
                    new RectF(thumbPosition.x - buttonHalfSize, thumbPosition.y - buttonHalfSize, thumbPosition.x + buttonHalfSize,
                            thumbPosition.y + buttonHalfSize), paint);
        } catch (Exception e) {
            // Any exception while drawing is printed and the rest of the frame is skipped.
            e.printStackTrace();
        }

    }

    public void setRudderListener(RudderListener rudderListener) {
        this.rudderListener = rudderListener;
    }

    /**
     * Without attributes, landscapeOnly stays false and the portrait bitmaps are used.
     */
    public Rudder(Context context) {
        super(context);
        init();
    }

    public Rudder(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        init();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Rudder);
            landscapeOnly = a.getBoolean(R.styleable.Rudder_landscape_only, false);
            a.recycle();
        }
    }

    private void init() {
        Logger2.log("RUDDER", "init: ");
    	setBackgroundColor(Color.TRANSPARENT);
        // Keeps the screen on while this view is visible.
        this.setKeepScreenOn(true);
        this.enabled = true;

        Paint pt = new Paint();
        pt.setColor(Color.GREEN);
        pt.setAntiAlias(true);// 抗锯齿

        // 进入即位于中心点
        thumbPosition = new Point(centerPoint);
        setFocusable(true);
        setFocusableInTouchMode(true);
        
        // Decodes each shared bitmap only when it is null, so after releaseBitmaps the next new
        // instance decodes it again.
        if (null == defaultBitmap) {
            defaultBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.play_module_cloudstage_direction_default);
        }
        if (null == upBitmap) {
            upBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.play_module_cloudstage_direction_up);
        }
        if (null == buttonBitmap) {
            buttonBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.play_module_cloudstage_direction_button);
        } 
        
        if (null == landscapeDefaultBitmap) {
            landscapeDefaultBitmap = BitmapFactory.decodeResource(getResources(), 
                    R.drawable.play_module_video_cloudstage_direction_default);
        }
        if (null == landscapeUpBitmap) {
            landscapeUpBitmap = BitmapFactory.decodeResource(getResources(), 
                    R.drawable.play_module_video_cloudstage_direction_up);
        }
        if (null == landscapeButtonBitmap) {
            landscapeButtonBitmap = BitmapFactory.decodeResource(getResources(), 
                    R.drawable.play_module_video_cloudstage_direction_button);
        }

        // Always measured from the portrait button bitmap, whatever landscapeOnly is.
        buttonRadius = (float)(buttonBitmap.getHeight() / 2.0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, events are still consumed through the final return true but change
        // nothing.
        if (enabled) {

            // Distance from the pad center, truncated to whole pixels.
            int distance = (int)Math.sqrt(Math.pow(centerPoint.x - event.getX(), 2) + Math.pow(centerPoint.y - event.getY(), 2));
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // outerRadius/2 is integer division; with radius 130 the inner zone is any
                // distance under 65.
                if (distance < outerRadius / 2) {
                    if (null != rudderListener) {
                        rudderListener.onTouchStart();
                    }
                    touchMode = ENABLED_INTERNAL_STATE;
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    grabOffsetX = downX - centerPoint.x;
                    grabOffsetY = downY - centerPoint.y;
                } else if (outerRadius / 2 <= distance && distance <= outerRadius) {
                    if (null != rudderListener) {
                        rudderListener.onTouchStart();
                    }
                    touchMode = ENABLED_OUTTER_STATE;
                    showArrow = true;
                    downX = (int) event.getX();
                    downY = (int) event.getY();

                    grabOffsetX = downX - centerPoint.x;
                    grabOffsetY = downY - centerPoint.y;
                    directionFromAngle(toDegrees(angleBetween(centerPoint,
                            new Point((int) event.getX(), (int) event.getY()))));
                }
                invalidate();

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // An inner drag ends with a stop, onDirectionChange(null), followed by onTouchEnd.
                if (touchMode == ENABLED_INTERNAL_STATE) {
                    showArrow = false;
                    thumbPosition = new Point(centerPoint);
                    //发送方向停止消息
                    if (null != rudderListener) {
                        rudderListener.onDirectionChange(null);
                        rudderListener.onTouchEnd();
                    }
                } else if (touchMode == ENABLED_OUTTER_STATE) {
                    showArrow = false;
                    Direction direction = directionFromAngle(toDegrees(angleBetween(centerPoint,
                            new Point((int) event.getX(), (int) event.getY()))));
                    thumbPosition = new Point(centerPoint);
                    if (null != rudderListener) {
                        rudderListener.onDirectionRelease(direction);
                        rudderListener.onTouchEnd();
                    }
                }
                downX = 0;
                downY = 0;
                // Clearing the mode makes later MOVE events ignored until the next valid press.
                touchMode = DISABLED_STATE;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:

                if (touchMode == ENABLED_INTERNAL_STATE) {
                    // Measured from the press point rather than the center, so this is how far the
                    // finger has travelled.
                    int distance2 = (int) Math.sqrt(Math.pow(downX
                            - event.getX(), 2)
                            + Math.pow(downY - event.getY(), 2));
                    // With outerRadius 100, buttonHalfSize is 1700/40 = 42, giving a free-drag
                    // limit of 79 px before clamping.
                    if (distance2 <= outerRadius - buttonHalfSize / 2) {
                        thumbPosition.set((int) event.getX() - grabOffsetX,
                                (int) event.getY() - grabOffsetY);
                    } else {

                        int maxLength = (int) (outerRadius - buttonHalfSize
                                / 2);

                        // Clamps the thumb to a circle of radius maxLength, along the angle of the
                        // finger minus the grab offset.
                        float angle = angleBetween(centerPoint, new Point(
                                (int) event.getX()
                                        - (downX - centerPoint.x),
                                (int) event.getY()
                                        - (downY - centerPoint.y)));
                        thumbPosition = new Point(centerPoint.x
                                + (int) (maxLength * Math.cos(angle)),
                                centerPoint.y
                                        + (int) (maxLength * Math.sin(angle)));

                    }

                    // The reported direction uses the raw finger position against the center, not
                    // the clamped thumb.
                    int angle = toDegrees(angleBetween(centerPoint, new Point((int) event.getX(), (int) event.getY())));
                    Direction direction = directionFromAngle(angle);

                    // Travel of at least half the radius sends a direction; less sends null,
                    // meaning stop.
                    if (distance2 >= outerRadius / 2) {
                        showArrow = true;

                        if (null != rudderListener) {
                            rudderListener.onDirectionChange(direction);
                        }
                    } else {
                        showArrow = false;
                        if (null != rudderListener) {
                            rudderListener.onDirectionChange(null);
                        }
                    }

                } else if (touchMode == ENABLED_OUTTER_STATE ) {
                    if (null != rudderListener){
                        if (distance >= outerRadius / 2 && distance <= outerRadius){
                            showArrow = true;
                            int angle = toDegrees(angleBetween(centerPoint, new Point((int) event.getX(), (int) event.getY())));
                            Direction direction = directionFromAngle(angle);
                        }else{
                            showArrow = false;
                        }

                    }
                }
                invalidate();
                break;
            }
        }

        return true;
    }

    /**
     * acos gives 0..π from the horizontal. Because screen y grows downward, the result is negated
     * for points above the center, so above is negative and below is positive.
     */
    private static float angleBetween(Point center, Point current) {
        float dx = current.x - center.x;
        float dy = current.y - center.y;

        float inRads = (float) Math.acos(dx / (float) Math.sqrt(dy * dy + dx * dx));

        if (current.y < center.y)
            inRads *= -1;

        return inRads;
    }

    /**
     * Maps degrees to four sectors, or eight when diagonal pan-tilt is supported, and sets
     * rotation for the arrow. With angle 30, the four-sector path gives Right with rotation 90 and
     * the eight-sector path gives Right_up with rotation 45.
     */
    private Direction directionFromAngle(int angle) {
        
        Direction dir = Direction.Left;
        if (!(ProviderFactory.getFuncControlProvider().isSupportPanTiltDiagonal())) {
            // Every int in 0..360 falls in one of these ranges, so the Left default is never kept.
            if (angle <= 45 || angle > 315) {
                dir = Direction.Right;
                rotation = 90;

            } else if (angle > 45 && angle <= 135) {
                dir = Direction.Up;
                rotation = 0;

            } else if (angle > 135 && angle <= 225) {
                dir = Direction.Left;
                rotation = 270;

            } else if (angle > 225 && angle <= 315) {
                dir = Direction.Down;
                rotation = 180;
            }

        } else {
            // The int angle is widened to double for these half-degree bounds.
            if (angle <= 22.5 || angle > 337.5) {
                dir = Direction.Right;
                rotation = 90;
            } else if (angle > 22.5 && angle <= 67.5) {
                dir = Direction.Right_up;
                rotation = 45;
            } else if (angle > 67.5 && angle <= 112.5) {
                dir = Direction.Up;
                rotation = 0;
            } else if (angle > 112.5 && angle <= 157.5) {
                dir = Direction.Left_up;
                rotation = 315;
            } else if (angle > 157.5 && angle <= 202.5) {
                dir = Direction.Left;
                rotation = 270;
            } else if (angle > 202.5 && angle <= 247.5) {
                dir = Direction.Left_down;
                rotation = 225;
            } else if (angle > 247.5 && angle <= 292.5) {
                dir = Direction.Down;
                rotation = 180;
            } else if (angle > 292.5 && angle <= 337.5) {
                dir = Direction.Right_down;
                rotation = 135;
            }
        }

        return dir;
    }

    /**
     * Converts angleBetween's result to counter-clockwise degrees in 1..360 with up at 90. For
     * example, straight up -π/2 gives temp -90 and returns 90, straight down π/2 gives 270, and
     * right gives 0 and returns 360.
     */
    private int toDegrees(float angle) {
        int temp = (int) Math.round(angle / Math.PI * 180);
        return temp < 0 ? -temp : (180 - temp) + 180;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For w=400, h=300 and buttonRadius 40: 300/2 = 150, minus 20, gives 130, and
        // buttonHalfSize becomes 130*17/40 = 55.
        outerRadius = (int) (Math.min(w, h) / 2 - buttonRadius / 2);
        buttonHalfSize = outerRadius * 17 / 40;
        centerPoint.set(w / 2, h / 2);
        thumbPosition.set(w / 2, h / 2);
        
        postInvalidate();
    }

    /**
     * Going from enabled to disabled ends any gesture as a release: the thumb is recentered, then
     * the listener gets a stop and onTouchEnd. A disabled pad is drawn at half opacity.
     */
    public void setRudderEnabled(boolean enabled) {
        if (this.enabled && !enabled) {
            showArrow = false;
            touchMode = DISABLED_STATE;
            thumbPosition = new Point(centerPoint);
            invalidate();
            if (null != rudderListener) {
                rudderListener.onDirectionChange(null);
                rudderListener.onTouchEnd();
            }
            
        }        
        setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.5f);
        this.enabled = enabled;
    }
    
    /**
     * Recycles only the bitmap set that matches this view's landscapeOnly and nulls those statics
     * so init decodes them again. The listener is also cleared.
     */
    public void releaseBitmaps() {
        Logger2.log("RUDDER", "unit: ");
        Bitmap bg = landscapeOnly ? landscapeDefaultBitmap : defaultBitmap;
        Bitmap up = landscapeOnly ? landscapeUpBitmap : upBitmap;
        Bitmap btn = landscapeOnly ? landscapeButtonBitmap : buttonBitmap;
        if (null != bg) {
            bg.recycle();
            if (landscapeOnly) {
                landscapeDefaultBitmap = null;
            } else {
                defaultBitmap = null;
            }
        }
        if (null != up) {
            up.recycle();
            if (landscapeOnly) {
                landscapeUpBitmap = null;
            } else {
                upBitmap = null;
            }
            
        }
        if (null != btn) {
            btn.recycle();
            if (landscapeOnly) {
                landscapeButtonBitmap = null;
            } else {
                buttonBitmap = null;
            }
        }
        rudderListener = null;
    }


    /**
     * For a gesture, onTouchStart comes first. Inner drags send onDirectionChange with a
     * Direction, or null for a stop. The gesture ends with onDirectionChange(null) for an inner
     * press or onDirectionRelease for a ring press, then onTouchEnd.
     */
    public interface RudderListener {
        /**
         * 发送方向移动消息
         */
        void onDirectionChange(Direction direction);

        /**
         * 手指离开屏幕时发送方向停止消息
         */
        void onDirectionRelease(Direction direction);

        void onTouchStart();

        void onTouchEnd();

    }
}
