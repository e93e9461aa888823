/*
 * Shows a grid of rowCount by columnCount cells over the view. Touch gestures mark cells as
 * selected or cleared, and a two-finger pinch resizes the view. The cells live in one row-major
 * list, and the cell at row i, column j sits at index i * columnCount + j; initCells and
 * updateCellRects compute each cell's rectangle from the current view size. onTouchEvent sends
 * DOWN to handleTouchDown, which records the anchor point, and sends MOVE and UP to
 * handleTouchMove or handleTouchUp depending on draggingAnimation and mode. handleTouchUp turns
 * the anchor cell and the current cell into a bounding box, updates every cell inside it and
 * reports the whole grid to the listener as a byte matrix.
 */
package com.mm.android.playmodule.previewsetting.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mm.android.playmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动侦测绘制区域
 */
public class MotionAreaView extends View {
    // 行数
    private int rowCount = 18;
    // 列数
    private int columnCount = 22;
    // View的宽度
    private int viewWidth = 250;
    // View的高度
    private int viewHeight = 250;

    // View的最小宽度
    private int minWidth = 0;
    // View的最小高度
    private int minHeight = 0;

    // 单元格数据列表
    private List<AreaCell> cells = new ArrayList<AreaCell>();

    // 拖动模式，0：选中，1：取消，2：缩放
    private int mode = 0;

    // Touch Down的X坐标
    private float downX;
    // Touch Down的Y坐标
    private float downY;

    // 两只手指的起始距离
    private float pinchStartDistance;
    // 两只手指的结束距离
    private float pinchDistance;

    // 缩放开始时的初始宽度
    private int initialWidth;
    // 缩放开始时的初始高度
    private int initialHeight;

    // 主矩形块对象
    private RectF primaryRect;
    // 辅矩形块对象
    private RectF secondaryRect;

    // 选中区域改变的回调事件
    public interface OnAreaChangedListener {
        /**
         * Receives the rowCount by columnCount matrix built by getAreas, 1 for a selected cell and
         * 0 otherwise, after each selection change made by touch; setAreas, invertAreas and
         * clearAreas do not call it.
         */
        void onAreasChanged(byte[][] areas);
    }

    /**
     * handleTouchUp calls this with no null check, so it must be set before any touch reaches
     * handleTouchUp.
     */
    private OnAreaChangedListener changedListener;

    private int selectedColor;         // 选中背景色
    private int draggingSelectedColor; // 拖选的选中背景色
    private int divideLineColor;       // 分隔线颜色
    /**
     * Defaults to false, so unless setDraggingAnimation is called the selection is applied live on
     * every MOVE.
     */
    private boolean draggingAnimation; // 拖动动画

    public MotionAreaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MotionAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each of the three colours falls back to its RGB default when the attribute is absent,
        // and the TypedArray is recycled as soon as they are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MotionAreaView);

        // 获取自定义属性，未设置时使用默认颜色
        selectedColor = a.getColor(R.styleable.MotionAreaView_selected_color, Color.rgb(255, 0, 0));
        draggingSelectedColor = a.getColor(R.styleable.MotionAreaView_dragging_selected_color, Color.rgb(0, 161, 233));
        divideLineColor = a.getColor(R.styleable.MotionAreaView_divide_line_color, Color.rgb(255, 255, 255));
        a.recycle();

        // 根据XML设置的属性来初始化布局大小等数据
        if (null != attrs) {
            // Reads the raw android:layout_width and layout_height as integers, with 250 as the
            // fallback. These values only size the first cell layout, because onSizeChanged
            // replaces them with the measured size.
            viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", 250);
            viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", 250);
        }

        // The cells are built from the XML-derived size; the real size arrives later in
        // onSizeChanged, which moves these same cell objects instead of creating new ones.
        initCells();
    }

    public void setMotionAreaChangedListener(OnAreaChangedListener listener) {
        this.changedListener = listener;
    }

    /**
     * 设置编辑模式
     *
     * @param mode 0：选中，1：取消，2：缩放
     */
    public void setMode(int mode) {
        // Takes effect on the next touch; any value other than 0, 1 or 2 leaves the cells
        // unchanged on touch.
        this.mode = mode;
    }

    /**
     * 设置网格的行数、列数，设置后会清空原有的数据
     *
     * @param newRowCount    设置的行数
     * @param newColumnCount 设置的列数
     */
    public void setGridSize(int newRowCount, int newColumnCount) {
        // Both counts must be positive because they divide the view size into cell widths and
        // heights. New counts discard every cell and its selection, and the anchor and drag
        // rectangles are reset so that a gesture in progress cannot refer to the old grid.
        this.rowCount = newRowCount;
        this.columnCount = newColumnCount;
        this.downX = 0;
        this.downY = 0;

        primaryRect = null;
        secondaryRect = null;

        initCells();
    }

    /**
     * 设置网格的绘制区域，以二维数组表示
     *
     * @param areas 二维数组的绘制区域
     */
    public void setAreas(byte[][] areas) {
        // Only cells whose byte is non-zero are set, and none are cleared, so the input merges
        // with the current selection; call clearAreas first to replace it. The index i *
        // columnCount + j assumes no row is longer than columnCount; with the default 22 columns,
        // areas[1][0] maps to cell 22.
        for (int i = 0; i < areas.length; i++) {
            for (int j = 0; j < areas[i].length; j++) {
                if (areas[i][j] != 0) {
                    cells.get(i * columnCount + j).selected = true;
                }
            }
        }

        invalidate();
    }

    /**
     * 反转选中区域
     */
    public void invertAreas() {
        // Flips every cell; with 18 x 22 = 396 cells and 2 selected, 394 are selected afterwards.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                cells.get(i * columnCount + j).selected = !cells.get(i * columnCount + j).selected;
            }
        }

        invalidate();
    }

    /**
     * 清除所有选中区域
     */
    public void clearAreas() {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                cells.get(i * columnCount + j).selected = false;
            }
        }

        // The drag rectangles are dropped as well, so no preview stays on screen.
        primaryRect = null;
        secondaryRect = null;

        invalidate();
    }

    /**
     * 返回所有选中区域的数据
     *
     * @return 返回二维数组的数据
     */
    public byte[][] getAreas() {
        // A new matrix is built on each call, so callers can modify it without affecting the view.
        byte[][] result = new byte[rowCount][columnCount];

        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[i].length; j++) {
                if (cells.get(i * columnCount + j).selected) {
                    result[i][j] = 1;
                } else {
                    result[i][j] = 0;
                }
            }
        }

        return result;
    }

    /**
     * 设置拖动过程中的动态边线
     */
    public void setDraggingAnimation(boolean draggingAnimation) {
        this.draggingAnimation = draggingAnimation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking with ACTION_MASK strips the pointer index, so a second finger's
        // ACTION_POINTER_DOWN is recognised. It restarts the gesture through handleTouchDown,
        // which is where a pinch in mode 2 captures its start distance.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Without the dragging animation, every MOVE outside zoom mode commits the
                // selection and notifies the listener, and UP does nothing. With it, MOVE only
                // updates the preview rectangle and UP commits. Zoom mode always resizes on MOVE.
                if (draggingAnimation || mode == 2) {
                    handleTouchMove(event);
                } else {
                    handleTouchUp(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Without the dragging animation the last MOVE has already applied the selection,
                // so UP is ignored; in that case a tap with no MOVE changes nothing.
                if (draggingAnimation) {
                    handleTouchUp(event);
                }
                break;
            default:
                break;
        }

        // Returning true claims the whole gesture, so this view keeps receiving MOVE and UP.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero size is ignored so that the cells never collapse to empty rectangles.
        if (0 != w && 0 != h) {

            // 布局宽度未指定具体值时，以首次测得的宽高作为最小宽高
            if (viewWidth == 0 || viewWidth == -1 || minWidth == 0) {
                minWidth = w;
                minHeight = h;
            }

            viewWidth = w;
            viewHeight = h;

            // Moves the existing cell rectangles, so each cell keeps its selected flag through a
            // resize such as a pinch.
            updateCellRects();
        }
    }

    /**
     * 绘制网格和选中区域
     *
     * @param canvas 画布对象
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);
        drawAreas(canvas);
    }

    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(divideLineColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);

        // Float division makes the cells tile the view exactly; for example, 250 / 22 gives 11.36
        // px per column rather than a truncated 11.
        float cellWidth = viewWidth / (float) columnCount;  // 计算单元格的宽
        float cellHeight = viewHeight / (float) rowCount;   // 计算单元格的高

        // 画竖向分隔线
        for (int i = 1; i <= columnCount; i++) {
            canvas.drawLine(cellWidth * i, 0, cellWidth * i, viewHeight, paint);
        }

        // 画横向分隔线
        for (int i = 1; i <= rowCount; i++) {
            canvas.drawLine(0, cellHeight * i, viewWidth, cellHeight * i, paint);
        }

        paint.setColor(divideLineColor);

        // 画竖向分隔线
        for (int i = 1; i <= columnCount; i++) {
            canvas.drawLine(cellWidth * i + 1, 0, cellWidth * i + 1, viewHeight, paint);
        }

        // 画横向分隔线
        for (int i = 1; i <= rowCount; i++) {
            canvas.drawLine(0, cellHeight * i + 1, viewWidth, cellHeight * i + 1, paint);
        }

        paint.setAlpha(220);
    }

    private void drawAreas(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // 遍历所有单元格，选中或取消选中的绘制
        for (AreaCell areaCell : cells) {
            // Unselected cells are painted fully transparent. The next setColor restores full
            // alpha, because a colour carries its own alpha.
            if (areaCell.selected) {
                paint.setColor(selectedColor);
                canvas.drawRect(areaCell.rect, paint);
            } else {
                paint.setColor(selectedColor);
                paint.setAlpha(0);
                canvas.drawRect(areaCell.rect, paint);
            }
        }

        // The preview rectangle is drawn over the cell fills only when draggingAnimation is on.
        // handleTouchMove sets it, and the next down or up clears it.
        if (draggingAnimation) {
            // 绘制主矩形
            if (null != primaryRect) {
                paint.setColor(draggingSelectedColor);
                canvas.drawRect(primaryRect, paint);
            }

            // 绘制辅矩形
            if (null != secondaryRect) {
                paint.setColor(draggingSelectedColor);
                canvas.drawRect(secondaryRect, paint);
            }
        }
    }

    /**
     * 清空并重新初始化单元格，创建指定数目的空单元格
     */
    private void initCells() {
        // Every cell is discarded, so any selection is lost; updateCellRects is the path that
        // keeps the selection.
        cells.clear();

        // 计算单元格的宽高
        float cellWidth = viewWidth / (float) columnCount;
        float cellHeight = viewHeight / (float) rowCount;

        // 创建指定行列数的空单元格，并放入列表
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                // Example: for a 250 x 250 view with 18 rows, cellHeight is 13.89, so row 2 spans
                // 27.78 to 41.67.
                RectF rectF = new RectF(j * cellWidth, i * cellHeight, j * cellWidth + cellWidth, i * cellHeight + cellHeight);
                AreaCell areaCell = new AreaCell(rectF, false);
                cells.add(areaCell);
            }
        }

        primaryRect = null;
        secondaryRect = null;

        invalidate();
    }

    /**
     * 根据当前View的宽高更新单元格的尺寸，比如在View变大或变小后更新所有单元格
     */
    private void updateCellRects() {
        // An empty list is rebuilt from scratch. Otherwise the rectangles are rewritten in place,
        // so the AreaCell objects and their selection survive.
        if (cells.isEmpty()) {
            initCells();
        } else {
            float cellWidth = viewWidth / (float) columnCount;
            float cellHeight = viewHeight / (float) rowCount;

            // 遍历所有单元格，更新尺寸
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    RectF rectF = cells.get(i * columnCount + j).rect;
                    rectF.left = cellWidth * j;
                    rectF.top = cellHeight * i;
                    rectF.right = cellWidth * j + cellWidth;
                    rectF.bottom = cellHeight * i + cellHeight;
                }
            }

            invalidate();
        }
    }

    /**
     * 查找指定坐标点所在的单元格
     *
     * @param x X坐标
     * @param y Y坐标
     * @return 返回所选的单元格，没有则返回null
     */
    private AreaCell findCellAt(float x, float y) {
        // Scans linearly over all cells. RectF.contains(x, y) includes the left and top edges and
        // excludes the right and bottom ones, so a point on a shared border belongs to the cell to
        // its right or below it. A point on the view's right or bottom edge matches no cell and
        // gives null.
        for (AreaCell areaCell : cells) {
            if (areaCell.rect.contains(x, y)) {
                return areaCell;
            }
        }

        return null;
    }

    /**
     * 辅助方法，计算两个手指之间的距离
     *
     * @param event MotionEvent对象
     * @return 返回两点间距离
     */
    private float getPointerDistance(MotionEvent event) {
        float distance = 0;

        try {
            // Uses pointer indices 0 and 1; for example, (100, 100) and (160, 180) give dx 60 and
            // dy 80, a distance of 100. With a single pointer, getX(1) throws
            // IllegalArgumentException, which is caught, and 0 is returned.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);

            distance = (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return distance;
    }

    /**
     * 手指按下
     *
     * @param event MotionEvent对象
     */
    private void handleTouchDown(MotionEvent event) {
        // Every down, including a second finger's, resets the pinch state and drops earlier drag
        // rectangles before recording a new anchor.
        pinchStartDistance = 0;
        pinchDistance = 0;

        primaryRect = null;
        secondaryRect = null;

        // event.getX() reads the first pointer, so a second finger re-reads the first finger's
        // position and not its own.
        downX = event.getX();
        downY = event.getY();

        // 处理越界
        if (downX < 0) {
            downX = 1;
        }
        if (downX > viewWidth - 1) {
            downX = viewWidth - 1;
        }
        if (downY < 0) {
            downY = 1;
        }
        if (downY > viewHeight - 1) {
            downY = viewHeight - 1;
        }

        switch (mode) {
            case 2:
                pinchStartDistance = 0;
                pinchDistance = 0;
                // A pinch starts only when the down already has two pointers. The view size at
                // that moment is the base that handleTouchMove scales.
                if (event.getPointerCount() > 1) {
                    initialWidth = viewWidth;
                    initialHeight = viewHeight;
                    pinchStartDistance = getPointerDistance(event);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 手指move
     *
     * @param event MotionEvent对象
     */
    private void handleTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // 处理越界
        if (x < 0) {
            x = 1;
        }
        if (x > viewWidth) {
            x = viewWidth - 1;
        }
        if (y < 0) {
            y = 1;
        }
        if (y > viewHeight) {
            y = viewHeight - 1;
        }

        switch (mode) {
            case 0:     // 选中模式、取消模式
            case 1: {
                float left, top, right, bottom;

                // The preview is normalised so that left <= right and top <= bottom in either drag
                // direction; a down at (120, 80) and a move to (40, 150) give (40, 80, 120, 150).
                // It follows the raw finger position, and snapping to whole cells happens only in
                // handleTouchUp.
                if (x < downX) {
                    left = x;
                    right = downX;
                } else {
                    left = downX;
                    right = x;
                }

                if (y < downY) {
                    top = y;
                    bottom = downY;
                } else {
                    top = downY;
                    bottom = y;
                }

                primaryRect = new RectF(left, top, right, bottom);
                break;
            }
            case 2:     // 缩放模式
                // 只允许两根手指的间距变化
                if (0 != pinchStartDistance && event.getPointerCount() > 1) {
                    pinchDistance = getPointerDistance(event);

                    // The ratio of the current to the starting finger distance scales the size
                    // captured at the start of the pinch, not the current size, so steps do not
                    // compound. A start of 200 px, a current distance of 300 px and an initial 300
                    // x 240 give 450 x 360.
                    float factor = pinchDistance / pinchStartDistance*1.0f;
                    int newWidth = (int) (initialWidth * factor);
                    int newHeight = (int) (initialHeight * factor);

                    // 保证缩放后不小于最小宽高
                    if (newWidth < minWidth) {
                        newWidth = minWidth;
                    }
                    if (newHeight < minHeight) {
                        newHeight = minHeight;
                    }

                    // 限制最大宽高为最小宽高的5倍
                    if (newWidth > minWidth * 5 || newHeight > minHeight * 5) {
                        return;
                    }

                    // This view and its parent both get FrameLayout params of the new size, so the
                    // parent must be a FrameLayout for the cast to succeed. The relayout then
                    // reaches onSizeChanged, which rescales the cells.
                    setLayoutParams(new FrameLayout.LayoutParams(newWidth, newHeight));
                    ((FrameLayout) getParent()).setLayoutParams(new FrameLayout.LayoutParams(newWidth, newHeight));
                }
                break;
            default:
                break;
        }

        invalidate();
    }

    /**
     * 手指松开
     *
     * @param event MotionEvent对象
     */
    private void handleTouchUp(MotionEvent event) {
        // The preview rectangles are dropped first because the applied cells take their place on
        // screen.
        primaryRect = null;
        secondaryRect = null;

        float x = event.getX();
        float y = event.getY();

        // 处理越界
        if (x < 0) {
            x = 1;
        }
        // The >= here, like the clamp in handleTouchDown, keeps x off the excluded right and bottom
        // edges, so findCellAt can match a cell.
        if (x >= viewWidth) {
            x = viewWidth - 1;
        }
        if (y < 0) {
            y = 1;
        }
        if (y >= viewHeight) {
            y = viewHeight - 1;
        }

        switch (mode) {
            case 0: {   // 选中模式
                // The selection snaps to whole cells, using the bounding box of the anchor cell
                // and the current cell. An anchor at row 1, column 1 and a finger at row 2, column
                // 3 select the 2 x 3 = 6 cells between them. RectF.contains(RectF) accepts shared
                // edges, so both corner cells are included.
                AreaCell startCell = findCellAt(downX, downY);
                AreaCell endCell = findCellAt(x, y);

                float left = Math.min(startCell.rect.left, endCell.rect.left);
                float top = Math.min(startCell.rect.top, endCell.rect.top);
                float right = Math.max(startCell.rect.right, endCell.rect.right);
                float bottom = Math.max(startCell.rect.bottom, endCell.rect.bottom);

                RectF rectF = new RectF(left, top, right, bottom);

                for (AreaCell areaCell : cells) {
                    if (rectF.contains(areaCell.rect)) {
                        areaCell.selected = true;
                    }
                }

                invalidate();
                break;
            }
            case 1: {   // 取消模式
                // The same bounding-box walk as mode 0, but the cells inside are cleared.
                AreaCell startCell = findCellAt(downX, downY);
                AreaCell endCell = findCellAt(x, y);

                float left = Math.min(startCell.rect.left, endCell.rect.left);
                float top = Math.min(startCell.rect.top, endCell.rect.top);
                float right = Math.max(startCell.rect.right, endCell.rect.right);
                float bottom = Math.max(startCell.rect.bottom, endCell.rect.bottom);

                RectF rectF = new RectF(left, top, right, bottom);

                for (AreaCell areaCell : cells) {
                    if (rectF.contains(areaCell.rect)) {
                        areaCell.selected = false;
                    }
                }

                invalidate();
                break;
            }
            default:
                break;
        }

        // TouchUp时通知外部选择区域发生变化
        changedListener.onAreasChanged(getAreas());
    }

    /**
     * 记录每个单元格的边框和选中与否的内部类
     */
    private class AreaCell {
        /**
         * updateCellRects changes this same RectF in place on every resize instead of replacing
         * it.
         */
        private RectF rect;
        private boolean selected = false;

        private AreaCell(RectF rect, boolean selected) {
            this.rect = rect;
            this.selected = selected;
        }
    }
}
