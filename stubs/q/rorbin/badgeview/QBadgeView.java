/*
 * Stand-in for BadgeView (q.rorbin.badgeview, not served): a small round badge drawn over the
 * corner of a target view. bindTarget puts a FrameLayout in the target's place holding the target
 * and this view on top of it; the badge shows while it has text and hide() is not called.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect badgeRect = new Rect();
    private String badgeText;
    private float padding;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private boolean showShadow = true;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(11));
        padding = dp(5);
        offsetX = dp(1);
        offsetY = dp(1);
    }

    /** Wraps target with this badge over it; a target that already has a badge gets this one instead. */
    public void bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof BadgeContainer) {
            BadgeContainer container = (BadgeContainer) parent;
            container.removeViewAt(1);
            container.addView(this, 1);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        BadgeContainer container = new BadgeContainer(getContext());
        parent.addView(container, index, params);
        container.addView(target, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setBadgeText(String text) {
        badgeText = text;
        setVisibility(text == null ? GONE : VISIBLE);
        invalidate();
    }

    public void setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        invalidate();
    }

    public void setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        invalidate();
    }

    public void setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
    }

    /** Moves the badge in from the gravity's edges. */
    public void setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
    }

    /**
     * The animate argument is ignored in this stub, which hides the badge at once, unlike
     * BadgeView, where passing true plays a dismiss animation before the badge disappears.
     */
    public void hide(boolean animate) {
        setBadgeText(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeText == null) {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        int height = Math.round(textHeight + 2 * padding);
        int width = Math.max(height, Math.round(textPaint.measureText(badgeText) + 2 * padding));
        Gravity.apply(gravity, width, height, new Rect(0, 0, getWidth(), getHeight()),
                Math.round(offsetX), Math.round(offsetY), badgeRect, getLayoutDirection());
        if (showShadow) {
            backgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x33000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        float radius = height / 2f;
        canvas.drawRoundRect(badgeRect.left, badgeRect.top, badgeRect.right, badgeRect.bottom, radius, radius, backgroundPaint);
        canvas.drawText(badgeText, badgeRect.exactCenterX(), badgeRect.exactCenterY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The FrameLayout that takes the target's place. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
