/*
 * Shows a set of cell windows, each backed by the player that playerManager (a PageManager)
 * attaches to it, and offers per-window playback, sound, recording, talk and property calls that
 * mostly delegate to that manager. Events pass through an EventDispatcher. dispatchEvent first
 * lets processCellWindowEvent and processPlayerEvent turn known IDs into VideoViewListener
 * callbacks, and forwards anything they leave unconsumed to the helper. While the manager reports
 * a drag, touches move the dragged window; on release it is deleted near the top edge, swapped
 * with a target, or snapped back, and dragView outlines its slot meanwhile. Window size depends on
 * orientation, whRatio, corridor mode and padding, and configuration or layout changes end any
 * drag and re-lay the windows.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.RecordFileInfo;
import com.lorreno.videoview.command.LocalFileInfo;
import com.lorreno.videoview.command.PlayOption;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.Md5Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * As a CellWindowFactory it builds cell windows through createCellWindow, and as a Dispatcher it
 * sits in an event tree whose parent and children are kept by dispatchHelper rather than by this
 * class.
 */
public class LCVideoView extends AbsoluteLayout implements VideoView, CellWindowFactory, Dispatcher {
    private static final String VIDEOVIEW_TAG = "apptest.VideoView";
    /** Default drag offset in dp */
    private final static int DEFAULT_DRAG_OFFSET = 35;
    /**
     * Cached configuration read by the size methods. onConfigurationChanged replaces it, onLayout
     * may refresh it when needRefreshLayout is off, and getWindowHeight fills it if it is still
     * null.
     */
    private Configuration configuration;

    /**
     * Set to null in onDetachedFromWindow. After that addWindowListener refuses new listeners and
     * every callback loop is skipped by its null guard, so listeners must be registered again if
     * the view is reused.
     */
    private List<VideoViewListener> windowListeners;

    /**
     * Cached display metrics, refreshed together with configuration so the width and height math
     * uses the screen size of the current orientation.
     */
    private DisplayMetrics displayMetrics;
    /**
     * When true, WINDOW_SELECTED callbacks pass the touched point from the event payload; when
     * false they pass (-1, -1).
     */
    private boolean needSelectedPoint = false;

    /** View that outlines the slot of the window being dragged */
    private View dragView;

    /**
     * Read through isAllSelected. While true a drag release is ignored, maximizeOrResume returns
     * at once, and resumeWindows only ends the drag.
     */
    private boolean freezeMode = false;

    /** Only the first cell window is created with its full setup */
    private boolean singleCellMode = false;

    /** Height to width ratio in portrait */
    private float whRatio = 0.5625f;
    /** Drag offset in dp */
    private int dragOffset = DEFAULT_DRAG_OFFSET;

    /** Horizontal space subtracted from the screen width */
    private int videoPadding = 0;

    /**
     * Holds the parent and child dispatchers; created in initView before playerManager so the
     * manager can be registered as a child and the first selection event can be sent.
     */
    private EventDispatcher dispatchHelper;

    /**
     * Created in initView and not reassigned in this class. The many null guards below log and
     * return a default (false, -1, 0 or null) if it is missing.
     */
    private PlayerManager playerManager;

    /**
     * Reused buffer for getLocationOnScreen; index 1 holds this view's top edge in screen
     * coordinates.
     */
    int[] location = new int[2];

    /** Last drag position */
    private int last_x = -1;
    /**
     * last_x and last_y hold the previous raw touch position of a drag; -1 in both means no move
     * event has been seen since the last reset.
     */
    private int last_y = -1;
    /**
     * Distance from the finger to the window's left and top at the first move, kept so the window
     * does not jump under the finger; reset to -1 with last_x and last_y.
     */
    private int offsetX = -1;
    private int offsetY = -1;

    /**
     * Enables the layout refresh in onConfigurationChanged; when off, onLayout instead re-reads a
     * changed configuration on SDK levels above 21.
     */
    private boolean needRefreshLayout = true;

    private static final int ORIENTATION_CHANGED_NOT_INVALIED = -1;
    /**
     * Orientation seen at the previous configuration change; initView replaces the -1 start value,
     * and onConfigurationChanged compares against it to spot a real rotation.
     */
    private int lastOrientation = ORIENTATION_CHANGED_NOT_INVALIED;

    /**
     * In portrait, makes the height fill the root view instead of following whRatio, and also lets
     * onLayout refresh the windows outside landscape.
     */
    private boolean corridorMode = false;
    /**
     * Returned as is by isAnyWindowShown.
     */
    private boolean withBorder = true;
    /**
     * Stays false when no attributes are given, but initAttributes defaults it to true whenever an
     * AttributeSet exists; getDefaultMaxPageCellCounts picks its count from it.
     */
    private boolean maxPageCellWithMemory = false;

    /**
     * Every constructor runs initAttributes before initView, so styled fields such as
     * singleCellMode, whRatio and videoPadding already hold their final values when the manager
     * and its windows are built.
     */
    public LCVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        initView();
    }

    public LCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initView();
    }

    public LCVideoView(Context context) {
        super(context);
        initAttributes(context, null);
        initView();
    }

    /**
     * Lazily caches the resources' display metrics; initView and configuration changes overwrite
     * the cache, so this getter mostly returns the stored object.
     */
    private DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    @Override
    public int getWindowWidth() {
        // In landscape the width is the root view's right edge minus this view's own left and
        // right padding; in portrait it is the screen width minus videoPadding, e.g. 1080 px with
        // a 40 px videoPadding gives 1040.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return  (getRootView().getRight() - getPaddingLeft() - getPaddingRight());
        }
        return getDisplayMetrics().widthPixels - videoPadding;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the list stops all listener callbacks from a detached view; see the
        // windowListeners field for what this does to later calls.
        windowListeners = null;
    }

    @Override
    public int getWindowHeight() {
        int height;
        // Unlike getWindowWidth, this method fills a missing configuration before reading its
        // orientation.
        if (this.configuration == null) {
            this.configuration = getResources().getConfiguration();
        }
        DisplayMetrics displayMetrics = getDisplayMetrics();
        // Same value as the portrait branch of getWindowWidth, used as the base for the ratio case
        // below.
        int realWindowWidth = displayMetrics.widthPixels - videoPadding;

        int heightPixels = displayMetrics.heightPixels;
        // Landscape uses the full screen height minus vertical padding; portrait corridor mode
        // uses the root view's bottom edge minus vertical padding; ordinary portrait derives
        // height from width, e.g. 1080 px wide with whRatio 0.5625 gives 607 after the int cast
        // drops 607.5's fraction.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = heightPixels - (getPaddingTop() + getPaddingBottom());
        } else if (corridorMode) {
            height = getRootView().getBottom() - (getPaddingTop() + getPaddingBottom());
        } else {
            height = (int) ((realWindowWidth) * whRatio);
        }

        return height;
    }

    /**
     * Reports the manager's maximized state, and false when the manager is missing.
     */
    public boolean isMaximized() {
        boolean isMaximized = false;
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isMaximized: mPageWindowManager == null");
            return false;
        }
        isMaximized = playerManager.isMaximized();
        return isMaximized;
    }

    public int getCurPageCellCount() {
        int curPageCellCount = 0;
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isMaximized: mPageWindowManager == null");
            return curPageCellCount;
        }
        // A maximized page shows a single cell, so the count is 1 there and the manager's window
        // count otherwise.
        curPageCellCount = isMaximized() ? 1 : playerManager.getCount();
        return curPageCellCount;
    }

    /**
     * Despite its name this reports whether the manager is in a drag, which gates all the touch
     * handling below.
     */
    @Override
    public boolean isFullScreen() {
        boolean isFullScreen = false;
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isDragging: mPageWindowManager == null");
            return isFullScreen;
        }
        isFullScreen = playerManager.isDragging();
        return isFullScreen;
    }

    /**
     * Ends an ongoing drag before the layout changes, so no window is left at a finger position.
     * The end event is sent only while listeners exist, and the reset applies to the manager's
     * selected item, with isSwap false so it snaps back to its slot.
     */
    private void finishDragging() {
        if (isFullScreen()) {
            if (!NullChecker.isNull(windowListeners)) {
                sendEvent(new CellWindowEvent(EventID.WINDOW_DRAGING_END, -1));
            }
            resetCellWindowMove(playerManager.getSelectedItem(), false);
        }
    }

    @Override
    public boolean isNeedSelectedPoint() {
        return needSelectedPoint;
    }

    @Override
    public boolean isAllSelected() {
        return freezeMode;
    }

    /**
     * Ignores a listener already in the list (by equals), and refuses all listeners after detach,
     * when the list is null.
     */
    public void addWindowListener(VideoViewListener l) {
        if (NullChecker.isNull(windowListeners)) {
            Logger2.error(VIDEOVIEW_TAG, "addWindowListener: mWindowListeners == null");
            return;
        }
        if (!windowListeners.contains(l)) {
            windowListeners.add(l);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LCVideoView);
            // Each attribute falls back to the field's current default when absent, except
            // max_page_cell_count_with_memory, which falls back to true, and video_padding and
            // single_cell, which fall back to 0 and false.
            corridorMode = ta.getBoolean(R.styleable.LCVideoView_corridor_mode, corridorMode);
            withBorder = ta.getBoolean(R.styleable.LCVideoView_with_border, withBorder);
            maxPageCellWithMemory = ta.getBoolean(R.styleable.LCVideoView_max_page_cell_count_with_memory, true);
            whRatio = ta.getFloat(R.styleable.LCVideoView_wh_ratio, whRatio);
            videoPadding = ta.getDimensionPixelSize(R.styleable.LCVideoView_video_padding, 0);
            singleCellMode = ta.getBoolean(R.styleable.LCVideoView_single_cell, false);
            // The TypedArray must be recycled once all values are read; no attribute can be read
            // from it afterwards.
            ta.recycle();
        }
        // Runs even when attrs is null, so color styles are applied for views built in code as
        // well.
        ColorStyleLoader.applyAttributes(attrs);
    }

    private void initView() {
        // The window ID counter is reset before the manager exists, so windows created for this
        // view start numbering afresh.
        CellWindow.resetWinIdCounter();
        windowListeners = new ArrayList<VideoViewListener>();
        dragView = new View(getContext());
        // dragView is the first child, added before any cell window that createCellWindow adds
        // later, and it starts hidden until a drag begins.
        addView(dragView);
        hideDragView();

        configuration = getResources().getConfiguration();
        lastOrientation = configuration.orientation;
        displayMetrics = getResources().getDisplayMetrics();

        // Order matters: the dispatcher must exist before addChildDispatcher and sendEvent run, or
        // both would only log and return, and the manager must exist before it can be registered
        // as a child.
        dispatchHelper = new EventDispatcher(this);
        playerManager = new PageManager(this);
        addChildDispatcher(playerManager);

        // select the first window by default
        sendEvent(new CellWindowEvent(EventID.WINDOW_SELECTED, 0));
        try {
            // Color.parseColor throws IllegalArgumentException for an unparseable string; it is
            // caught so a bad color setting leaves the default background instead of failing
            // construction.
            setBackgroundColor(Color.parseColor(ColorConfig.videoViewBgColor));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * dp to px
     *
     * @param dp
     * @return
     */
    private int dp2px(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. the 35 dp drag offset
        // at density 3.0 gives 105.5, truncated to 105; without resources it assumes density 1.5,
        // giving 53.
        if (NullChecker.isNull(getResources()) || NullChecker.isNull(getResources().getDisplayMetrics())) {
            Logger2.debug(VIDEOVIEW_TAG, "dp2px: default value scale = 1.5f");
            float defaultDensity = 1.5f;
            return (int) (dp * defaultDensity + 0.5f);
        }
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Adds the adapter to the manager's listeners; nothing is added when the manager is missing.
     */
    public void setCoverViewAdapter(PlaybackListener adapter) {

        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "setCoverViewAdapter: mPageWindowManager == null");
            return;
        }
        playerManager.addListener(adapter);
    }

    @Override
    public Window2 createCellWindow(int winID) {
        // Without singleCellMode every window gets true as its second constructor argument; with
        // it only window 0 does. The winID is stored as the view tag and the window becomes a
        // child of this layout.
        CellWindow result = new CellWindow(getContext(), !singleCellMode || winID == 0);
        result.setTag(winID);
        addView(result);
        return result;
    }

    @Override
    public int getDefaultMaxPageCellCounts() {

        // With the memory option the splitter's default maximum is used, otherwise the four-window
        // split count, so a view built without attributes gets the four-window count.
        return maxPageCellWithMemory ? WindowRectSplitter.DEFAULT_MaxCellWindows : SpliteMode.FOUR_WINDOW.getCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Single-pointer events consumed by the drag logic never reach the children. Any other
        // event goes to the children, but true is still returned, so this view keeps receiving the
        // rest of every touch stream.
        if (ev.getPointerCount() == 1 && processMoveCellWinEvent(ev)) {
            return true;
        } else {
            super.dispatchTouchEvent(ev);
            return true;
        }
    }

    /**
     * Handles the touch events of a window being dragged
     *
     * @return
     */
    boolean processMoveCellWinEvent(MotionEvent ev) {
        boolean handled = false;
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "processMoveCellWinEvent: mPageWindowManager == null");
            return false;
        }
        if (isFullScreen()) {
            // The dragged window is cast to CellWindow because moveCellWindow needs the concrete
            // view to lay it out.
            CellWindow temp = (CellWindow)playerManager.getDraggingCellWindow();
            if (NullChecker.isNull(temp)) {
                Logger2.error(VIDEOVIEW_TAG, "processMoveCellWinEvent: win == null");
                return false;
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                moveCellWindow(temp, ev.getRawX(), ev.getRawY());
                handled = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                onLongClickMoveEnd(temp, ev.getRawX(), ev.getRawY());
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Moves the dragged window
     *
     * @param win
     * @param x
     * @param y
     */
    private void moveCellWindow(CellWindow win, float x, float y) {

        if (last_x == -1 || last_y == -1) {
            last_x = (int) x;
            last_y = (int) y;
            offsetX = last_x - win.getLeft();
            offsetY = last_y - win.getTop();
        } else {
            int tempLeft = (int) x - offsetX;
            int tempTop = (int) y - offsetY;

            win.layout(tempLeft, tempTop, tempLeft + win.getWidth(), tempTop + win.getHeight());
            last_x = (int) x;
            last_y = (int) y;
        }


        // The above-top state is recomputed on every move so the copy border and the swap target
        // follow the finger, and listeners get the same flag through onWindowDragging.
        boolean aboved = isPointerAboveWindow();
        showSwapWindowBorder(aboved);

        if (NullChecker.isNull(windowListeners)) {
            Logger2.error(VIDEOVIEW_TAG, "doingMoveCellWinEvent: mWindowListeners == null");
            return;
        }
        for (VideoViewListener l : windowListeners) {
            l.onWindowDragging(win.getWinID(), aboved);
        }
    }

    /**
     * Whether the finger is above the top of this view plus the drag offset
     *
     * @return
     */
    private boolean isPointerAboveWindow() {

        getLocationOnScreen(location);
        int locationY = location[1];
        int dragOffsetPixels = dp2px(dragOffset);

        boolean aboved = locationY + dragOffsetPixels >= last_y;
        return aboved;
    }

    /**
     * End of a move
     *
     * @param win
     * @param x
     * @param y
     * @return
     */
    private boolean onLongClickMoveEnd(Window2 win, float x, float y) {
        if (win == null) {
            Logger2.debug(VIDEOVIEW_TAG, "onLongClickMoveEnd returned: win == null");
            return false;
        }
        if (isAllSelected() || !isFullScreen()) {
            // NOTE: if freeze mode, the user won't be able to drag a window
            Logger2.debug(VIDEOVIEW_TAG, "onLongClickMoveEnd returned: isFreezeMode == true && isDragging == false");
            return false;
        }
        handleDragEnd(win);
        return false;
    }

    /**
     * Deletes, swaps or snaps back the dragged window
     *
     * @param curWin
     */
    private void handleDragEnd(Window2 curWin) {
        int srcID = curWin.getWinID();
        // Both coordinates still -1 means the finger never moved, so the drag ends and the window
        // snaps back without any delete or swap.
        if (last_x == -1 && last_y == -1) {
            if (!NullChecker.isNull(windowListeners)) {
                sendEvent(new CellWindowEvent(EventID.WINDOW_DRAGING_END, -1));
            }
            resetCellWindowMove(curWin, false);
            return;
        }
        int desID = -1;
        // Dropping above the top band deletes the window's player. A zoomed window is never
        // swapped; otherwise the swap target decides, and -1 means no swap.
        if (isPointerAboveWindow()) {
            deleteWindow(srcID);
            desID = -1;
        } else {
            desID = curWin.isZoomed() ? -1 : trySwapWindow(curWin);
        }
        sendEvent(new CellWindowEvent(EventID.WINDOW_DRAGING_END, -1));
        // The second argument is true exactly when desID is not -1; resetCellWindowMove re-applies
        // the slot rectangle only when that argument is false.
        resetCellWindowMove(curWin, desID != -1);
    }

    /**
     * Resets the move state and border of the window
     *
     * @param win
     * @param isSwap
     */
    private void resetCellWindowMove(Window2 win, boolean isSwap) {
        // Clearing the four -1 markers makes the next drag start fresh in moveCellWindow.
        last_x = -1;
        last_y = -1;
        offsetX = -1;
        offsetY = -1;
        // A zoomed window gets the maximized border color, any other the selected color.
        win.setWindowBorder(win.isZoomed() ? ColorConfig.maxedColor : ColorConfig.selectedColor);

        // The slot rectangle comes from the window's position; after a swap it is not applied
        // here, leaving placement to the manager's move.
        Rect rect = getCellWindowRect(win.getWinPos());
        if (rect != null && !isSwap) {
            win.setWindowRect(rect);
        }
        resetDragView(win.getWinID());
    }

    private Rect getCellWindowRect(int win_pos) {
        Rect winRect = new Rect(0, 0, getWindowWidth(), getWindowHeight());
        // When maximized every window takes a copy of the whole view rectangle; otherwise
        // WindowRectSplitter maps the position to its slot inside the view's width and height.
        return isMaximized() ? WindowRectSplitter.copyRect(winRect) : WindowRectSplitter.getWindowRect(win_pos, winRect);
    }

    /**
     * Border of the swap target while dragging
     *
     * @param aboved
     */
    private void showSwapWindowBorder(boolean aboved) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "showDesSwapWindowBorder: mPageWindowManager == null");
            return;
        }
        // The target index comes from getDesSwapWindowID and is enabled according to whether the
        // pointer is above. When maximized or without a target, the copy border shows the dragging
        // color only above the top band and the unselected color elsewhere. With a target it
        // always shows the dragging color.
        int desIndex = playerManager.getDesSwapWindowID();
        // The target window is enabled or disabled to match the above flag on every move, before
        // the copy border color is chosen.
        playerManager.setItemEnabled(desIndex, aboved);
        if (isMaximized() || desIndex == -1) {
            if (aboved) {
                setDraggingCopyWindowBorderColor(ColorConfig.draggingColor);
            } else {
                setDraggingCopyWindowBorderColor(ColorConfig.unselectedColor);
            }
        } else {
            setDraggingCopyWindowBorderColor(ColorConfig.draggingColor);
        }
    }

    /**
     * Swaps the moved window with the target window
     *
     * @param curWin
     * @return
     */
    int trySwapWindow(Window2 curWin) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "trySwapWindow: mPageWindowManager == null");
            return -1;
        }
        int desIndex = playerManager.getDesSwapWindowID();
        if (desIndex != -1) {
            playerManager.moveItem(curWin.getWinID(), desIndex);
        }
        return desIndex;
    }

    /**
     * These dispatcher methods delegate to dispatchHelper; with no helper they log and do nothing
     * or return null.
     */
    @Override
    public void setParentDispatcher(Dispatcher dispatcher) {
        if (NullChecker.isNull(dispatchHelper)) {
            Logger2.error(VIDEOVIEW_TAG, "setParentDispatcher returned: mDispatcher == null");
            return;
        }
        dispatchHelper.setParentDispatcher(dispatcher);
    }

    @Override
    public void addChildDispatcher(Dispatcher dispatcher) {
        if (NullChecker.isNull(dispatchHelper)) {
            Logger2.error(VIDEOVIEW_TAG, "addChildDispatcher returned: mDispatcher == null");
            return;
        }
        dispatchHelper.addChildDispatcher(dispatcher);
    }

    @Override
    public void removeChildDispatcher(Dispatcher dispatcher) {
        if (NullChecker.isNull(dispatchHelper)) {
            Logger2.error(VIDEOVIEW_TAG, "removeChildDispatcher returned: mDispatcher == null");
            return;
        }
        dispatchHelper.removeChildDispatcher(dispatcher);
    }

    public List<Dispatcher> getChildDispatchers() {
        if (NullChecker.isNull(dispatchHelper)) {
            Logger2.error(VIDEOVIEW_TAG, "getChildDispatchers returned: mDispatcher == null");
            // Callers must accept null here when the helper is missing, not an empty list.
            return null;
        }
        return dispatchHelper.getChildDispatchers();
    }

    @Override
    public Dispatcher getParentDispatcher() {
        if (NullChecker.isNull(dispatchHelper)) {
            Logger2.error(VIDEOVIEW_TAG, "getParentDispatcher returned: mDispatcher == null");
            return null;
        }
        return dispatchHelper.getParentDispatcher();
    }

    @Override
    public boolean dispatchEvent(Event3 event) {

        // Events this view consumes stop here; all others, including WINDOW_SELECTED and
        // WINDOW_DRAGING_START, which are handled but not consumed, continue to dispatchHelper.
        if (event instanceof CellWindowEvent) {
            if (processCellWindowEvent((CellWindowEvent) event)) {
                return true;
            }
        } else if (event instanceof PlayerEvent) {
            if (processPlayerEvent((PlayerEvent) event)) {
                return true;
            }
        }

        if (NullChecker.isNull(dispatchHelper)) {
            Logger2.error(VIDEOVIEW_TAG, "dispatchEvent returned: mDispatcher == null");
            // Without a helper the event counts as consumed, so the caller does not treat it as
            // unhandled.
            return true;
        }
        return dispatchHelper.dispatchEvent(event);
    }

    /**
     * Returns -1 when the manager is missing, the same value used elsewhere for no window.
     */
    @Override
    public int getSelectedWinID() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getSelectedWinID: mPageWindowManager == null");
            return -1;
        }
        return playerManager.getSelectedWinID();
    }

    /**
     * Returns true only for IDs it fully consumes. WINDOW_SELECTED and WINDOW_DRAGING_START run
     * their local work and then return false so dispatchEvent still forwards them; unknown IDs
     * also return false.
     */
    boolean processCellWindowEvent(CellWindowEvent event) {

        if (NullChecker.isNull(windowListeners)) {
            Logger2.error(VIDEOVIEW_TAG, "processCellWindowEvent: mWindowListeners == null");
            return false;
        }
        if (event.getEventID() == EventID.WINDOW_SELECTED) {
            if (NullChecker.isNull(playerManager)) {
                Logger2.error(VIDEOVIEW_TAG, "processCellWindowEvent: mPageWindowManager == null");
                return false;
            }
            // The manager's selection changes before listeners hear of it, so a listener reading
            // getSelectedWinID sees the new window.
            playerManager.selectAt(event.getWinID());
            // report the touched point only when it is needed
            if (isNeedSelectedPoint()) {
                // The point comes from the float array stored under SELECTED_POINT in the payload
                // Bundle; a missing Bundle or array becomes (0, 0), which differs from the (-1,
                // -1) sent when no point is wanted.
                Bundle winParam = (Bundle) event.getPayload();
                float[] pxy = (winParam == null ? new float[] {
                        0, 0
                } : (float[]) winParam.getSerializable("SELECTED_POINT"));

                if (pxy == null) {
                    pxy = new float[] {
                            0, 0
                    };
                }
                for (VideoViewListener l : windowListeners) {
                    l.onWindowSelected(event.getWinID(), pxy[0], pxy[1]);

                }
            } else {

                for (VideoViewListener l : windowListeners) {
                    l.onWindowSelected(event.getWinID(), -1, -1);

                }
            }
        } else if (event.getEventID() == EventID.PTZ_ZOOM_END) {
            for (VideoViewListener l : windowListeners) {
                // The payload is cast to String here, so PTZ_ZOOM_END events must carry a String
                // or null.
                l.onPtzZoomEnd(event.getWinID(), (String) event.getPayload());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_ON_PTZ_LIMIT_STATUS) {
            for (VideoViewListener l : windowListeners) {
                // The PTZ limit status is passed through unchanged as the payload, with 0 in the
                // third argument.
                l.onEventCallback(event.getEventID(), event.getWinID(), 0, event.getPayload());
            }
            return true;
        } else if (event.getEventID() == EventID.WINDOW_DRAGING_START) {
            // Shows the drag outline and notifies listeners, then returns false so the event also
            // travels on to the child dispatchers.
            onStartDragging(event.getWinID());
        } else if (event.getEventID() == EventID.PAGE_CHANGE_END) {
            Logger2.debug(VIDEOVIEW_TAG, "processCellWindowEvent:  == " + event.toString());
            for (VideoViewListener l : windowListeners) {
                // The payload must be a Bundle carrying cur_page_index, page_size and
                // page_change_dir; Bundle.getInt yields 0 for a missing key and getSerializable
                // yields null.
                Bundle bundle = (Bundle) event.getPayload();
                l.onPageChangeEnd(event.getWinID(), bundle.getInt("cur_page_index"), bundle.getInt("page_size"), (PageChange) bundle.getSerializable("page_change_dir"));
            }
            return true;
        } else if (event.getEventID() == EventID.PAGE_CHANGE_START) {
            Logger2.debug(VIDEOVIEW_TAG, "processCellWindowEvent:  == " + event.toString());
            for (VideoViewListener l : windowListeners) {
                Bundle bundle = (Bundle) event.getPayload();
                l.onPageChangeStart(event.getWinID(), bundle.getInt("cur_page_index"), bundle.getInt("page_size"), (PageChange) bundle.getSerializable("page_change_dir"));
            }
            return true;
        } else if (event.getEventID() == EventID.ADD_CAMERA) {

            for (VideoViewListener l : windowListeners) {
                l.onAddCamera(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.WINDOW_SIZE_CHANGED) {
            for (VideoViewListener l : windowListeners) {
                Bundle bundle = (Bundle) event.getPayload();
                l.onWindowSizeChanged(event.getWinID(), bundle.getInt("cell_window_width"), bundle.getInt("cell_window_height"));
            }
            return true;
        } else if (event.getEventID() == EventID.ADD_CAMERA_SUCCESS) {
            for (VideoViewListener l : windowListeners) {
                l.onCameraAdded(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.REMOVE_CAMERA_SUCCESS) {
            for (VideoViewListener l : windowListeners) {
                l.onCameraRemoved(event.getWinID());
            }
            return true;
        }


        return false;
    }

    /**
     * Each branch forwards one player event ID to a listener callback and consumes it. The sound,
     * speed, pause-or-resume and seek-start branches forward only events whose player ID matches
     * the selected window's player; other events fall through to false and reach dispatchHelper.
     */
    private boolean processPlayerEvent(PlayerEvent event) {

        if (NullChecker.isNull(windowListeners)) {
            Logger2.error(VIDEOVIEW_TAG, "processPlayerEvent: mWindowListeners == null");
            return false;
        }
        if (event.getEventID() == EventID.PLAYER_LOADING) {
            for (VideoViewListener l : windowListeners) {
                l.onPlayerLoading(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_BEGIN) {
            // The audio of the starting window is settled before listeners hear onPlayerBegin.
            processPlayerBegin(event);
            for (VideoViewListener l : windowListeners) {
                l.onPlayerBegin(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_ERROR) {
            for (VideoViewListener l : windowListeners) {
                // Passes the code before the category, while the callback branch below passes the
                // category before the code.
                l.onPlayerError(event.getWinID(), event.getErrorCode(), event.getErrorCategory());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_ERROR_CALL_BACK) {
            for (VideoViewListener l : windowListeners) {
                l.onEventCallback(event.getEventID(), event.getWinID(), event.getErrorCategory(), event.getErrorCode());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_FINISHED) {
            for (VideoViewListener l : windowListeners) {
                l.onPlayerFinished(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_FINISHED_BEGIN) {
            for (VideoViewListener l : windowListeners) {
                l.onPlayerFinishedBegin(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_STOPPED) {
            for (VideoViewListener l : windowListeners) {
                l.onPlayerStopped(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_BAD_FILE) {
            for (VideoViewListener l : windowListeners) {
                l.onBadFile(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_KEY_MISMATCH) {

            for (VideoViewListener l : windowListeners) {
                // The boolean tells the two authentication failures apart: false for a key
                // mismatch, true for an RTSP authorization failure.
                l.onAuthFailed(event.getWinID(), false);
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_RTSP_AUTHORIZATION_FAIL) {

            for (VideoViewListener l : windowListeners) {
                l.onAuthFailed(event.getWinID(), true);
            }
            return true;

        } else if (event.getEventID() == EventID.PLAYER_SEEK_FAILED) {
            for (VideoViewListener l : windowListeners) {
                l.onSeekFailed(event.getWinID());
            }
            return true;

        } else if (event.getEventID() == EventID.PLAYER_SEEK_SUCCESS) {
            for (VideoViewListener l : windowListeners) {
                l.onSeekSuccess(event.getWinID());
            }
            return true;

        } else if (event.getEventID() == EventID.PLAYER_SOUND_CHANGED) {
            if (NullChecker.isNull(playerManager)) {
                Logger2.error(VIDEOVIEW_TAG, "processCellWindowEvent: mPageWindowManager == null");
                // Without a manager the selected player cannot be compared, so the event is
                // consumed instead of being forwarded.
                return true;
            }
            // getPlayerID returns -1 for a missing window, so an event whose player ID is -1 also
            // passes this check.
            if (event.getPlayerID() == getPlayerID(playerManager.getSelectedWinID())) {
                for (VideoViewListener l : windowListeners) {
                    l.onSoundChanged(event.getWinID());
                }
                return true;
            }

        } else if (event.getEventID() == EventID.PLAYER_SPEED_CHANGED) {
            if (NullChecker.isNull(playerManager)) {
                Logger2.error(VIDEOVIEW_TAG, "processCellWindowEvent: mPageWindowManager == null");
                return true;
            }
            if (event.getPlayerID() == getPlayerID(playerManager.getSelectedWinID())) {
                for (VideoViewListener l : windowListeners) {
                    l.onSpeedChanged(event.getWinID());
                }
                return true;
            }

        } else if (event.getEventID() == EventID.PLAYER_RECORD_STATE_CHANGED) {
            for (VideoViewListener l : windowListeners) {
                l.onRecordStateChanged(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_RECORD_FAILED) {
            for (VideoViewListener l : windowListeners) {
                l.onRecordFailed(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_SNAP_PIC_SUCCESS) {
            for (VideoViewListener l : windowListeners) {
                l.onSnapSuccess(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_SNAP_PIC_FAILED) {
            for (VideoViewListener l : windowListeners) {
                l.onSnapFailed(event.getWinID());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_PAUSE_OR_RESUME) {
            if (NullChecker.isNull(playerManager)) {
                Logger2.error(VIDEOVIEW_TAG, "processCellWindowEvent: mPageWindowManager == null");

                return true;
            }
            if (event.getPlayerID() == getPlayerID(playerManager.getSelectedWinID())) {
                for (VideoViewListener l : windowListeners) {
                    l.onPauseOrResume(event.getWinID());
                }
                return true;
            }
        } else if (event.getEventID() == EventID.PLAYER_SEEK_START) {
            if (NullChecker.isNull(playerManager)) {
                Logger2.error(VIDEOVIEW_TAG, "processCellWindowEvent: mPageWindowManager == null");

                return true;
            }
            if (event.getPlayerID() == getPlayerID(playerManager.getSelectedWinID())) {
                for (VideoViewListener l : windowListeners) {
                    l.onSeekStart(event.getWinID());
                }
                return true;
            }
        } else if (event instanceof PlayerDataEvent) {
            if (processPlayerDataEvent((PlayerDataEvent) event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only full-screen windows are affected. A window that is not selected has its sound reset.
     * The selected one raises PLAYER_SOUND_CHANGED when playAudio returns -1, and that event
     * comes back through processPlayerEvent, where listeners get onSoundChanged if its player ID
     * matches the selected window's. This runs before the onPlayerBegin callbacks.
     */
    private void processPlayerBegin(PlayerEvent event) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "processCellWindowEvent: mPageWindowManager == null");
            return;
        }
        CellWindow win = (CellWindow)playerManager.getItemAt(event.getWinID());
        if (win != null) {
            if (win.isSoundOpened()) {
                if (win.getWinID() != playerManager.getSelectedWinID()) {
                    win.stopAudio();
                } else {
                    if (-1 == win.playAudio()) {
                        sendEvent(new PlayerEvent(EventID.PLAYER_SOUND_CHANGED, event.getPlayerID(), event.getWinID()));
                    }
                }
            }
        }
    }

    /**
     *
     * @param event
     * @return
     */
    private boolean processPlayerDataEvent(PlayerDataEvent event) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "processCellWindowEvent: mPageWindowManager == null");
            return false;
        }
        if (event.getEventID() == EventID.PLAYER_ON_RECEIVE_DATA) {
            for (VideoViewListener l : windowListeners) {
                l.onReceiveData(event.getWinID(), event.getWindowID());
            }
            return true;
        } else if (event.getEventID() == EventID.PLAYER_TIME) {
            if (event.getPlayerID() == getPlayerID(playerManager.getSelectedWinID())) {
                for (VideoViewListener l : windowListeners) {
                    // getDuration of the event is reported as the selected window's playing time.
                    l.onPlayerTime(event.getWinID(), event.getDuration());
                }
                return true;
            }
        } else if (event.getEventID() == EventID.PLAYER_ON_FILE_TIME) {
            if (event.getPlayerID() == getPlayerID(playerManager.getSelectedWinID())) {
                for (VideoViewListener l : windowListeners) {
                    l.onFileTime(event.getWinID(), event.getBeginTime(), event.getEndTime());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Hides dragView after dragging ends
     */
    private void resetDragView(int win_id) {
        if (!NullChecker.isNull(windowListeners)) {
            for (VideoViewListener l : windowListeners) {
                l.onDragEnd(win_id);
            }
        }
        if (dragView == null) {
            return;
        }
        dragView.setVisibility(GONE);
        if (!isMaximized()) {
            View win = (View)playerManager.getItemAt(win_id);
            if (win != null) {
                win.setPadding(2, 2, 2, 2);
            }
        }
    }

    /**
     * Shows dragView over the slot of the dragged window
     */
    private void onStartDragging(int win_id) {

        if (!NullChecker.isNull(windowListeners)) {
            for (VideoViewListener l : windowListeners) {
                l.onDragStart(win_id);
            }
        }
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "onStartDragging: mPageWindowManager == null");
            return;
        }
        if (dragView != null) {

            dragView.setVisibility(VISIBLE);
            try {
                // An unparseable selected color throws IllegalArgumentException, caught below, and
                // skips the drawable; the outline still becomes visible and is positioned.
                if (!isMaximized()) {
                    View win = (View)playerManager.getItemAt(win_id);
                    if (win != null) {
                        win.setPadding(2, 2, 2, 2);
                    }
                }
                dragView.setPadding(2, 2, 2, 2);
                GradientDrawable g = new GradientDrawable();
                g.setStroke(2, Color.parseColor(ColorConfig.selectedColor));
                dragView.setBackgroundDrawable(g);

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            Window2 cellWindow = playerManager.getSelectedItem();
            int winPos = cellWindow.getWinPos();
            // LayoutParams here is AbsoluteLayout's, whose x and y place the child directly; if no
            // rectangle comes back, the old position is kept.
            LayoutParams lps = (LayoutParams) dragView.getLayoutParams();
            Rect rect = getCellWindowRect(winPos);
            if (rect != null) {
                lps.x = rect.left;
                lps.y = rect.top;
                lps.width = rect.right - rect.left;
                lps.height = rect.bottom - rect.top;
            }
            dragView.setLayoutParams(lps);
        }
    }

    /**
     * Hides dragView
     */
    private void hideDragView() {

        if (dragView != null) {
            dragView.setVisibility(GONE);
        }
    }

    /**
     * Sets the border color of dragView
     *
     * @param colorStr
     */
    private void setDraggingCopyWindowBorderColor(String colorStr) {

        if (dragView != null) {
            dragView.setPadding(2, 2, 2, 2);
            GradientDrawable g = new GradientDrawable();
            try {
                g.setStroke(2, Color.parseColor(colorStr));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            dragView.setBackgroundDrawable(g);
        }
    }

    /**
     * Events go out through the helper; with no helper they are dropped after logging.
     */
    @Override
    public void sendEvent(Event3 event) {
        if (NullChecker.isNull(dispatchHelper)) {
            Logger2.error(VIDEOVIEW_TAG, "sendEvent returned: mDispatcher == null");
            return;
        }
        dispatchHelper.sendEvent(event);
    }

    /**
     * Wraps the channel in a NamedPlayer and adds it to the manager; unlike addChannels it does
     * not select window 0 afterwards.
     */
    public void addChannel(PlayerInfo channel) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "addChannels: mPageWindowManager == null");
            return;
        }
        playerManager.addPlayer(new NamedPlayer(channel));
    }

    /**
     * Adds channels to the current page
     *
     */
    public void addChannels(List<PlayerInfo> channels) {

        List<Player> players = new ArrayList<Player>();
        for (PlayerInfo info : channels) {
            players.add(new NamedPlayer(info));
        }
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "addChannels: mPageWindowManager == null");
            return;
        }
        playerManager.addPlayers(players);
        sendEvent(new CellWindowEvent(EventID.WINDOW_SELECTED, 0));
    }

    public void insertChannel(int index, PlayerInfo channel) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "addChannel: mPageWindowManager == null");
            return;
        }
        // An existing player for the same source is reused. Otherwise a player whose channel info
        // has the same source lends that channel info object to the new channel, so both share it.
        Player target = playerManager.findPlayerBySource(channel);
        if (target == null) {
            List<Player> players = playerManager.getPlayers();
            if (players != null) {
                for (Player player : players) {
                    // Each player's source is cast to PlayerInfo, so this path expects every
                    // player on the manager to carry a PlayerInfo source.
                    PlayerInfo info = (PlayerInfo) player.getPlaySource();
                    if (info.getChannelInfo().isSameSource(channel.getChannelInfo())) {
                        channel.setChannelInfo(info.getChannelInfo());
                        break;
                    }
                }
            }

            playerManager.setPlayerAt(index, new NamedPlayer(channel));
        } else {
            playerManager.setPlayerAt(index, target);
        }
    }

    /**
     * Starts the current page's players through the manager; does nothing but log when the manager
     * is missing.
     */
    public void playCurPage() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "playCurPage: mPageWindowManager == null");
            return;
        }
        playerManager.playPage();

    }

    /**
     * Stops the videos of the current page
     */
    public void stopCurPage() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "stopCurPage: mPageWindowManager == null");
            return;
        }
        playerManager.stopPage();

    }

    /**
     * dragView is nulled before the players are reset, so later drag helpers skip the outline
     * while still notifying listeners.
     */
    public void uninit() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "uninit: mPageWindowManager == null");
            return;
        }
        dragView = null;
        playerManager.resetPlayersAll();

    }

    public boolean isCameraExist(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isCameraExist: mPageWindowManager == null");
            return false;
        }
        return playerManager.hasPlayerAt(winID);
    }

    public int getPlayerID(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getPlayerID: mPageWindowManager == null");
            return -1;
        }
        return playerManager.getPlayerIdAt(winID);
    }

    /**
     * Looks up the window with the given ID and returns its position, or -1 when the window or
     * manager is missing.
     */
    public int getWindowPosByWinID(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getWindowPosByWinID: mPageWindowManager == null");
            return -1;
        }
        return playerManager.getItemAt(winID) == null ? -1 : playerManager.getItemAt(winID).getWinPos();
    }

    /**
     * Deletes the video of the given window
     */
    public void deleteWindow(int win_id) {
        if (!NullChecker.isNull(windowListeners)) {
            for (VideoViewListener l : windowListeners) {
                l.onWindowDeleted(win_id);
            }
        }
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "onDelete: mPageWindowManager == null");
            return;
        }
        playerManager.removePlayerAt(win_id);
    }

    /**
     * An existing player for the same source is moved to winID rather than a second one being
     * created; only for a new source is an LCPlayer built.
     */
    public void addCamera(int winID, BundleParams bundle) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "addCamera: mPageWindowManager == null");
            return;
        }
        Player target = playerManager.findPlayerBySource(bundle);
        if (target == null) {
            playerManager.setPlayerAt(winID,new LCPlayer(bundle));
        } else {
           playerManager.setPlayerAt(winID, target);
        }
    }

    /**
     * Same reuse rule as addCamera, but a new source gets a NodeEventHandler.
     */
    public void addCloudRecordCamera(int winID,BundleParams bundle) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "addCloudRecordCamera: mPageWindowManager == null");
            return;
        }
        Player target = playerManager.findPlayerBySource(bundle);
        if (target == null) {
            playerManager.setPlayerAt(winID,new NodeEventHandler(bundle));
        } else {
            playerManager.setPlayerAt(winID, target);
        }


    }

    /**
     * Same reuse rule as addCamera, but a new source gets a ViewEventHandler.
     */
    public void addRecordCamera(int winID, BundleParams bundle) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "addRecordCamera: mPageWindowManager == null");
            return;
        }
        Player target = playerManager.findPlayerBySource(bundle);
        if (target == null) {
            playerManager.setPlayerAt(winID,new ViewEventHandler(bundle));
        } else {
            playerManager.setPlayerAt(winID, target);
        }
    }

    /**
     * Same reuse rule as addCamera, for a LocalFileInfo source, with a DefaultPlayer as the new
     * player.
     */
    public void addLocalCamera(int winID, LocalFileInfo bundle) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "addLocalCamera: mPageWindowManager == null");
            return;
        }
        Player target = playerManager.findPlayerBySource(bundle);
        if (target == null) {
            playerManager.setPlayerAt(winID,new DefaultPlayer(bundle));
        } else {
            playerManager.setPlayerAt(winID, target);
        }
    }

    public void replaceCamera(int winID, BundleParams bundle) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "addCloudRecordCamera: mPageWindowManager == null");
            return;
        }
        // The current player at winID, which may be null, is handed to the manager together with
        // the new source.
        Player target = playerManager.getStreamAt(winID);
        playerManager.replaceSourceAt(winID, target, bundle);
    }

    public void maximizeOrResume() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "maximizeOrResume: mPageWindowManager == null");
            return;
        }
        // Freeze mode is checked before the drag is ended, so in freeze mode an ongoing drag is
        // left as it is.
        if (isAllSelected()) {
            Logger2.debug(VIDEOVIEW_TAG, "maximizeOrResume: isFreezeMode = true");
            return;
        }
        finishDragging();
        playerManager.maximizeOrResume();
    }

    public void resumeWindows() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "maximizeOrResume: mPageWindowManager == null");
            return;
        }
        // Unlike maximizeOrResume, the drag is ended before the freeze check, so it ends even in
        // freeze mode.
        finishDragging();
        if (isAllSelected()) {
            Logger2.debug(VIDEOVIEW_TAG, "maximizeOrResume: isFreezeMode = true");
            return;
        }
        playerManager.maximizeSelectedCellWindow();
    }

    /**
     * See freezeMode for what the flag blocks.
     */
    public void setFreezeMode(boolean isFreeze) {
        this.freezeMode = isFreeze;
    }

    public void setNeedSelectedPoint(boolean needSelectedPoint) {
        this.needSelectedPoint = needSelectedPoint;
    }

    public void play(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "play: mPageWindowManager == null");
            return;
        }
        playerManager.playAt(winID);
    }

    public void stopAt(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "stop: mPageWindowManager == null");
            return;
        }
        playerManager.stopAt(winID);
    }

    /**
     * Stops the window through the manager's by-user path rather than stopAt.
     */
    public void stopByUser(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "stop: mPageWindowManager == null");
            return;
        }
        playerManager.stopByUserAt(winID);
    }

    public boolean isSoundOpened(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isSoundOpened: mPageWindowManager == null");
            return false;
        }
        return playerManager.isSoundOpened(winID);
    }

    @Override
    public PlayState getPlayState(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getPlayState: mPageWindowManager == null");
            return null;
        }
        return playerManager.getPlayStateAt(winID);
    }

    @Override
    public PlayerSource getPlayerSource(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getPlayerSource: mPageWindowManager == null");
            return null;
        }
        return playerManager.getChannelAt(winID);
    }

    public boolean isRecording(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isRecording: mPageWindowManager == null");
            return false;
        }
        return playerManager.isRecording(winID);
    }


    /**
     * Resumes the window, clearing the paused-by-user flag first when asked to
     */
    public void resumeWithFlag(int winID, boolean flag) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "resume: mPageWindowManager == null");
            return;
        }
        // Clearing the PAUSE_BY_USER extra before resuming keeps a user pause from outlasting the
        // resume; without the flag the extra is left unchanged.
        if (flag) {
            setBoolExtra(winID,"lc.player.property.PAUSE_BY_USER",false);
        }
        playerManager.resumePlayAt(winID);
    }

    public void resume(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "resume: mPageWindowManager == null");
            return;
        }
        playerManager.resumePlayAt(winID);
    }

    public void pause(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "pause: mPageWindowManager == null");
            return;
        }
        playerManager.pausePlayAt(winID);
    }

    public void openSound(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "openSound: mPageWindowManager == null");
            return;
        }
        playerManager.openSound(winID);
    }

    public void closeSound(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "closeSound: mPageWindowManager == null");
            return;
        }
        playerManager.closeSound(winID);
    }

    public void playAudioAt(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "openSound: mPageWindowManager == null");
            return;
        }
        playerManager.playAudioAt(winID);
    }

    /**
     * The answer comes from the manager's talk-enabled state for that window.
     */
    @Override
    public boolean isWindowShown(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isTalkEnabled: mPageWindowManager == null");
            return false;
        }
        return playerManager.isTalkEnabledAt(winID);
    }

    public void startRecord(int winID, PlayOption param) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "startRecord: mPageWindowManager == null");
            return;
        }
        playerManager.startRecord(winID,param);
    }

    public void stopRecord(int winID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "stopRecord: mPageWindowManager == null");
            return;
        }
       playerManager.stopRecord(winID);
    }

    public ChannelInfo2 findChannel(String deviceId) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "findChannel: mPageWindowManager == null");
            return null;
        }
        return playerManager.findChannel(deviceId);
    }

    public void snapPicWithCallback(int winID,ParamEvent param) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "snapPic: mPageWindowManager == null");
            return;
        }
        playerManager.snapPicWithCallback(winID,param);
    }

    /**
     * These property accessors read or write the player at winID; when the manager or player is
     * missing, getters return 0, null or false and setters do nothing.
     */
    public void putIntProperty(int winID, String key, int property) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "putIntProperty: mPageWindowManager == null");
            return;
        }
        Player target = playerManager.getStreamAt(winID);
        if (target != null) {
            target.putInt(key, property);
        }
    }

    public int getIntProperty(int winID, String key) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getIntProperty: mPageWindowManager == null");
            return 0;
        }
        Player target = playerManager.getStreamAt(winID);
        if (target != null) {
            return target.getInt(key);
        }
        return 0;
    }

    public void putStringProperty(int winID, String key, String property) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "putStringProperty: mPageWindowManager == null");
            return;
        }
        Player target = playerManager.getStreamAt(winID);
        if (target != null) {
            target.putString(key, property);
        }
    }

    public String getStringProperty(int winID, String key) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getStringProperty: mPageWindowManager == null");
            return null;
        }
        Player target = playerManager.getStreamAt(winID);
        if (target != null) {
            return target.getString(key);
        }
        return null;
    }

    @Override
    public void setBoolExtra(int winID, String key, boolean property) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "putBooleanProperty: mPageWindowManager == null");
            return;
        }
        Player target = playerManager.getStreamAt(winID);
        if (target != null) {
            target.putBoolean(key, property);
        }
    }

    @Override
    public boolean getBoolExtra(int winID, String key) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getBooleanProperty: mPageWindowManager == null");
            return false;
        }
        Player target = playerManager.getStreamAt(winID);
        if (target != null) {
            return target.getBoolean(key);
        }
        return false;
    }

    @Override
    public void setExtra(int winID, String key, Serializable property) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "putSerializableProperty: mPageWindowManager == null");
            return;
        }
        Player target = playerManager.getStreamAt(winID);
        if (target != null) {
            target.putSerializable(key, property);
        }
    }

    @Override
    public Serializable getExtra(int winID, String key) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getSerializableProperty: mPageWindowManager == null");
            return null;
        }
        Player target = playerManager.getStreamAt(winID);
        if (target != null) {
            return target.getSerializable(key);
        }
        return null;
    }

    /**
     * Counts players, while getCellWindowSize counts windows; the two can differ.
     */
    public int getPageSize() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getPageSize: mPageWindowManager == null");
            return 0;
        }
        return playerManager.getPlayerCount();
    }

    public boolean hasOtherWindowTalk(int curWinID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "hasOtherWindowTalk: mPageWindowManager == null");
            return false;
        }
        return playerManager.hasOtherWindowTalk(curWinID);
    }

    public boolean isCurPageTalkOpened() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isCurPageTalkOpened: mPageWindowManager == null");
            return false;
        }
        return playerManager.isCurPageTalkOpened();
    }

    public int getCurTalkWinID() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getCurTalkWinID: mPageWindowManager == null");
            return -1;
        }
        return playerManager.getCurTalkWinID();
    }

    public void seek(int winID, int progress) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "seek: mPageWindowManager == null");
            return;
        }
        playerManager.seekTo(winID,progress);

    }

    public void resumeSound() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "resumeSound: mPageWindowManager == null");
            return;
        }
        playerManager.resumeSound();


    }

    public void closeSoundAll() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "closeSound: mPageWindowManager == null");
            return;
        }
        playerManager.closeSoundAll();

    }

    /**
     * The talk SDK is stopped in three steps before the state is written. Passing the window's own
     * IS_TALK_TO_CHANNEL value keeps the false state going to the same place setTalkState chose
     * when the talk started.
     */
    public void closeTalk(int curTalkBean) {
        Log.i("info", "closeTalk=" + curTalkBean);
        LCSDK_Talk.stopSound();
        LCSDK_Talk.stopSampleAudio();
        LCSDK_Talk.stopTalk();
        setTalkState(curTalkBean, getBoolExtra(curTalkBean, "lc.player.property.IS_TALK_TO_CHANNEL"), false);
    }

    /**
     * Returns the window's isAvailable result; false when the manager or window is missing.
     */
    @Override
    public boolean isWindowVisible(int curWinID) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isRunP2p: mPageWindowManager == null");
            return false;
        }
        Window2 theCellWindow = playerManager.getItemAt(curWinID);
        if (NullChecker.isNull(theCellWindow)) {
            Logger2.error(VIDEOVIEW_TAG, "isRunP2p returned: cellWindow == null");
            return false;
        }
        return theCellWindow.isAvailable();
    }

    /**
     * Returns true as soon as one window on the page can start; windows already playing or
     * loading, or without a player or source, are skipped, and false means no window qualifies.
     */
    public boolean isCurPageNeedToPlay() {
        boolean isCurPageNeedToPlay = false;
        int count = getCurPageCellCount();
        for (int i = 0; i < count; i++) {
            if (NullChecker.isNull(playerManager)) {
                Logger2.error(VIDEOVIEW_TAG, "isCurPageNeedToPlay returned: mPageWindowManager == null");
                return false;
            }
            // With one cell, maximized or a one-window page, the pass examines the selected window
            // instead of index 0.
            if (count == 1) {
                i = getSelectedWinID();
            }
            Player player = playerManager.getStreamAt(i);
            if (NullChecker.isNull(player)) {
                Logger2.error(VIDEOVIEW_TAG, "isCurPageNeedToPlay returned: player == null");
                continue;
            }
            PlayerSource source = player.getPlaySource();
            if (NullChecker.isNull(source)) {
                Logger2.error(VIDEOVIEW_TAG, "isCurPageNeedToPlay returned: source == null");
                continue;
            }
            PlayState playState = (PlayState) player.getSerializable("lc.player.property.PLAY_STATE");
            if (playState == PlayState.PLAYING || playState == PlayState.LOADING) {
                continue;
            }
            boolean isOnLine = player.getBoolean("lc.player.property.PROPERTY_CHANNEL_ONLINE");
            boolean isCannotOpenCamera = player.getBoolean("lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");

            // A source counts as ready when it is Encryptable and either has a non-empty password
            // or is not encrypted; non-Encryptable sources never pass this test.
            boolean isNeedPassword1 = (source instanceof Encryptable) && !((Encryptable) source).isEncrypted();

            boolean isNeedPassword = (source instanceof Encryptable) && (!TextUtils.isEmpty(((Encryptable) source).getPassword()) || isNeedPassword1);

            // A ready, online channel whose camera is not closed is marked CAN_PLAY, so later
            // checks accept it even if one condition changes. Example: encrypted with an empty
            // password fails and falls back to the stored CAN_PLAY flag.
            if (isOnLine && !isCannotOpenCamera && isNeedPassword) {
                player.putBoolean("lc.player.property.CAN_PLAY", true);
                return true;
            }
            // Reads the same player through winID i, so it returns an earlier CAN_PLAY mark.
            if (getBoolExtra(i, "lc.player.property.CAN_PLAY")) {
                return true;
            } else {
                continue;
            }
        }
        return isCurPageNeedToPlay;
    }

    /**
     * Same test as one pass of isCurPageNeedToPlay, with winPos used as the window index for
     * getStreamAt and getBoolExtra.
     */
    public boolean isWindowNeedToPlay(int winPos) {
        boolean isNeedToPlay = false;
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isCurPageNeedToPlay returned: mPageWindowManager == null");
            return false;
        }

        Player player = playerManager.getStreamAt(winPos);
        if (NullChecker.isNull(player)) {
            Logger2.error(VIDEOVIEW_TAG, "isCurPageNeedToPlay returned: player == null");
            return false;
        }
        PlayerSource source = player.getPlaySource();
        if (NullChecker.isNull(source)) {
            Logger2.error(VIDEOVIEW_TAG, "isCurPageNeedToPlay returned: source == null");
            return false;
        }

        PlayState playState = (PlayState) player.getSerializable("lc.player.property.PLAY_STATE");
        if (playState == PlayState.PLAYING || playState == PlayState.LOADING) {
            return false;
        }

        boolean isOnLine = player.getBoolean("lc.player.property.PROPERTY_CHANNEL_ONLINE");
        boolean isCannotOpenCamera = player.getBoolean("lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        boolean isNeedPassword1 = (source instanceof Encryptable) && !((Encryptable) source).isEncrypted();
        boolean isNeedPassword = (source instanceof Encryptable) && (!TextUtils.isEmpty(((Encryptable) source).getPassword()) || isNeedPassword1);

        if (isOnLine && !isCannotOpenCamera && isNeedPassword) {
            player.putBoolean("lc.player.property.CAN_PLAY", true);
            return true;

        }
        isNeedToPlay = getBoolExtra(winPos, "lc.player.property.CAN_PLAY");
        return isNeedToPlay;
    }

    /**
     * Starts no playback itself; it calls onCameraAdded for each window holding a player, only the
     * selected one when maximized, so listeners can start it.
     */
    public void refreshCurPagePlayersAndPlay() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "refreshCurPagePlayersAndPlay: mPageWindowManager == null");
            return;
        }

        if (NullChecker.isNull(windowListeners)) {
            Logger2.error(VIDEOVIEW_TAG, "refreshCurPagePlayersAndPlay: mWindowListeners == null");
            return;
        }
        if (isMaximized()) {
            for (VideoViewListener l : windowListeners) {
                if (this.playerManager.hasPlayerAt(playerManager.getSelectedWinID())) {
                    l.onCameraAdded(playerManager.getSelectedWinID());
                }
            }
        } else {
            // Loops windows in the outer loop and listeners in the inner one, so each listener is
            // called in window order.
            for (Window2 cw : playerManager.getItems()) {

                for (VideoViewListener l : windowListeners) {
                    if (this.playerManager.hasPlayerAt(cw.getWinID())) {
                        l.onCameraAdded(cw.getWinID());
                    }
                }
            }
        }
    }

    public boolean isCurPageRecording() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isCurPageRecording: mPageWindowManager == null");
            return false;
        }
        return playerManager.isCurPageRecording();
    }

    public boolean isCurPageRecordingFlag() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isCurPageRecording: mPageWindowManager == null");
            return false;
        }
        return playerManager.isCurPageRecordingFlag();
    }

    /**
     * Controls both the refresh in onConfigurationChanged and whether onLayout re-reads the
     * configuration.
     */
    public void setNeedRefreshAllCellWindowLayout(boolean needRefreshAllCellWindowLayout) {
        this.needRefreshLayout = needRefreshAllCellWindowLayout;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

        Logger2.debug(VIDEOVIEW_TAG, "onConfigurationChanged: newConfig" + newConfig);
        this.displayMetrics = getResources().getDisplayMetrics();
        this.configuration = newConfig;
        boolean isOrientationChanged = this.lastOrientation != newConfig.orientation;
        // Cached metrics and configuration are refreshed on every call. The drag is ended and the
        // window layout refreshed only when layout refresh is on, the new orientation is portrait, and
        // the view is shown or the orientation actually changed. lastOrientation is updated either
        // way.
        if (this.needRefreshLayout && this.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && (this.isShown() || isOrientationChanged)) {
            if (NullChecker.isNull(playerManager)) {
                Logger2.error(VIDEOVIEW_TAG, "onConfigurationChanged: mPageWindowManager == null");
            } else {
                finishDragging();
                playerManager.refreshAllCellWindowLayout(false);
            }
        }
        this.lastOrientation = newConfig.orientation;
        // The parent is told only after the cached values and the window layout have been updated.
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The cache is compared by reference, so any new Configuration object from resources
        // refreshes both it and the metrics.
        if (!this.needRefreshLayout && 21 < Build.VERSION.SDK_INT) {
            // pick up a configuration change that has not been delivered yet
            if (this.configuration != getResources().getConfiguration()) {
                this.displayMetrics = getResources().getDisplayMetrics();
                this.configuration = getResources().getConfiguration();
            }
        }
        // Only a changed layout in landscape or corridor mode reaches the refresh check below;
        // ordinary portrait relies on onConfigurationChanged.
        if (changed && (this.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || isCorridorMode())) {
            // landscape and portait are exact complements, so their OR is always true. Only
            // isShown() decides whether a changed layout in landscape or corridor mode ends the
            // drag and refreshes the window layout.
            boolean landscape = b == this.getDisplayMetrics().heightPixels && r == this.getDisplayMetrics().widthPixels;
            boolean portait = b != this.getDisplayMetrics().heightPixels || r != this.getDisplayMetrics().widthPixels;
            if ((landscape || portait) && this.isShown()) {
                if (NullChecker.isNull(playerManager)) {
                    Logger2.error(VIDEOVIEW_TAG, "onLayout: mPageWindowManager == null");
                    return;
                }
                finishDragging();
                playerManager.refreshAllCellWindowLayout(false);
            }
        }

    }

    public void playOtherWindows(int winPos) {

        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "playOtherWindowsOfCurPage: mPageWindowManager == null");
            return;
        }

        playerManager.playOtherWindows(winPos);

    }

    /**
     * Static, so it resets LCPlayer's index for every view in the process.
     */
    public static void resetPlayerIndex() {
        LCPlayer.resetIndex();

    }

    public void startTalk(int winID, boolean hasTalkOpened, boolean compress, boolean isSession) {
        PlayerSource source = getPlayerSource(winID);
        // getPlayerSource returns null when the manager is missing, so past this check
        // playerManager is set; only PlayerInfo sources can talk.
        if (source == null || !(source instanceof PlayerInfo)) {
            return;
        }
        PlayerInfo info = (PlayerInfo) source;
        // Stream types below 2 use startDHTalk with the device serial and channel index, and skip
        // everything below.
        if (info.getStreamType() < 2) {
            LCSDK_Talk.startDHTalk(info.getDeviceSn(), info.getIndex(), false, true);
        } else {
            // The session ID is the password as is when Md5Utils.isEqualOrEmpty holds for the
            // password and serial, otherwise its lower-case MD5 hex digest. An enabled source
            // replaces it with generateEncodedKey's result and takes its p2p flag from isDormant.
            String sessionId = Md5Utils.isEqualOrEmpty(info.getPassword(), info.getDeviceSn()) ? info.getPassword() : Md5Utils.md5HexLower(info.getPassword());
            boolean isP2p = true;
            if (info.isEnabled()) {
                isP2p = info.isDormant();
                sessionId = Md5Utils.generateEncodedKey(info.getPassword());
            }
            String deviceType = compress ? "channel" : "device";
            // Live sources use "call" when isSession is set and "talk" otherwise; non-live sources
            // send an empty operation type.
            String operType = source.isLive() ? isSession ? "call" : "talk" : "";
            // The window at winID must exist and be a CellWindow, since the cast and getPlayWindow
            // are reached with no null check.
            LCSDK_PlayWindow playerWindow = (LCSDK_PlayWindow) ((CellWindow) playerManager.getItemAt(winID)).getPlayWindow();
            // When the play window accepts the device-and-index handle key, talk starts on that
            // handle and the full startTalk call is skipped.
            if ((playerWindow != null) && playerWindow.isOptHandleOK(NullChecker.concatWithIndex(info.getDeviceId(), info.getIndex()))) {
                LCSDK_Talk.startTalkByHandleKey(NullChecker.concatWithIndex(info.getDeviceId(), info.getIndex()), operType);
                return;
            }
            // The channel index is sent only when compress is set, otherwise 0. The fifth argument
            // is 0 only when no talk is open and the audio is not V2-encoded, otherwise 5.
            LCSDK_Talk.startTalk(info.getDeviceId(), compress ? info.getIndex() : 0, info.getChannelName(), info.getSession(), (!hasTalkOpened && !info.isAudioEncodeV2()) ? 0 : 5, info.isEncrypted(), sessionId, isP2p, deviceType, operType, source.getSourceID(), source.getStatus(), info.isAudioEncodeV2() && !hasTalkOpened,
                    false);
        }
    }

    /**
     * Sources that are not Encryptable, or a missing window, are ignored.
     */
    @Override
    public void setEncryptPassword(int windowID, String password) {
        PlayerSource source = getPlayerSource(windowID);
        if (source == null || !(source instanceof Encryptable)) {
            return;
        }
        ((Encryptable) source).setPassword(password);
    }

    @Override
    public void setRtspAuthPassword(int windowID, String password) {
        PlayerSource source = getPlayerSource(windowID);
        if (source == null) {
            return;
        }
        // PlayerInfo keeps the password as its session, RecordFileInfo as its pwd; other source
        // types are left unchanged, though the call is still logged with the window ID only.
        if (source instanceof PlayerInfo) {
            PlayerInfo info = (PlayerInfo) source;
            info.setSession(password);
        } else if (source instanceof RecordFileInfo) {
            RecordFileInfo info = (RecordFileInfo) source;
            info.setPwd(password);
        }

        LogUtils.info("VerifyPassword", "setRTSPAuthPassword-" + windowID);
    }

    /**
     * Returns null, not an empty list, when the manager is missing or has no players, and an empty
     * list when none match.
     */
    public ArrayList<PlayerSource> findSourcesByState(String key, String value) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isStateTrue: mPageWindowManager == null");
            return null;
        }
        List<Player> items = playerManager.getPlayers();
        if (NullChecker.isNull(items) || items.size() == 0) {
            Logger2.error(VIDEOVIEW_TAG, "isStateTrue: players == null");
            return null;
        }

        ArrayList<PlayerSource> list = new ArrayList<PlayerSource>();
        Logger2.debug(VIDEOVIEW_TAG, "isStateTrue: for begin ");
        for (Player player : items) {
            // A player without the key matches only a null value; otherwise the stored value
            // matches when its toString() equals value, e.g. a value whose toString() is "PLAYING"
            // matches "PLAYING".
            if (player.getSerializable(key) == null) {

                if (value == null) {
                    list.add(player.getPlaySource());
                }

            } else if (player.getSerializable(key).toString().equals(value)) {
                Logger2.debug(VIDEOVIEW_TAG, "isStateTrue: value.toString == " + player.getSerializable(key).toString());
                list.add(player.getPlaySource());
            }
        }
        Logger2.debug(VIDEOVIEW_TAG, "isStateTrue: for end");
        return list;

    }

    /**
     * Returns withBorder, the with_border attribute (true by default).
     */
    @Override
    public boolean isAnyWindowShown() {
        return this.withBorder;
    }

    public boolean isCorridorMode() {
        return corridorMode;
    }

    /**
     * Returns the ID of another window showing the same device channel, or -1
     *
     * @param winID
     * @return
     */
    public int getTheOtherSameSourceWinID(int winID) {

        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getTheOtherSameSourceWinID returned: mPageWindowManager == null");
            return -1;
        }
        int count = playerManager.getCount();
        PlayerSource source = getPlayerSource(winID);
        if (NullChecker.isNull(source)) {
            Logger2.error(VIDEOVIEW_TAG, "getTheOtherSameSourceWinID returned: source == null");
            return -1;
        }
        for (int i = 0; i < count; i++) {
            if (i == winID) {
                continue;
            }

            if (NullChecker.isNull(playerManager)) {
                Logger2.error(VIDEOVIEW_TAG, "getTheOtherSameSourceWinID returned: mPageWindowManager == null");
                return -1;
            }
            Player player = playerManager.getStreamAt(i);
            if (NullChecker.isNull(player)) {
                Logger2.error(VIDEOVIEW_TAG, "getTheOtherSameSourceWinID returned: player == null");
                continue;
            }
            PlayerSource theOtherSource = player.getPlaySource();
            if (theOtherSource == null) {
                Logger2.error(VIDEOVIEW_TAG, "getTheOtherSameSourceWinID returned: theOtherSource == null");
                continue;
            }
            if (source instanceof DeviceSource &&theOtherSource  instanceof DeviceSource ) {
                // Serial and channel are joined into one string on each side before comparing,
                // e.g. serial X with channel 1 on both gives "X1" and "X1".
                if (TextUtils.equals(((DeviceSource) source).getDeviceSn() + ((DeviceSource) source).getChannel(), ((DeviceSource) theOtherSource).getDeviceSn() + ((DeviceSource) theOtherSource).getChannel())) {
                    return i;
                }
            }

        }
        return -1;

    }

    /**
     * Returns the manager's window count, 0 when it is missing.
     */
    public int getCellWindowSize() {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "isMaximized: mPageWindowManager == null");
            return 0;
        }
        return playerManager.getCount();
    }

    public void setTalkState(int winID, boolean isTalkToChannel, boolean talkState) {
        PlayerSource source = getPlayerSource(winID);
        if (source == null || !(source instanceof PlayerInfo)) {
            return;
        }
        PlayerInfo info = PlayerInfo.class.cast(source);
        // The channel flag is always recorded first, since closeTalk and isBroadcasting read it
        // back.
        setBoolExtra(winID, "lc.player.property.IS_TALK_TO_CHANNEL", isTalkToChannel);
        // Channel talk keeps its state on the window's player; device talk keeps it as a flag on
        // the shared channel info, so every window on that channel sees it.
        if (isTalkToChannel) {
            setBoolExtra(winID, "lc.player.property.TALK_STATE", talkState);
        } else {
            info.getChannelInfo().putFlag("lc.player.property.TALK_STATE", talkState);
        }
    }

    /**
     * Pauses through the manager's by-user path rather than pausePlayAt.
     */
    public void pauseByUser(int curWin) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "pause: mPageWindowManager == null");
            return;
        }
        playerManager.pauseByUserAt(curWin);
    }

    /**
     * Passes the speed value to the manager unchanged.
     */
    public void setPlaySpeed(int winID, int speed) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "pause: mPageWindowManager == null");
            return;
        }
        playerManager.setPlaySpeed(winID,speed);
    }

    /**
     * Speed 1 is the answer when the manager or window is missing.
     */
    public int getPlaySpeed(int cur_win_id) {
        if (NullChecker.isNull(playerManager)) {
            Logger2.error(VIDEOVIEW_TAG, "getIntProperty: mPageWindowManager == null");
            return 1;
        }
        Window2 cellWindow = playerManager.getItemAt(cur_win_id);
        if (cellWindow != null) {
            return cellWindow.getPlaySpeed();
        }
        return 1;
    }

    /**
     * Whether the page's talk goes to the whole device rather than to one channel: the talking
     * window talks with its IS_TALK_TO_CHANNEL extra off (see setTalkState).
     */
    public boolean isBroadcasting() {
        int winID = getCurTalkWinID();
        return isCurPageTalkOpened() && isCameraExist(winID) && !getBoolExtra(winID, "lc.player.property.IS_TALK_TO_CHANNEL");
    }
}
