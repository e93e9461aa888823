/*
 * Base cell window placed inside a VideoView, which is taken to be its parent. Each touch goes
 * first to a TouchGestureListener. If that listener claims a down, the rest of the gesture up to
 * the lift is swallowed. Otherwise the touch feeds a long-press timer, a GestureDetector and the
 * child views. Maximize and restore happen in two phases: requestMaximize and requestRestore set a
 * flag and send a start event through the EventDispatcher, and the resulting size change sends the
 * matching end event and clears the flags. Events are tagged with a window id taken from a static
 * counter shared by all instances.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AbstractCellWin extends FrameLayout implements Window2, TouchGestureListener.GestureCallback
{
    private View coverView;
    private final TouchGestureListener gestureHandler;
    private final Handler handler;
    private final GestureDetector gestureDetector;
    private long lastClickTime;
    private float downX;
    private float downY;
    /**
     * Shared by every cell window. The first window gets id 0 and each new one the next integer,
     * until resetWinIdCounter sets it back to 0.
     */
    private static int winIdCreator = 0;
    private EventDispatcher dispatcher;
    private int winId;
    private Player player;
    private int winPos;
    /**
     * notifyMaxFlag and notifyResumeFlag are set while a maximize or restore is pending. They
     * block further double-tap toggles until onSizeChanged clears them.
     */
    private boolean notifyMaxFlag;
    private boolean notifyResumeFlag;
    /**
     * Set when the gesture listener claims a down or pointer-down. The events that follow are then
     * withheld from long-press, detector and child handling until the next up.
     */
    private boolean touchConsumed;
    private boolean maximized;

    public AbstractCellWin(Context context) {
        super(context);
        this.lastClickTime = 0;
        this.dispatcher = new EventDispatcher(this);
        this.notifyMaxFlag = false;
        this.notifyResumeFlag = false;
        this.touchConsumed = false;
        this.maximized = false;
        this.handler = new AbstractCellWin.WindowHandler(this);
        // Each constructed window takes the next value of the shared counter.
        this.winId = this.nextWinId();
        Logger2.log("apptest.AbstractCellWin", "resetWinID: mWinIDCreator == " + winIdCreator + "" + this.winId);
        this.gestureHandler = new TouchGestureListener(this, this);
        this.gestureDetector = new GestureDetector(context, this.gestureHandler);
    }

    @Override
    public void setCoverView(View coverView) {
        // Only one cover view is kept; a new one replaces the old.
        if (this.coverView != null) {
            this.removeView(this.coverView);
        }

        coverView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(coverView);
        this.coverView = coverView;
        // The window must already be attached to a VideoView here. The cover starts hidden unless
        // every window is selected.
        if (!this.getVideoView().isAllSelected()) {
            this.coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean beginTranslate() {
        return true;
    }

    @Override
    public boolean canTranslate(Direction dir) {
        return false;
    }

    @Override
    public boolean moveTo(float x, float y) {
        return false;
    }

    @Override
    public void setWindowBorder(String color) {
        // Because && binds before ||, the stroke is 2 px when the window is not zoomed and any
        // window is shown, or whenever the view is full screen. In all other cases it is 0.
        int strokeWidth = !this.isZoomed() && this.getVideoView().isAnyWindowShown() || this.getVideoView().isFullScreen() ? 2 : 0;
        try {
            int colorVal = Color.parseColor(color);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(strokeWidth, colorVal);
            this.setBackgroundDrawable(drawable);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture listener sees every event first, before the long-press and multi-touch
        // handling.
        boolean consumed = !ViewUtils2.isNull(this.gestureHandler) && this.gestureHandler.handleTouch(event);
        this.cancelLongPress(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                if(consumed) {
                    this.touchConsumed = true;
                }

                break;
            }

            // An up that ends a claimed gesture clears the flag and returns at once, so children
            // and the detector never see it.
            case MotionEvent.ACTION_UP: {
                if(this.touchConsumed) {
                    this.touchConsumed = false;
                    return true;
                }
            }
        }

        if(!this.touchConsumed) {
            this.handleLongPress(event);
            if(this.gestureDetector != null) {
                this.gestureDetector.onTouchEvent(event);
            }

            // The scroll end is reported only on a plain single-pointer up. A pointer-up while
            // other pointers remain does not report it.
            if(!ViewUtils2.isNull(this.gestureHandler) && event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
                this.gestureHandler.endScrollTask(event, event, 0f, 0f);
            }

            super.dispatchTouchEvent(event);
        }

        // Always returns true, so parent views treat every event as consumed by this window.
        return true;
    }

    @Override
    public void requestRestore() {
        if (this.isZoomed()) {
            EventID[] arr = new EventID[]{EventID.WINDOW_RESUME};
            // The flag is set before the event is sent, so a double tap arriving during the
            // transition is ignored by resetZoom.
            this.notifyResumeFlag = true;
            this.notifyEvents(arr);
        }
    }

    private void cancelLongPress(MotionEvent ev) {
        // A second finger on the screen cancels any pending long press.
        if (ev.getPointerCount() > 1 && !ViewUtils2.isNull(this.handler) && this.handler.hasMessages(6)) {
            this.handler.removeMessages(6);
        }
    }

    @Override
    public void restore() {
        // The container is the VideoView's full window size. WindowRectSplitter turns winPos into
        // this cell's rectangle within it.
        Rect containerRect = new Rect(0, 0, this.getVideoView().getWindowWidth(), this.getVideoView().getWindowHeight());
        this.maximized = false;
        if (!this.getVideoView().isAllSelected()) {
            this.setVisibility(View.VISIBLE);
        }

        Rect videoRect = WindowRectSplitter.getWindowRect(this.getWinPos(), containerRect);
        this.setWindowRect(videoRect);
        Logger2.log("apptest.AbstractCellWin", "resume: videoRect = " + (videoRect == null ? "" : videoRect.toString() + "winID = " + this.getWinID()));
        // The 2 px padding keeps the child content inside the 2 px border that setWindowBorder may
        // draw.
        this.setPadding(2, 2, 2, 2);
    }

    public void onLongPress() {

    }

    // A delayed message 6 signals a long press; moving too far or lifting cancels it
    private void handleLongPress(MotionEvent ev) {
        // With mask 255, cases 0, 1 and 2 are down, up and move. A down starts the 450 ms timer
        // only if none is pending and records the raw screen position, which isMoved later
        // measures against.
        switch (ev.getAction() & 255) {
            case 0: {
                if (!this.handler.hasMessages(6)) {
                    Message message = new Message();
                    message.what = 6;
                    this.handler.sendMessageDelayed(message, 450);
                    this.downX = ev.getRawX();
                    this.downY = ev.getRawY();
                }

                break;
            }

            case 1: {
                if (!ViewUtils2.isNull(this.handler) && this.handler.hasMessages(6)) {
                    this.handler.removeMessages(6);
                }

                break;
            }

            case 2: {
                if (!ViewUtils2.isNull(this.handler) && this.isMoved(ev) && this.handler.hasMessages(6)) {
                    this.handler.removeMessages(6);
                }

                break;
            }
        }
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScrollStep(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, Direction dir) {
        return false;
    }

    @Override
    public boolean onScrollEnd(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, Direction dir, boolean isSlow) {
        return false;
    }

    @Override
    public boolean canFling(Direction dir) {
        return false;
    }

    @Override
    public void zoom(ZoomType type) {

    }

    @Override
    public void onZoomStart() {

    }

    @Override
    public void zoomBy(float scaleFactor) {

    }

    @Override
    public void onSingleTap(MotionEvent event) {
        this.notifyEvents(EventID.WINDOW_SELECTED);
    }

    @Override
    public void requestMaximize() {
        if (!this.isZoomed()) {
            EventID[] arr = new EventID[]{EventID.WINDOW_MAX};
            this.notifyMaxFlag = true;
            this.notifyEvents(arr);
        }
    }

    @Override
    public void maximize() {
        Rect containerRect = new Rect(0, 0, this.getVideoView().getWindowWidth(), this.getVideoView().getWindowHeight());
        this.maximized = true;
        // bringToFront makes the maximized cell draw over its siblings, which keep their own
        // rectangles.
        this.bringToFront();
        this.setVisibility(View.VISIBLE);
        this.setWindowRect(containerRect);
        Logger2.log("apptest.AbstractCellWin", "maximize: videoRect = " + containerRect.toString() + "winID = " + this.getWinID());
        // maximize sets the maxed border, while restore leaves the border to its callers.
        this.setWindowBorder(ColorConfig.maxedColor);
        this.setPadding(0, 0, 0, 0);
    }

    @Override
    public void hideWindow() {
        this.setVisibility(View.INVISIBLE);
        this.setWindowBorder(ColorConfig.unselectedColor);
    }

    @Override
    public void showWindow() {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void setWinPos(int winPos) {
        this.winPos = winPos;
    }

    @Override
    public boolean resetZoom() {
        // Double taps are ignored while there is no VideoView, while every window is selected, and
        // while a maximize or restore is still pending.
        if (ViewUtils2.isNull(this.getVideoView())) {
            Logger2.log("apptest.AbstractCellWin", "onDoubleClick returned: getVideoView == null");
        }
        else if (this.getVideoView().isAllSelected()) {
            Logger2.log("apptest.AbstractCellWin", "getVideoView().isFreezeMode() == true");
        }
        else if (!this.notifyMaxFlag && !this.notifyResumeFlag) {
            // The first tap is recorded and allowed. A later one within 1000 ms of the last
            // accepted tap is dropped without updating the time. For example, if a tap is accepted
            // at 5000 ms, one at 5600 ms is dropped (600 < 1000) and one at 6200 ms is accepted
            // and stored.
            if (this.lastClickTime == 0) {
                this.lastClickTime = System.currentTimeMillis();
            }
            else {
                if (System.currentTimeMillis() - this.lastClickTime < 1000) {
                    Logger2.log("apptest.AbstractCellWin", "onDBCLick is too quick");
                    return true;
                }

                this.lastClickTime = System.currentTimeMillis();
            }

            // The scale animation starts before the state change is requested, and the direction
            // follows the current zoom state.
            WindowAnimator.animateScaleToggle(this);
            if (this.isZoomed()) {
                this.requestRestore();
            }
            else {
                this.requestMaximize();
            }
        }
        else {
            Logger2.log("apptest.AbstractCellWin", "onDoubleClick: mNotifyMaxFlag == true || mNotifyResumeFlag == true");
        }

        // Returns true on every path, so callers treat the double tap as handled even when nothing
        // changed.
        return true;
    }

    private boolean isMoved(MotionEvent ev) {
        float x = ev.getRawX() - this.downX;
        float y = ev.getRawY() - this.downY;
        // Compares squared raw distance with 300, a radius of about 17.3 px. For example, dx=12
        // and dy=12 give 288, which is not moved, while dx=15 and dy=10 give 325, which is moved.
        return x * x + y * y > 300;
    }

    protected void notifyEvents(EventID... events) {
        EventID[] eventIdArr = events;
        int eventCount = eventIdArr.length;
        // Each id becomes its own CellWindowEvent carrying this window's id, sent in argument
        // order.
        for (int i = 0; i < eventCount; ++i) {
            EventID eventId = eventIdArr[i];
            this.sendEvent(new CellWindowEvent(eventId, this.winId));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The end event depends on a real size change reaching onSizeChanged. Maximize is checked
        // first, and both flags are cleared in either branch.
        if (this.notifyMaxFlag) {
            this.notifyEvents(EventID.WINDOW_MAX_END);
            this.notifyMaxFlag = false;
            this.notifyResumeFlag = false;
        }
        else if (this.notifyResumeFlag) {
            this.notifyEvents(EventID.WINDOW_RESUME_END);
            this.notifyResumeFlag = false;
            this.notifyMaxFlag = false;
        }

    }

    static void resetWinIdCounter() {
        AbstractCellWin.winIdCreator = 0;
    }

    @Override
    public String toString() {
        // For example, "3;<mWinPos> : 1" is the output for winId 3 at position 1.
        return this.winId + ";<mWinPos> : " + this.winPos;
    }

    @Override
    public int getWinID() {
        return this.winId;
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
        // Clearing the player also hides the cover view, while attachPlayer only stores the
        // player.
        if (player == null) {
            if (ViewUtils2.isNull(this.coverView)) {
                Logger2.log("apptest.AbstractCellWin", "setPlayer returned: mCoverView == null");
                return;
            }

            this.coverView.setVisibility(View.GONE);
        }

    }

    @Override
    public void attachPlayer(Player player) {
        this.player = player;
    }

    @Override
    public Player getPlayer() {
        return this.player;
    }

    @Override
    public boolean hasPlayer() {
        return !ViewUtils2.isNull(this.getPlayer());
    }

    @Override
    public boolean isZoomed() {
        return this.maximized;
    }

    @Override
    public int getWinPos() {
        return this.winPos;
    }

    @Override
    public void setParentDispatcher(Dispatcher parent) {
        // The dispatcher is created in the constructor. The null branches in these delegates log
        // and return a neutral result: nothing, null, or true for dispatchEvent.
        if (ViewUtils2.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "setParentDispatcher returned: mDispatcher == null");
            return;
        }

        this.dispatcher.setParentDispatcher(parent);
    }

    @Override
    public void addChildDispatcher(Dispatcher child) {
        if (ViewUtils2.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "addChildDispatcher returned: mDispatcher == null");
            return;
        }

        this.dispatcher.addChildDispatcher(child);
    }

    @Override
    public void removeChildDispatcher(Dispatcher child) {
        if (ViewUtils2.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "removeChildDispatcher returned: mDispatcher == null");
            return;
        }

        this.dispatcher.removeChildDispatcher(child);
    }

    public List<Dispatcher> getChildDispatchers() {
        if (ViewUtils2.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "getChildDispatchers returned: mDispatcher == null");
            return null;
        }

        return this.dispatcher.getChildDispatchers();
    }

    @Override
    public Dispatcher getParentDispatcher() {
        if (ViewUtils2.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "getParentDispatcher returned: mDispatcher == null");
            return null;
        }

        return this.dispatcher.getParentDispatcher();
    }

    @Override
    public void sendEvent(Event3 event) {
        if (ViewUtils2.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "sendEvent returned: mDispatcher == null");
            return;
        }

        this.dispatcher.sendEvent(event);
    }

    @Override
    public boolean dispatchEvent(Event3 event) {
        if (ViewUtils2.isNull(this.dispatcher)) {
            Logger2.log("apptest.AbstractCellWin", "dispatchEvent returned: mDispatcher == null");
            return true;
        }

        return this.dispatcher.dispatchEvent(event);
    }

    private int nextWinId() {
        return AbstractCellWin.winIdCreator++;
    }

    @Override
    public VideoView getVideoView() {
        // Casts whatever parent the view has. A parent of another type throws ClassCastException.
        return (VideoView) this.getParent();
    }

    @Override
    public void setWindowRect(Rect videoRect) {
        // The window must sit in a container whose layout params are AbsoluteLayout.LayoutParams.
        // Without params it logs and keeps its position.
        AbsoluteLayout.LayoutParams layout = (AbsoluteLayout.LayoutParams) this.getLayoutParams();
        if (ViewUtils2.isNull(layout)) {
            Logger2.log("apptest.AbstractCellWin", "setWindowRect: st == null");
            return;
        }

        // Params are reassigned only when position or size differs, which avoids a needless
        // relayout. A rect of (0,0,640,360) gives x=0, y=0, width=640, height=360.
        if (layout.x != videoRect.left || layout.y != videoRect.top || layout.width != videoRect.right - videoRect.left || layout.height != videoRect.bottom - videoRect.top) {
            layout.x = videoRect.left;
            layout.y = videoRect.top;
            layout.width = videoRect.right - videoRect.left;
            layout.height = videoRect.bottom - videoRect.top;
            this.setLayoutParams(layout);
        }
    }

    /**
     * Holds the window weakly, so a pending delayed long-press message does not keep a removed
     * window alive. It uses the looper of the thread that constructs the window.
     */
    static class WindowHandler extends Handler
    {
        Reference<AbstractCellWin> windowRef;

        WindowHandler(AbstractCellWin window) {
            super();
            this.windowRef = new WeakReference<>(window);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 6 is handled. If the window has already been collected, the message is
            // dropped.
            if (msg.what == 6 && !ViewUtils2.isNull(this.windowRef)) {
                AbstractCellWin win = this.windowRef.get();
                if (win != null) {
                    win.onLongPress();
                }
            }
        }
    }
}
