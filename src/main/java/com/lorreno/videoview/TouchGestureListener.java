/*
 * Turns one window's touch input into calls on a GestureCallback: a second single-finger down
 * within 300 ms resets zoom, two-finger pinches scale the view, and one-finger scrolls get a
 * direction and are forwarded. handleTouch is fed raw MotionEvents alongside the GestureDetector
 * callbacks, and both share the touchMode, direction and translate flags. While
 * window.isRecording() is true, scrolls go through beginTranslate/moveTo; otherwise they go to
 * onScrollStep. The owner calls endScrollTask when a scroll finishes, which sends onScrollEnd and
 * clears the latched direction.
 */
package com.lorreno.videoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchGestureListener implements GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener {

	interface GestureCallback {
		boolean onTouchDown(MotionEvent motionevent);

		boolean canFling(Direction direction);

		boolean canTranslate(Direction direction);

		boolean onScrollEnd(MotionEvent e1, MotionEvent e2, float x, float y, Direction direction, boolean b);

		boolean onScrollStep(MotionEvent e1, MotionEvent e2, float x, float y, Direction direction);

		boolean beginTranslate();

		boolean moveTo(float currentX, float currentY);

		void onSingleTap(MotionEvent e);

		boolean resetZoom();

		void onZoomStart();

		void zoomBy(float scale);

		void zoom(ZoomType type);


	}

	private final Window2 window;

	private boolean flinging = false;
	private boolean flingPending = false;
	private boolean translateStarted = false;
	private boolean translating = false;
	/**
	 * 2 while a two-finger pinch is in progress, 0 otherwise; only handleTouch sets or reads it.
	 */
	private int touchMode = 0;
	private Direction direction = null;
	private GestureCallback callback;
	/**
	 * 0 means no pending first tap; onScroll clears it so a drag is never counted as the first
	 * half of a double tap.
	 */
	private long lastTapTime = 0;
	/**
	 * Cumulative pinch ratio already passed to zoomBy, kept so each move sends only the increment.
	 */
	private float scale = 1;
	private float startSpan;
	private float currentSpan;

	TouchGestureListener(Window2 window, GestureCallback callback) {
		this.window = window;
		this.callback = callback;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		this.flinging = false;
		this.translateStarted = false;
		this.flingPending = false;
		this.translating = false;
		// check tap twice
		callback.onTouchDown(e);
		// Example: a down at 1000 ms stores 1000; a down at 1250 ms gives du = 250 < 300 with one
		// pointer, so zoom resets and lastTapTime returns to 0, making a third tap start a new
		// pair.
		if (lastTapTime == 0) {
			lastTapTime = System.currentTimeMillis();
		} else {
			long curTapTime = System.currentTimeMillis();
			long du = curTapTime - lastTapTime;
			if (du < 300 && e.getPointerCount() == 1) {
				callback.resetZoom();
				lastTapTime = 0;
				direction = null;
				return true;
			}
			lastTapTime = curTapTime;
		}
		return false;
	}

	// two-finger pinch zoom
	public boolean handleTouch(MotionEvent event) {

		boolean dectedTouch = false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			// A pinch starts only once a second finger is down; the starting distance is the base
			// for every later ratio.
			if (event.getPointerCount() > 1) {
				dectedTouch = true;
				touchMode = 2;
				startSpan = getPointerSpan(event);
				callback.onZoomStart();
			}
			break;
		case MotionEvent.ACTION_POINTER_1_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (touchMode == 2) {
				dectedTouch = true;
				// A pinch that ended wider than it started sends ZOOM_OUT; an equal or narrower
				// one sends ZOOM_IN.
				if (currentSpan > startSpan) {
					callback.zoom(ZoomType.ZOOM_OUT);
				} else {
					callback.zoom(ZoomType.ZOOM_IN);
				}
				scale = 1;
				touchMode = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with one pointer left while still in pinch mode ends the pinch, without
			// reaching the up branch.
			if (event.getPointerCount() == 1 && touchMode == 2) {
				dectedTouch = true;
				touchMode = 0;
				callback.zoom(ZoomType.ZOOM_IN);
			} else if (touchMode == 2) {
				dectedTouch = true;
				currentSpan = getPointerSpan(event);
				// Example: startSpan 100, span 150 gives newScale 1.5 and rate 1.5; span 200 then
				// gives newScale 2 and rate 2 / 1.5 ≈ 1.33, so the rates multiply to 2.
				float newScale = currentSpan / startSpan;
				float rate = newScale / scale;
				callback.zoomBy(rate);
				scale = newScale;
			}
			break;

		default:
			break;
		}

		return dectedTouch;
	}

	/**
	 * Needs at least two pointers; returns the straight-line distance between pointers 0 and 1.
	 */
	private float getPointerSpan(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public void onShowPress(MotionEvent motionevent) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// Runs on every single tap-up, including the first tap of a double tap.
		callback.onSingleTap(event);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent motionevent) {
		return false;
	}

	private void endTranslate(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY, Direction direction) {
		if (translateStarted && translating) {
			Logger2.log("apptest", "onTranslateEnd");
			// onScrollEnd runs only when the callback refuses to translate in this direction, and
			// it gets the latched field direction.
			if (!callback.canTranslate(direction)) {
				callback.onScrollEnd(e1, e2, distanceX, distanceY,
						this.direction, true);
			}

			this.translating = false;
			translateStarted = false;
		}
	}

	private boolean handleTranslate(Direction direction, MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		// translateStarted stays false while beginTranslate refuses, so each scroll step asks
		// again and meanwhile is passed on as a plain scroll step.
		if (!translateStarted) {
			translating = callback.beginTranslate();
			if (translating) {
				Logger2.log("apptest", "translate:onTranslateBegin");
				translateStarted = true;
			} else {
				callback.onScrollStep(e1, e2, distanceX, distanceY, direction);
			}
		} else {
			if(translating) {
				// moveTo gets raw screen coordinates, not coordinates local to the view.
				callback.moveTo(e2.getRawX(), e2.getRawY());
			}
		}
		return translating;
	}

	private void endFling(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY, Direction direction) {
		if (flinging && flingPending) {
			Logger2.log("apptest", "translate:onFlingEnd");
			if (!callback.canFling(direction)) {
				callback.onScrollEnd(e1, e2, distanceX, distanceY,
						direction, true);
			}
			flinging = false;
			flingPending = false;
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent motionevent) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent motionevent) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Multi-finger movement is left to handleTouch.
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		}
		lastTapTime = 0;
		Direction direction = detectDirection(e1, e2, distanceX, distanceY);
		// The first direction detected is latched for the whole scroll until endScrollTask or a
		// double tap clears it.
		if (this.direction == null && direction != null) {
			this.direction = direction;
		}
		if (window.isRecording()) {
			handleTranslate(this.direction, e1, e2, distanceX, distanceY);
		} else {
			callback.onScrollStep(e1, e2, distanceX, distanceY, this.direction);
		}
		return false;
	}

	 boolean endScrollTask(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		Logger2.log("apptest", "doEndTask");
		// Returns true only on the non-recording path; with recording, every branch returns false.
		if (!window.isRecording()) {
			callback.onScrollEnd(e1, e2, distanceX, distanceY,
					this.direction, false);
			this.direction = null;
			return true;
		}

		// With recording on but no direction and no translate, the end is reported with a null
		// direction.
		if (this.direction == null && !translating) {
			callback.onScrollEnd(e1, e2, distanceX, distanceY, null, false);
		} else {
			Logger2.log("apptest", "doEndTask:" + this.direction);
			if (flingPending) {
				endFling(e1, e2, distanceX, distanceY, this.direction);
				flingPending = false;
			 } else if (this.translating) {
				endTranslate(e1, e2, distanceX, distanceY, this.direction);
				this.translating = false;
			} else {
					callback.onScrollEnd(e1, e2, distanceX, distanceY, direction, false);
			}
			this.direction = null;
		}

		return false;
	}

	private Direction detectDirection(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		Direction direction = null;
		// Each axis needs more than 35 px of total travel and a last step over 15 px; diagonals
		// need both axes, and straight moves allow under 70 px drift on the other axis. Example:
		// from (100,100) to (40,130) with distanceX 20, the Y travel of 30 fails both diagonals,
		// so the result is Left.
		if (e1.getX() - e2.getX() > 35 && Math.abs(distanceX) > 15
				&& e1.getY() - e2.getY() > 35 && Math.abs(distanceY) > 15) {
			direction = Direction.Left_up;
		} else if (e2.getX() - e1.getX() > 35 && Math.abs(distanceX) > 15
				&& e1.getY() - e2.getY() > 35 && Math.abs(distanceY) > 15) {
			direction = Direction.Right_up;
		} else if (e1.getX() - e2.getX() > 35 && Math.abs(distanceX) > 15
				&& e2.getY() - e1.getY() > 35 && Math.abs(distanceY) > 15) {
			direction = Direction.Left_down;
		} else if (e2.getX() - e1.getX() > 35 && Math.abs(distanceX) > 15
				&& e2.getY() - e1.getY() > 35 && Math.abs(distanceY) > 15) {
			direction = Direction.Right_down;
		} else if (e1.getX() - e2.getX() > 35 && Math.abs(distanceX) > 15
				&& Math.abs(e1.getY() - e2.getY()) < 70) {
			direction = Direction.Left;
		} else if (e2.getX() - e1.getX() > 35 && Math.abs(distanceX) > 15
				&& Math.abs(e1.getY() - e2.getY()) < 70) {
			direction = Direction.Right;
		} else if (e1.getY() - e2.getY() > 35 && Math.abs(distanceY) > 15
				&& Math.abs(e1.getX() - e2.getX()) < 70) {
			direction = Direction.Up;
		} else if (e2.getY() - e1.getY() > 35 && Math.abs(distanceY) > 15
				&& Math.abs(e1.getX() - e2.getX()) < 70) {
			direction = Direction.Down;
		}
		return direction;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only logs the latched direction; it always returns false, with or without multi-touch.
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		}
		Logger2.log("apptest", "onFling:" + direction);

		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionevent) {
	}

}
