/*
 * Draws a red frame inset from the view's own edges and lets the user drag the view around or
 * resize it by its corners, like a selectable crop region. A touch down records the view's bounds,
 * the raw pointer position and which zone was hit. Each move then turns the raw delta into either
 * a whole-view move, clamped to the screen plus the inset margin, or a corner resize that keeps
 * the inner frame at least 200 pixels each way. getCutWidth and getCutHeight report the size
 * inside the frame.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.utils.Logger2;

public class DragScaleView extends View
  implements View.OnTouchListener
{
  protected Paint paint = new Paint();
  protected int lastRawX;
  protected int lastRawY;
  private int touchArea;
  /**
   * Working bounds, captured on touch down and changed by the adjust methods; after each corner
   * drag they are applied with layout.
   */
  private int right;
  private int bottom;
  private int left;
  private int top;
  /**
   * The frame is drawn this many pixels inside the view, and the view may hang this far past the
   * screen so the frame itself can still reach the screen edge.
   */
  private int inset = 20;
  protected int screenHeight;
  protected int screenWidth;

  public DragScaleView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    setOnTouchListener(this);
    initScreenSize();
  }

  public DragScaleView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    setOnTouchListener(this);
    initScreenSize();
  }

  protected void initScreenSize() {
    // The height is reduced by 40 pixels before it serves as the lower limit for moving and
    // resizing.
    this.screenHeight = (getResources().getDisplayMetrics().heightPixels - 40);
    this.screenWidth = getResources().getDisplayMetrics().widthPixels;
  }

  @Override
  protected void onDraw(Canvas paramCanvas) {
    super.onDraw(paramCanvas);
    // -65536 is the ARGB int for opaque red, the same value as Color.RED.
    this.paint.setColor(-65536);
    this.paint.setStrokeWidth(4.0F);
    this.paint.setStyle(Paint.Style.STROKE);
    paramCanvas.drawRect(this.inset, this.inset, getWidth() - this.inset, getHeight() - this.inset, this.paint);
    Logger2.debug("aa", "onDraw");
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    int i = paramMotionEvent.getAction();

    // Action 0 is ACTION_DOWN; the bounds, raw position and zone are fixed here for the whole
    // gesture.
    if (i == 0) {
      this.left = paramView.getLeft();
      this.right = paramView.getRight();
      this.top = paramView.getTop();
      this.bottom = paramView.getBottom();
      this.lastRawY = (int)paramMotionEvent.getRawY();
      // Raw screen coordinates are used because the view moves during the drag, which would shift
      // event-local coordinates.
      this.lastRawX = (int)paramMotionEvent.getRawX();
      this.touchArea = getTouchArea(paramView, (int)paramMotionEvent.getX(), (int)paramMotionEvent.getY());
    }
    dispatchTouch(paramView, paramMotionEvent, i);
    invalidate();
    // Returning true consumes the down event, so the following move and up events are delivered
    // here too.
    return true;
  }

  protected void dispatchTouch(View paramView, MotionEvent paramMotionEvent, int paramInt) {
    switch (paramInt) {
    case 0:
      break;
    case 1:
      // Action 1 is ACTION_UP and clears the zone; action 2, ACTION_MOVE, does the work below.
      this.touchArea = 0;
      break;
    case 2:
      int i = (int)paramMotionEvent.getRawX() - this.lastRawX;
      int j = (int)paramMotionEvent.getRawY() - this.lastRawY;
      // Edge zones 21 to 24 have no case here, so dragging an edge changes no bounds.
      switch (this.touchArea) {
      case 17:
        adjustLeft(paramView, i);
        adjustTop(paramView, j);
        break;
      case 18:
        adjustRight(paramView, i);
        adjustTop(paramView, j);
        break;
      case 19:
        adjustLeft(paramView, i);
        adjustBottom(paramView, j);
        break;
      case 20:
        adjustRight(paramView, i);
        adjustBottom(paramView, j);
        break;
      case 25:
        moveView(paramView, i, j);
      default:
        break;
      }
      // A move has already laid out the view itself; every other zone lays out the working bounds,
      // which for corners include the adjustments just made.
      if (this.touchArea != 25) {
        paramView.layout(this.left, this.top, this.right, this.bottom);
      }
      // Storing the position after each move makes the next delta incremental rather than measured
      // from the touch down.
      this.lastRawX = ((int)paramMotionEvent.getRawX());
      this.lastRawY = ((int)paramMotionEvent.getRawY());
    }
  }

  private void moveView(View paramView, int paramInt1, int paramInt2)
  {
    int i = paramView.getLeft() + paramInt1;
    int j = paramView.getTop() + paramInt2;
    int k = paramView.getRight() + paramInt1;
    int m = paramView.getBottom() + paramInt2;

    // Each axis is clamped by shifting both edges together, which keeps the size: with width 300
    // and inset 20, a left of -50 becomes -20 and right becomes 280.
    if (i < -this.inset) {
      i = -this.inset;
      k = i + paramView.getWidth();
    }
    if (k > this.screenWidth + this.inset) {
      k = this.screenWidth + this.inset;
      i = k - paramView.getWidth();
    }
    if (j < -this.inset) {
      j = -this.inset;
      m = j + paramView.getHeight();
    }
    if (m > this.screenHeight + this.inset) {
      m = this.screenHeight + this.inset;
      j = m - paramView.getHeight();
    }
    paramView.layout(i, j, k, m);
  }

  private void adjustTop(View paramView, int paramInt) {
    this.top += paramInt;
    if (this.top < -this.inset) {
      this.top = (-this.inset);
    }
    // Keeps the inner frame at least 200 pixels tall: with bottom 400 and inset 20, a top dragged
    // to 250 leaves 400-250-40=110, so top is reset to 400-40-200=160.
    if (this.bottom - this.top - this.inset * 2 < 200)
      this.top = (this.bottom - this.inset * 2 - 200);
  }

  private void adjustBottom(View paramView, int paramInt)
  {
    this.bottom += paramInt;
    if (this.bottom > this.screenHeight + this.inset) {
      this.bottom = (this.screenHeight + this.inset);
    }
    // Same 200-pixel minimum, enforced by pushing bottom down from top instead.
    if (this.bottom - this.top - this.inset * 2 < 200)
      this.bottom = (this.top + 200 + this.inset * 2);
  }

  private void adjustRight(View paramView, int paramInt) {
    this.right += paramInt;
    if (this.right > this.screenWidth + this.inset) {
      this.right = (this.screenWidth + this.inset);
    }
    // With left 0 and inset 20, right may not go below 0+40+200=240.
    if (this.right - this.left - this.inset * 2 < 200)
      this.right = (this.left + this.inset * 2 + 200);
  }

  private void adjustLeft(View paramView, int paramInt)
  {
    this.left += paramInt;
    if (this.left < -this.inset) {
      this.left = (-this.inset);
    }
    // Pulls left back so that right minus left minus both insets stays at 200 or more.
    if (this.right - this.left - this.inset * 2 < 200)
      this.left = (this.right - this.inset * 2 - 200);
  }

  // Corners give 17-20, edges 21-24, anything else 25 (move the whole view)
  protected int getTouchArea(View paramView, int paramInt1, int paramInt2)
  {
    int i = paramView.getLeft();
    int j = paramView.getRight();
    int k = paramView.getBottom();
    int m = paramView.getTop();
    int n;
    // Coordinates are relative to the view and each zone is a 40-pixel band; corners are tested
    // before edges, so for a 300-wide view a touch at x 280, y 10 gives 300-280=20 and 10, both
    // under 40, which is the top-right corner, 18.
    if ((paramInt1 < 40) && (paramInt2 < 40))
      n = 17;
    else if ((paramInt2 < 40) && (j - i - paramInt1 < 40))
      n = 18;
    else if ((paramInt1 < 40) && (k - m - paramInt2 < 40))
      n = 19;
    else if ((j - i - paramInt1 < 40) && (k - m - paramInt2 < 40))
      n = 20;
    else if (paramInt1 < 40)
      n = 22;
    else if (paramInt2 < 40)
      n = 21;
    else if (j - i - paramInt1 < 40)
      n = 24;
    else if (k - m - paramInt2 < 40) {
      n = 23;
    }
    else
      n = 25;

    return n;
  }

  public int getCutWidth() {
    // Width inside the drawn frame: a 300-pixel view gives 260.
    return getWidth() - this.inset * 2;
  }

  public int getCutHeight() {
    return getHeight() - this.inset * 2;
  }
}
