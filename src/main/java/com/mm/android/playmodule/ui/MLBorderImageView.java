/*
 * Image view that clips its picture to a circle or a rounded rectangle and strokes a border around
 * it, with the border color following the selected and pressed states. Shape, border width, radius
 * and colors come from XML attributes, with built-in defaults. onDraw converts the drawable to a
 * bitmap, drawImageShape masks the stretched bitmap with the shape in an offscreen layer, and
 * drawBorder strokes on top; shape type 0 skips all of this and draws as a plain image view. The
 * circle and the layer use the width and height saved by onSizeChanged.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mm.android.playmodule.R;

public class MLBorderImageView extends AppCompatImageView {
    /**
     * This format has an alpha channel, so non-bitmap drawables converted through it keep their
     * transparency.
     */
    private final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private int viewWidth;
    private int viewHeight;

    // 0: plain image, 1: circle, 2: rounded rectangle
    private int shapeType;
    /**
     * The color drawBorder uses right now; setBorderColor swaps it between the normal and selected
     * colors.
     */
    private int borderColor;
    private int normalBorderColor;
    private int selectedBorderColor;
    private int borderWidth;
    private int radius;

    public MLBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MLBorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * When an XML attribute is absent its default stays, and the normal and selected colors fall
     * back to the border_color already resolved.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        borderWidth = 6;
        borderColor = 0xDDFFFFFF;
        radius = 16;
        shapeType = 2;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MLBorderImageView);
            borderColor = a.getColor(R.styleable.MLBorderImageView_border_color, borderColor);
            normalBorderColor = a.getColor(R.styleable.MLBorderImageView_border_color_normal, borderColor);
            selectedBorderColor = a.getColor(R.styleable.MLBorderImageView_border_color_selected, borderColor);
            borderWidth = a.getDimensionPixelOffset(R.styleable.MLBorderImageView_border_width, borderWidth);
            radius = a.getDimensionPixelOffset(R.styleable.MLBorderImageView_radius, radius);
            shapeType = a.getInteger(R.styleable.MLBorderImageView_shape_type, shapeType);

            a.recycle();
        }

        // Being clickable lets the view receive touches and go through setPressed, which changes
        // the border color.
        setClickable(true);
        setDrawingCacheEnabled(true);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == 0) {
            super.onDraw(canvas);
            return;
        }

        Drawable drawable = getDrawable();
        // With no drawable or a zero-sized view nothing is drawn, not even the border.
        if (null != drawable && getWidth() != 0 && getHeight() != 0) {
            Bitmap bitmap = drawableToBitmap(drawable);
            if (bitmap != null) {
                drawImageShape(canvas, bitmap);
            }
            drawBorder(canvas);
        }
    }

    private void drawImageShape(Canvas canvas, Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        PorterDuffXfermode mode1 = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // Drawing into a separate layer lets SRC_IN below keep bitmap pixels only where the shape
        // was just painted; restore then puts the result onto the view.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        if (shapeType == 1) {//进行圆的裁剪
            // The center uses integer halves and the radius is one pixel less than half the width,
            // so a 201-pixel-wide view gets center 100 and radius 99.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth / 2 - 1), paint);
        } else if (shapeType == 2) {
            canvas.drawRoundRect(new RectF(1f, 1f, getWidth() - 1, getHeight() - 1), radius + 1, radius + 1, paint);
        }
        paint.setXfermode(mode1);
        // Width and height scale separately, stretching the image to fill the view: a 400 x 400
        // bitmap in a 200 x 100 view gets scaleX 0.5 and scaleY 0.25.
        float scaleX = getWidth() / (float) bitmap.getWidth();
        float scaleY = getHeight() / (float) bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        canvas.drawBitmap(scaledBitmap, 0f, 0f, paint);
        canvas.restore();

        // createBitmap may hand back the drawable's own bitmap, which must stay usable
        if (scaledBitmap != bitmap) {
            scaledBitmap.recycle();
        }
    }

    private void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            Paint circlePaint = new Paint();
            circlePaint.setStrokeWidth(borderWidth);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(borderColor);
            circlePaint.setAntiAlias(true);
            if (shapeType == 1) {
                // The stroke is centered on the path, so a radius of (width - borderWidth) / 2
                // keeps the outer edge at the view edge: width 200 and border 6 give radius 97 and
                // an outer edge at 100.
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth - borderWidth) / 2, circlePaint);
            } else if (shapeType == 2) {
                // Insetting by half the stroke keeps the whole border inside the view; because of
                // integer division, an odd width such as 5 insets by 2.
                canvas.drawRoundRect(new RectF(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2), radius, radius, circlePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

    }

    /**
     * A BitmapDrawable returns its own bitmap. A ColorDrawable becomes a 1x1 bitmap. Other
     * drawables use their intrinsic size, or the view size when that size is 0 or less.
     * Returns null if memory runs out.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            } else {
                if (drawable instanceof ColorDrawable) {
                    bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                } else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth(), drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight(), BITMAP_CONFIG);
                }
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBorderColor(selected);
    }

    /**
     * While the view is selected, pressing leaves the selected border color alone; otherwise
     * pressing shows the selected color and releasing brings back the normal one.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (!isSelected()) {
            setBorderColor(pressed);
        }
    }

    /**
     * Redraws at once, since onDraw reads borderColor.
     */
    private void setBorderColor(boolean borderOn) {
        if (borderOn) {
            borderColor = selectedBorderColor;
        } else {
            borderColor = normalBorderColor;
        }
        invalidate();
    }
}
