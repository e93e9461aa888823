/*
 * Implements a touch-driven rectangle editor over a rows-by-columns grid of cells, in which each
 * cell is either enabled or not. Region strings of comma-separated row bitmasks are parsed into
 * cell flags by loadRegion, and getRegion packs the flags back into the same form. Touches drag
 * the whole frame or one of its corner handles. On release, applySelection snaps the frame to cell
 * edges and rewrites every cell flag from it. When fullSelected is set, the frame marks the cells
 * to leave out rather than the cells to include, and the mask, border and flag logic all flip to
 * match. The cell geometry in cells and fullRect depends on the measured content size, so onLayout
 * rebuilds it from the current region once a region has been loaded.
 */
package com.mm.android.lc.mediaplay.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.business.entity.RegionInfo;
import com.mm.android.lc.mediaplay.entity.CustomRectF;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MotionAreaView extends View{
	/**
	 * Records what the finger went down on: a corner handle, the frame interior, or nothing; it
	 * decides what moves do and whether release applies the frame.
	 */
	private enum TouchArea {
		OUT_OF_BOUNDS, CENTER, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
	};

	/**
	 * Position of the previous touch event, reset after every move, so each move handles only the
	 * change since the last event.
	 */
	private float touchDownX;
	private float touchDownY;
	/**
	 * regionPending starts true so that onLayout leaves the cells alone until loadRegion has run
	 * once; operated is set by drags and by toggleSelectAll and stays set until clearOperated;
	 * moving is true from down until up, pointer up or cancel.
	 */
	private boolean fullSelected, showGuide, showCells, operated, moving, regionPending = true;
	private TouchArea touchArea = TouchArea.OUT_OF_BOUNDS;
	private int contentWidth = 0;
	private int contentHeight = 0;
	
	/**
	 * fullRect stays zero-sized until initCells sets it to the exact span of the grid, which can
	 * be slightly narrower than the content because cell sizes are truncated.
	 */
	private RectF selectionRect, fullRect;
	private Paint fillPaint, strokePaint, gridPaint;
	
	
	private int handleRadius;
	/**
	 * Extra pixels added to the handle radius for hit testing; unlike the radius, this value is
	 * not scaled by density.
	 */
	private int touchSlop = 5;
	
	/**
	 * The constructor gives density-based defaults, but initCells replaces both with four cells
	 * minus three pixels.
	 */
	private float minFrameWidth, minFrameHeight;
	private int rowCount = 0, columnCount = 0;
	private float borderWidth = 2, gridStrokeWidth = 1;
	private float cellWidth = 0, cellHeight = 0;
	/**
	 * Id of the pointer that started the gesture; moves and releases from other pointers are
	 * ignored.
	 */
	private int activePointerId = -1;
	
	
	
	private int maskColor, borderColor, gridColor, handleColor;
	
	/**
	 * Cells are stored row by row, so the cell at row i and column j sits at index j + columnCount
	 * * i.
	 */
	private List<RectInfo> cells = new ArrayList<RectInfo>();
	private FullScreenListener fullScreenListener;
	/**
	 * A single instance is reused and refilled before every onRegionChanged call.
	 */
	private RegionInfo regionInfo = new RegionInfo();
	
	/**
	 * Callbacks for frame changes: whether an excluding frame covers the whole grid, and the
	 * current region after each draw.
	 */
	public interface FullScreenListener {
		public void onFullScreenChanged(boolean isFullScreen);
		public void onRegionChanged(RegionInfo regionInfo);
	}

	public void setMotionAreaViewFullScreenListener(
			FullScreenListener fullScreenListener) {
		this.fullScreenListener = fullScreenListener;
	}
	
	
	public MotionAreaView(Context context) {
		this(context, null);
	}

	public MotionAreaView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Sizes are scaled from dp to pixels using the display density; for example, at density 2 the
	 * handle radius is 20 px and the border is 2 px wide.
	 */
	public MotionAreaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		float density = getDensity();	
		borderWidth = 1 * density;
		handleRadius = (int)(10 * density);
		minFrameWidth  = 50 * density;
		minFrameHeight = 50 * density;
		
		fillPaint = new Paint();
		strokePaint = new Paint();
		gridPaint = new Paint();

		maskColor = 0x88000000;
		borderColor = 0xFFFFFFFF;
		gridColor = 0xFF8BCDDD;
		handleColor = 0xFFFFFFFF;
		
		
		// Default grid
		rowCount = 18;
		columnCount = 22;
		
		selectionRect = new RectF(100, 100 ,300 , 400);
		
		fullRect = new RectF(0, 0, 0, 0);
	}

	/**
	 * Rebuilds every cell from a row/column count and a region string. If either count is zero,
	 * the previous grid size is kept. Any exception, for example a token that is not a number in
	 * parseAreas, or fewer values than rows in setAreas, is swallowed, and the cells are left as
	 * far as they were built.
	 */
	public void loadRegion(int raw,int column,String defenceRegion){
		try {
			regionPending=false;
			if (raw == 0 || column == 0) {

			} else {
				this.rowCount = raw;
				this.columnCount = column;
			}
			// With an empty string the cells are neither rebuilt nor changed, but regionPending is
			// still cleared, so onLayout will rebuild them later if cells exist.
			if(!TextUtils.isEmpty(defenceRegion)){
				initCells();
				long[] movingZones = parseAreas(defenceRegion);
				setAreas(movingZones);

			}
		} catch (Exception e) {
		}
	}
	
	private float getDensity() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.density;
	}

	/**
	 * Accepts the spec size in every measure mode, so wrap_content takes all the room offered; the
	 * content size is stored for initCells.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

	    setMeasuredDimension(width, height);  
		
		contentWidth = width - getPaddingLeft() - getPaddingRight();
		contentHeight = height - getPaddingTop() - getPaddingBottom();
	}

	/**
	 * Lays out rowCount times columnCount cells across the content area from scratch, all
	 * disabled, and resets fullRect and the minimum frame size. It needs a measured size: with
	 * zero content every cell is zero-sized.
	 */
	private void initCells() {
		cells.clear();
		
		// The int division truncates to two decimals before the float conversion; for example, a
		// width of 1000 with 22 columns gives 100000 / 22 = 4545, so 45.45 px per cell and a grid
		// 999.9 px wide.
		cellWidth = (float) (Math.floor(contentWidth * 100 / columnCount) / 100.0);
		cellHeight = (float) (Math.floor(contentHeight * 100 / rowCount) / 100.0);
		
		fullRect = new RectF(getPaddingLeft(),
				getPaddingTop(),
				add2(getPaddingLeft(),multiply2(cellWidth, (float) columnCount)),
				add2(getPaddingTop(),multiply2(cellHeight, (float) rowCount)));
		
		
		// With 45.45 px cells this gives 4 × 45.45 − 3 = 178.8 px, so a frame must span at least
		// about four cells.
		minFrameWidth = multiply2(4,cellWidth) - 3;
		minFrameHeight = multiply2(4,cellHeight) -3;
		
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				float left = add2(getPaddingLeft(),multiply2(cellWidth, (float) j));
				float top = add2(getPaddingTop(),multiply2(cellHeight, (float) i));
				float right = add2(left,cellWidth);
				float bottom = add2(top,cellHeight);

				CustomRectF rect = new CustomRectF(left, top, right, bottom);

				RectInfo info = new RectInfo(rect, false, j + columnCount * i);
				cells.add(info);
			}
		}
		
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		
		// Only after loadRegion has run are the cells rebuilt, so a size change keeps the enabled
		// cells but recomputes their pixel bounds.
		if (!regionPending) {
			reapplyRegion();
		}
	}

	/**
	 * Captures the current flags as a region string and reloads it at the current size. getRegion
	 * returns empty while cells are missing, so nothing happens before the first build.
	 */
	private void reapplyRegion() {
		String region = getRegion();
		if (!TextUtils.isEmpty(region)) {
			loadRegion(rowCount, columnCount, region);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// An empty frame, for example one left by fitting to zero cells, falls back to covering
		// the whole grid.
		if (selectionRect.isEmpty()) {
			selectionRect.set(fullRect);
		}
		
		drawMask(canvas);
		drawBorder(canvas);
		drawHandles(canvas);
		
		if (showGuide) {
			drawGrid(canvas);
		}
		
		if (showCells) {
			drawCells(canvas);
		}

		
		// The listener hears the current region on every redraw, not only when a gesture ends.
		if (fullScreenListener != null) {
			regionInfo.setCol(columnCount);
			regionInfo.setRaw(rowCount);
			regionInfo.setRegion(getRegion());
			fullScreenListener.onRegionChanged(regionInfo);
		}
	}

	/**
	 * Fills each enabled cell; the paint is created anew on each draw.
	 */
	private void drawCells(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFAA703D);

		for (RectInfo rectInfo : cells) {
			if (rectInfo.enabled) {
				canvas.drawRect(rectInfo.rect, paint);
			}
		}
	}

	/**
	 * Compares the raw action, so actions that carry pointer-index bits fall to the default branch
	 * and return false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = event.getPointerId(event.getActionIndex());
			moving = true;
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (activePointerId == event.getPointerId(event.getActionIndex())) {
				onTouchMove(event);
				// Once a handle or the interior is being dragged, the parent is asked not to take
				// the gesture, so a scrolling container cannot steal it.
				if (touchArea != TouchArea.OUT_OF_BOUNDS) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (activePointerId == event.getPointerId(event.getActionIndex())) {
				getParent().requestDisallowInterceptTouchEvent(false);
				if (touchArea != TouchArea.OUT_OF_BOUNDS) {
				    finishTouch();
				}
				moving = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (activePointerId == event.getPointerId(event.getActionIndex())) {
				getParent().requestDisallowInterceptTouchEvent(false);
				if (touchArea != TouchArea.OUT_OF_BOUNDS) {
				    finishTouch();
				}
				moving = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (touchArea != TouchArea.OUT_OF_BOUNDS) {
				cancelTouch();
			}
			moving = false;
			break;
		default:
			// Returning false here leaves unmatched actions to other handlers.
			handled = false;
			break;
		}

		return handled;
	}

	private void onTouchDown(MotionEvent event) {
		invalidate();
		touchDownX = event.getX();
		touchDownY = event.getY();
		selectHandleAt(event.getX(), event.getY());
	}

	private void cancelTouch() {
		applySelection();
		touchArea = TouchArea.OUT_OF_BOUNDS;
		invalidate();
	}

	/**
	 * Snaps and applies the frame, then clears the touch area, so later moves without a new down
	 * do nothing.
	 */
	private void finishTouch() {
		applySelection();
		touchArea = TouchArea.OUT_OF_BOUNDS;
		
		invalidate();
	}

	private void roundSelection() {
		selectionRect.top = roundTo2(selectionRect.top);
		selectionRect.left = roundTo2(selectionRect.left);
		selectionRect.bottom = roundTo2(selectionRect.bottom);
		selectionRect.right = roundTo2(selectionRect.right);
	}

	/**
	 * Converts the dragged frame into cell flags. Edges are first rounded to two decimals, then
	 * matched to a start cell and an end cell using move rules for a drag of the interior and
	 * scale rules for a corner drag. The frame takes the outer edges of those two cells, and every
	 * cell fully inside it is set to the opposite of fullSelected while every other cell is set to
	 * fullSelected.
	 */
	private void applySelection() {
		roundSelection();
		RectInfo startRect;
		RectInfo endRect;
		
		if (touchArea == TouchArea.CENTER) {
			startRect = cellAtMoveStart(selectionRect.left, selectionRect.top);
			endRect = cellAtMoveEnd(selectionRect.right, selectionRect.bottom);
		}  else {
			startRect = cellAtScaleStart(selectionRect.left, selectionRect.top);
			endRect = cellAtScaleEnd(selectionRect.right, selectionRect.bottom);
		}
		// If either corner matches no cell, the frame keeps its rounded position, no flag changes,
		// and the listener is not told.
		if (startRect == null || endRect == null) {
			return;
		}

		//snap the selection to the bounds of the start and end cells
		selectionRect.top = startRect.rect.top;
		selectionRect.left = startRect.rect.left;
		selectionRect.bottom = endRect.rect.bottom;
		selectionRect.right = endRect.rect.right;
		
		// The shift keeps the frame's size while moving it inside fullRect, and the edge trim then
		// cuts off anything still outside.
		clampToBounds();
		snapToCells();

		for (RectInfo rectInfo : cells) {
			if (selectionRect.contains(rectInfo.rect)) {
				if (fullSelected) {
					rectInfo.enabled = false;
				} else {
					rectInfo.enabled = true;
				}
			} else {
				if (fullSelected) {
					rectInfo.enabled = true;
				} else {
					rectInfo.enabled = false;
				}
			}
		}
		
		// True is reported only for an excluding frame that matches fullRect exactly on all four
		// edges, for example when every cell is being left out.
		if (fullScreenListener != null) {
			boolean isFull = selectionRect.top == fullRect.top
					&& selectionRect.right == fullRect.right
					&& selectionRect.left == fullRect.left
					&& selectionRect.bottom == fullRect.bottom;
			fullScreenListener.onFullScreenChanged(fullSelected ? isFull : false);
		}
	}

	/**
	 * Splits on commas and parses each token as a long, one value per row; a non-numeric token
	 * throws NumberFormatException.
	 */
	public long[] parseAreas(String region) {
		long[] areas = null;
		StringTokenizer st = new StringTokenizer(region, ",");
		int index = 0;
		areas = new long[st.countTokens()];
		while (st.hasMoreElements()) {
			areas[index] = Long.valueOf(st.nextToken());
			index++;
		}
		return areas;
	}

	/**
	 * dx and dy are measured from the previous event, not from the first down, so each handler
	 * adds only the latest step.
	 */
	private void onTouchMove(MotionEvent event) {
		float dx = subtract2(event.getX(), touchDownX);
		float dy = subtract2(event.getY(), touchDownY);
		
		// Movement of at least 2 px on either axis while on a handle or the interior marks the
		// view as operated; taps and moves outside the frame do not.
		if (touchArea != TouchArea.OUT_OF_BOUNDS
				&& (Math.abs(dx) >= 2 || Math.abs(dy) >= 2)) {
			operated = true;
		}
		
		switch (touchArea) {
		case CENTER:
			//移动选框
			moveSelection(dx, dy);
			break;
		case LEFT_TOP:
			//缩放选框
			resizeLeftTop(dx, dy);
			break;
		case RIGHT_TOP:
			resizeRightTop(dx, dy);
			break;
		case LEFT_BOTTOM:
			resizeLeftBottom(dx, dy);
			break;
		case RIGHT_BOTTOM:
			resizeRightBottom(dx, dy);
			break;
		default:
			break;
		}
		
		invalidate();
		// The stored position advances even when nothing was hit, so the next delta stays
		// incremental.
		touchDownX = event.getX();
		touchDownY = event.getY();
	}

	/**
	 * Moves all four edges by the same step, then pushes the whole frame back inside the grid
	 * without resizing it.
	 */
	private void moveSelection(float dx, float dy) {
		selectionRect.left = add2(selectionRect.left,dx);
		selectionRect.right = add2(selectionRect.right,dx);
		selectionRect.top = add2(selectionRect.top,dy);
		selectionRect.bottom = add2(selectionRect.bottom,dy);
		clampToBounds();
	}

	/**
	 * Shifts the frame as a whole, keeping its size. For example, with fullRect.left at 0, a frame
	 * from −10 to 190 becomes 0 to 200. Edges are checked in order left, right, top, bottom, so a
	 * frame wider than the grid ends aligned to the right.
	 */
	private void clampToBounds() {
		float dLeft = subtract2(selectionRect.left,fullRect.left);
		if (dLeft < 0) {
			selectionRect.left = subtract2(selectionRect.left,dLeft);
			selectionRect.right = subtract2(selectionRect.right,dLeft);
		}
		float dRight = subtract2(selectionRect.right,fullRect.right);
		if (dRight > 0) {
			selectionRect.left = subtract2(selectionRect.left, dRight);
			selectionRect.right = subtract2(selectionRect.right, dRight);
		}

		float dTop = subtract2(selectionRect.top,fullRect.top);
		if (dTop < 0) {
			selectionRect.top = subtract2(selectionRect.top,dTop);
			selectionRect.bottom = subtract2(selectionRect.bottom,dTop);
		}
		float dBottom = subtract2(selectionRect.bottom,fullRect.bottom);
		if (dBottom > 0) {
			selectionRect.top = subtract2(selectionRect.top,dBottom);
			selectionRect.bottom = subtract2(selectionRect.bottom,dBottom);
		}
	}

	/**
	 * Moves the dragged corner. When the frame becomes narrower or shorter than the minimum, that
	 * corner is pushed back to exactly the minimum. For example, with a minimum of 178.8 and a
	 * frame from left 100 to right 250, left becomes 71.2. The edges are then trimmed to the grid.
	 * The other three corner handlers follow the same steps with plain float arithmetic.
	 */
	private void resizeLeftTop(float dx, float dy) {
		selectionRect.left = add2(selectionRect.left, dx);
		selectionRect.top = add2(selectionRect.top, dy);
		if (widthBelowMin()) {
			float w = subtract2(minFrameWidth,getFrameW());
			selectionRect.left = subtract2(selectionRect.left,w) ;
		}
		if (heightBelowMin()) {
			float h = subtract2(minFrameHeight,getFrameH());
			selectionRect.top = subtract2(selectionRect.top,h);
		}
		snapToCells();
	}

	private void resizeRightTop(float dx, float dy) {
		selectionRect.right += dx;
		selectionRect.top += dy;
		if (widthBelowMin()) {
			float w = minFrameWidth - getFrameW();
			selectionRect.right = w + selectionRect.right;
		}
		if (heightBelowMin()) {
			float h = minFrameHeight - getFrameH();
			selectionRect.top -= h;
		}
		snapToCells();
	}

	private void resizeLeftBottom(float dx, float dy) {
		selectionRect.left += dx;
		selectionRect.bottom += dy;
		if (widthBelowMin()) {
			float w = minFrameWidth - getFrameW();
			selectionRect.left -= w ;
		}
		if (heightBelowMin()) {
			float h = minFrameHeight - getFrameH();
			selectionRect.bottom = h + selectionRect.bottom;
		}
		snapToCells();
	}

	private void resizeRightBottom(float dx, float dy) {
		selectionRect.right += dx;
		selectionRect.bottom += dy;
		if (widthBelowMin()) {
			float w = minFrameWidth - getFrameW();
			selectionRect.right = w + selectionRect.right;
		}
		
		if (heightBelowMin()) {
			float h = minFrameHeight - getFrameH();
			selectionRect.bottom = h + selectionRect.bottom;
		}
		snapToCells();
	}
	

	/**
	 * Trims each edge that lies past fullRect back onto it, one edge at a time, so unlike
	 * clampToBounds it can shrink the frame below the minimum size.
	 */
	private void snapToCells() {
		float dLeft = subtract2(selectionRect.left,fullRect.left);
		float dRight = subtract2(selectionRect.right,fullRect.right);
		float dTop = subtract2(selectionRect.top,fullRect.top);
		float dBottom = subtract2(selectionRect.bottom,fullRect.bottom);
		if (dLeft < 0) {
			selectionRect.left = subtract2(selectionRect.left,dLeft);
		}
		if (dRight > 0) {
			selectionRect.right = subtract2(selectionRect.right, dRight);
		}
		if (dTop < 0) {
			selectionRect.top = subtract2(selectionRect.top,dTop);
		}
		if (dBottom > 0) {
			selectionRect.bottom = subtract2(selectionRect.bottom, dBottom);
		}
	}

	private boolean widthBelowMin() {
		return getFrameW() < minFrameWidth;
	}

	private boolean heightBelowMin() {
		return getFrameH() < minFrameHeight;
	}

	private float getFrameW() {
		return subtract2(selectionRect.right,selectionRect.left);
	}

	private float getFrameH() {
		return subtract2(selectionRect.bottom,selectionRect.top);
	}

	/**
	 * Corners are tested before the interior and in a fixed order, so when the handles overlap on
	 * a small frame, left-top wins.
	 */
	private void selectHandleAt(float x, float y) {
		if (hitLeftTop(x, y)) {
			touchArea = TouchArea.LEFT_TOP;
		} else if (hitRightTop(x, y)) {
			touchArea = TouchArea.RIGHT_TOP;
		} else if (hitLeftBottom(x, y)) {
			touchArea = TouchArea.LEFT_BOTTOM;
		} else if (hitRightBottom(x, y)) {
			touchArea = TouchArea.RIGHT_BOTTOM;
		} else if (hitCenter(x, y)) {
			touchArea = TouchArea.CENTER;
		} else {
			touchArea = TouchArea.OUT_OF_BOUNDS;
		}
	}

	/**
	 * Edges count as inside; the touch-area assignment here is repeated by the caller.
	 */
	private boolean hitCenter(float x, float y) {
		if (selectionRect.left <= x && selectionRect.right >= x
				&& selectionRect.top <= y && selectionRect.bottom >= y) {
			touchArea = TouchArea.CENTER;
			return true;
		}
		return false;
	}

	/**
	 * A corner is hit within touchSlop + handleRadius of it, with squared values compared. At
	 * density 2 that radius is 25, and a point 15 px across and 20 px down gives 225 + 400 = 625,
	 * which is still a hit.
	 */
	private boolean hitLeftTop(float x, float y) {
		return square(touchSlop + handleRadius) >= square(x
				- selectionRect.left)
				+ square(y - selectionRect.top);
	}

	private boolean hitRightTop(float x, float y) {
		return square(touchSlop + handleRadius) >= square(x
				- selectionRect.right)
				+ square(y - selectionRect.top);
	}

	private boolean hitLeftBottom(float x, float y) {
		return square(touchSlop + handleRadius) >= square(x
				- selectionRect.left)
				+ square(y - selectionRect.bottom);
	}

	private boolean hitRightBottom(float x, float y) {
		return square(touchSlop + handleRadius) >= square(x
				- selectionRect.right)
				+ square(y - selectionRect.bottom);
	}

	private float square(float d) {
		return d * d;
	}

	/**
	 * Darkens the area that is not selected. In normal mode that is the grid minus the frame; with
	 * fullSelected it is the frame itself.
	 */
	private void drawMask(Canvas canvas) {
		fillPaint.setAntiAlias(true);
		fillPaint.setFilterBitmap(true);

		fillPaint.setColor(maskColor);
		fillPaint.setColor(maskColor);
		fillPaint.setStyle(Paint.Style.FILL);

		Path path = new Path();

		RectF tempRect = new RectF((float) Math.floor(fullRect.left), (float) Math.floor(fullRect.top),
				(float) Math.ceil(fullRect.right), (float) Math.ceil(fullRect.bottom));

		// The inner rectangle is wound in the opposite direction to the outer one, so under the
		// default winding fill it becomes a hole. The outer bounds are rounded outward so that
		// fractional grid edges are fully covered.
		if (fullSelected) {
			path.addRect(selectionRect, Path.Direction.CW);
		} else {
			path.addRect(tempRect, Path.Direction.CW);
			path.addRect(selectionRect, Path.Direction.CCW);
		}
		canvas.drawPath(path, fillPaint);
	}

	/**
	 * Draws dashes of 14 px on and 7 px off. In normal mode the stroke is offset outward by half
	 * its width, so it lies outside the frame. An excluding frame is drawn inset by half the
	 * width, and a second outline is drawn just outside the full grid.
	 */
	private void drawBorder(Canvas canvas) {
		strokePaint.setAntiAlias(true);
		strokePaint.setFilterBitmap(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(borderColor);
		strokePaint.setStrokeWidth(borderWidth);

		DashPathEffect dashPath = new DashPathEffect(new float[] { 14, 7, 14,
				7 }, 1);
		strokePaint.setPathEffect(dashPath);
		if (fullSelected) {
			RectF selectRect = new RectF(selectionRect.left + borderWidth / 2f,
					selectionRect.top + borderWidth / 2f, selectionRect.right
							- borderWidth / 2f, selectionRect.bottom
							- borderWidth / 2f);
			RectF auxiliaryRect = new RectF(fullRect.left - borderWidth / 2f,
					fullRect.top - borderWidth / 2f, fullRect.right
							+ borderWidth / 2f, fullRect.bottom + borderWidth
							/ 2f);

			canvas.drawRect(selectRect, strokePaint);
			canvas.drawRect(auxiliaryRect, strokePaint);
		} else {
			RectF selectRect = new RectF(selectionRect.left - borderWidth / 2f,
					selectionRect.top - borderWidth / 2f, selectionRect.right
							+ borderWidth / 2f, selectionRect.bottom
							+ borderWidth / 2f);
			canvas.drawRect(selectRect, strokePaint);
		}
		// The dash effect is removed because strokePaint is reused as a fill paint for the
		// handles.
		strokePaint.setPathEffect(null);
	}

	/**
	 * The spacing comes from fullRect divided by the counts, so the lines follow the truncated
	 * cell grid; only the inner boundaries are drawn, from 1 to count − 1.
	 */
	private void drawGrid(Canvas canvas) {
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(gridColor);
		gridPaint.setStrokeWidth(gridStrokeWidth);
		gridPaint.setFilterBitmap(true);
		// Setting the alpha after the color overrides the color's own alpha.
		gridPaint.setAlpha(0xA6);

		float horizontalStep = (fullRect.right - fullRect.left) / columnCount;
		float verticalStep = (fullRect.bottom - fullRect.top) / rowCount;

		for (int i = 1; i < columnCount; i++) {
			float x = i * horizontalStep + fullRect.left;
			canvas.drawLine(x, fullRect.top, x, fullRect.bottom, gridPaint);
		}
		for (int i = 1; i < rowCount; i++) {
			float y = fullRect.top + i * verticalStep;
			canvas.drawLine(fullRect.left, y, fullRect.right, y, gridPaint);
		}
	}

	/**
	 * Draws the shadows first so the white circles sit on top. Both switch strokePaint to FILL,
	 * which works only because drawBorder sets STROKE again on every draw.
	 */
	private void drawHandles(Canvas canvas) {
		drawHandleShadows(canvas);
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(handleColor);
		canvas.drawCircle(selectionRect.left, selectionRect.top, handleRadius,
				strokePaint);
		canvas.drawCircle(selectionRect.right, selectionRect.top, handleRadius,
				strokePaint);

		canvas.drawCircle(selectionRect.left, selectionRect.bottom,
				handleRadius, strokePaint);
		canvas.drawCircle(selectionRect.right, selectionRect.bottom,
				handleRadius, strokePaint);
	}

	/**
	 * The shadow is the same four circles moved 1 px down.
	 */
	private void drawHandleShadows(Canvas canvas) {
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(0x88000000);
		RectF tempRect = new RectF(selectionRect);
		tempRect.offset(0, 1);
		canvas.drawCircle(tempRect.left, tempRect.top, handleRadius, strokePaint);
		canvas.drawCircle(tempRect.right, tempRect.top, handleRadius,
				strokePaint);

		canvas.drawCircle(tempRect.left, tempRect.bottom, handleRadius,
				strokePaint);
		canvas.drawCircle(tempRect.right, tempRect.bottom, handleRadius,
				strokePaint);
	}

	/**
	 * 设置选中区域
	 */
	public void setAreas(long[] areas) {

		// Cells are built only if missing. This method only turns flags on, so cells that are
		// already enabled stay enabled; loadRegion clears them through initCells first.
		if (cells.isEmpty()) {
			initCells();
		}

		for (int i = 0; i < rowCount; i++) {
			for (int j = columnCount - 1; j >= 0; j--) {
				// Bit j of the row's value maps to column columnCount − 1 − j, so the highest bit
				// is the leftmost column. With 22 columns, bit 21 of row 0 is cell 0 and bit 0 is
				// cell 21.
				if ((1 << j & areas[i]) != 0) {
					cells.get(
							columnCount * i + (columnCount - j) - 1).enabled = true;
				}
			}
		}
		fitToSelectedCells();
	}

	/**
	 * 启用选择光标聚焦到已选择的区域
	 */
	public void fitToSelectedCells() {
		// The first loop seeds the bounds from the first enabled cell, so the min/max pass does
		// not start at the origin. With no enabled cell the result stays empty, fullSelected is
		// unchanged, and onDraw later widens the frame to the whole grid.
		RectF tempRect = new RectF(0, 0, 0, 0);

		for (RectInfo rectInfo : cells) {
			if (rectInfo.enabled) {
				tempRect.top = rectInfo.rect.top;
				tempRect.left = rectInfo.rect.left;
				tempRect.right = rectInfo.rect.right;
				tempRect.bottom = rectInfo.rect.bottom;
				break;
			}
		}

		for (RectInfo rectInfo : cells) {
			if (rectInfo.enabled) {
				tempRect.top = Math.min(tempRect.top, rectInfo.rect.top);
				tempRect.left = Math.min(tempRect.left, rectInfo.rect.left);
				tempRect.right = Math.max(tempRect.right, rectInfo.rect.right);
				tempRect.bottom = Math.max(tempRect.bottom, rectInfo.rect.bottom);
			}
		}

		// If any disabled cell lies inside the bounding box of the enabled cells, for example in
		// an L shape, no plain frame can describe the flags. The view then switches to excluding
		// mode and frames the disabled cells instead.
		for (RectInfo rectInfo : cells) {
			if (tempRect.contains(rectInfo.rect)) {
				if (!rectInfo.enabled) {
					fullSelected = true;
					break;
				}

				fullSelected = false;
			}
		}

		if (fullSelected) {
			fitToUnselectedCells();
		} else {
			selectionRect = tempRect;
			invalidate();
		}
	}

	/**
	 * 选择光标聚焦到未选择的区域
	 */
	public void fitToUnselectedCells() {
		// Frames the bounding box of the disabled cells without changing any flag; if every cell
		// is enabled, the frame is left empty.
		RectF tempRect = new RectF(0, 0, 0, 0);

		for (RectInfo rectInfo : cells) {
			if (!rectInfo.enabled) {
				tempRect.top = rectInfo.rect.top;
				tempRect.left = rectInfo.rect.left;
				tempRect.right = rectInfo.rect.right;
				tempRect.bottom = rectInfo.rect.bottom;
				break;
			}
		}

		// surrounding rect
		for (RectInfo rectInfo : cells) {
			if (!rectInfo.enabled) {
				tempRect.top = Math.min(tempRect.top, rectInfo.rect.top);
				tempRect.left = Math.min(tempRect.left, rectInfo.rect.left);
				tempRect.right = Math.max(tempRect.right, rectInfo.rect.right);
				tempRect.bottom = Math
						.max(tempRect.bottom, rectInfo.rect.bottom);
			}
		}

		selectionRect = tempRect;
		invalidate();
	}

	/**
	 * 获取选中状态
	 */
	public int[] getAreas() {
		// Packs each row into an int using the same bit order as setAreas; it needs cells to hold
		// at least rowCount × columnCount entries.
		int[] region = new int[rowCount];
		for (int i = 0; i < rowCount; i++) {
			int tem = 0;
			for (int j = columnCount - 1; j >= 0; j--) {
				boolean enable = cells.get(
						columnCount * i + (columnCount - j) - 1).enabled;
				if (enable) {
					tem = tem | (1 << j);
				}
			}
			region[i] = tem;
		}
		return region;
	}

	/**
	 * 反选切换
	 */
	public void toggleSelectAll() {
		// The listener is told the state being entered: when switching into excluding mode,
		// whether the frame covers the whole grid, and when switching out, false.
		operated = true;
		if (!fullSelected) {
			if (fullScreenListener != null) {
				boolean isFull = selectionRect.top == fullRect.top
						&& selectionRect.right == fullRect.right
						&& selectionRect.left == fullRect.left
						&& selectionRect.bottom == fullRect.bottom;
				fullScreenListener.onFullScreenChanged(isFull);
			}
		} else {
			if (fullScreenListener != null) {
				fullScreenListener.onFullScreenChanged(false);
			}
		}
		
		// Flipping the mode and every flag together keeps the frame on screen while it comes to
		// mean the opposite set of cells.
		fullSelected = !fullSelected;
		invertCells();
		invalidate();
	}

	private void invertCells() {
		if (cells == null || cells.isEmpty()) {
			return;
		}
		for (RectInfo rectInfo : cells) {
			rectInfo.enabled = !rectInfo.enabled;
		}
	}

	/**
	 * Returns the first cell, in row-major order, whose containsMoveStart accepts the point, or
	 * null; the other three lookups differ only in the test they use.
	 */
	private RectInfo cellAtMoveStart(float x, float y) {
		for (RectInfo rectInfo : cells) {
			if (rectInfo.rect.containsMoveStart(x, y)) {
				return rectInfo;
			}
		}
		return null;
	}

	private RectInfo cellAtMoveEnd(float x, float y) {
		for (RectInfo rectInfo : cells) {
			if (rectInfo.rect.containsMoveEnd(x, y)) {
				return rectInfo;
			}
		}
		return null;
	}

	private RectInfo cellAtScaleEnd(float x, float y) {
		for (RectInfo rectInfo : cells) {
			if (rectInfo.rect.containsScaleEnd(x, y)) {
				return rectInfo;
			}
		}
		return null;
	}

	private RectInfo cellAtScaleStart(float x, float y) {
		for (RectInfo rectInfo : cells) {
			if (rectInfo.rect.containsScaleStart(x, y)) {
				return rectInfo;
			}
		}
		return null;
	}
	
	/**
	 * Both floats go through their shortest decimal strings and the exact BigDecimal result is
	 * rounded back to a float once, which keeps edge sums from collecting binary noise; add2 and
	 * multiply2 work the same way.
	 */
	private float subtract2(float d1, float d2) {
		return new BigDecimal(Float.toString(d1)).subtract(new BigDecimal(
				Float.toString(d2))).floatValue();
	}

	private float add2(float d1, float d2) {
		return new BigDecimal(Float.toString(d1)).add(new BigDecimal(
				Float.toString(d2))).floatValue();
	}
	
	private float multiply2(float d1, float d2) {
		return new BigDecimal(Float.toString(d1)).multiply(new BigDecimal(
				Float.toString(d2))).floatValue();
	}

	/**
	 * Rounds half up to two decimals, for example 123.456 becomes 12345.6, then 12346, then
	 * 123.46.
	 */
	private float roundTo2(float d) {
		return Math.round(d * 100f) / 100f;
	}

	/**
	 * Joins the values with commas and drops the trailing one; an empty array makes substring
	 * throw.
	 */
	public String formatAreas(int[] array) {
		StringBuilder p = new StringBuilder();
		for (int index : array) {
			p.append(index);
			p.append(",");
		}
		String param = p.toString().substring(0, p.length() - 1);
		return param;
	}

	public String getRegion() {
		String region = "";
		// Returns an empty string until the cells have been built, which keeps getAreas from
		// indexing past the list.
		if (cells.size() < rowCount * columnCount) {
			region = "";
		} else {
			region = formatAreas(getAreas());
		}
		return region;
	}

	/**
	 * 显示辅助线的开关
	 */
	public void setShowGuideEnabled(boolean isEnable) {
		this.showGuide = isEnable;
		invalidate();
	}
	
	/**
	 * 显示选中单元格的开关
	 * @param isVisible
	 */
	public void setShowCellsEnabled(boolean isVisible) {
		showCells = isVisible;
		invalidate();
	}

	/**
	 * Resets the flag read by getOperateState, which drags and toggleSelectAll set again.
	 */
	public void clearOperated() {
		operated = false;
	}

	/**
	 * 判断是否被操作
	 */
	public boolean getOperateState() {
		return operated ;
	}

	/**
	 * 判断是否正在触摸
	 */
	public boolean getMoveState() {
		return moving;
	}
}
