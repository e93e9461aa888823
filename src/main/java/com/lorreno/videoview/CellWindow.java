/*
 * Implements one cell of a multi-cell video view. The cell stacks an SDK play window under an
 * "add" icon, and turns touch gestures into cell events or into zoom and pan on the play window.
 * SDK playback callbacks arrive through LCSDK_PlayListener and are reposted through handler2. They
 * become events, and the outcome is recorded in Player properties such as PLAY_STATE, SCALE_RATIO,
 * TRANSLATE_X/Y and EPTZ_IS_OPENED. zoom and canTranslate write the scale and offset into the
 * player, and onPlayBegan reads them back. When PLAY_NEXT_RECORD is set, stopInside swaps to a
 * spare window instead of stopping, and the next accepted onPlayBegan releases the old one.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.callback.FilterCallback;
import com.lorreno.videoview.command.LiveStreamInfo;
import com.lorreno.videoview.command.LocalFileInfo;
import com.lorreno.videoview.command.PlaybackSliceInfo;
import com.lorreno.videoview.command.PlayOption;
import com.lorreno.videoview.command.RecordFileInfo;
import com.lorreno.videoview.command.RecordInfo2;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Registers itself as the listener of the play window it creates, so the SDK callbacks below land
 * on this cell.
 */
public class CellWindow extends AbstractCellWin implements LCSDK_PlayListener {
    /**
     * Written by updateMinimized from the current height; setPlayer(null) reads it to pick between
     * the small icon and the video icon.
     */
    private boolean minimized = false;
    /**
     * Side, in dp, of the centred square in which a tap on the visible open icon counts as
     * ADD_CAMERA; dp2px converts it to pixels.
     */
    private float hitSize = 60.0f;
    private final ImageView openView;
    /**
     * Last touch point used by moveTo. The value (0,0) means no point has been recorded yet, and
     * beginTranslate resets to it.
     */
    float lastX = 0.0f;
    float lastY = 0.0f;
    /**
     * Field initialisers run after super(context), so getContext() is already set here.
     * WindowHandler's implicit Handler() constructor binds to the looper of the thread that builds
     * the view, and every callback that sends events posts through this handler.
     */
    private final Handler handler2 = new WindowHandler(getContext());
    /**
     * Current SDK surface. It stays null when the cell is built with isCreatePlayer false, which
     * is why most methods check it before use. swapToSpareWindow replaces it.
     */
    private LCSDK_PlayWindow playWindow;
    /**
     * Single reused instance for PTZ limit events, built lazily by getPtzLimitEvent.
     */
    CellWindowEvent ptzLimitEvent;
    /**
     * Single PlayerDataEvent shared by the receive-data, file-time and player-time callbacks;
     * getPlayerEvent refreshes its IDs on each use.
     */
    PlayerDataEvent playerEvent;
    /**
     * Wall-clock milliseconds of the first onReceiveData handled while this is 0; later data
     * leaves it unchanged.
     */
    private long firstDataTime = 0;
    /**
     * Second surface. It is not a child and has no listener until swapToSpareWindow makes it the
     * playWindow.
     */
    LCSDK_PlayWindow spareWindow = null;
    /**
     * Surface set aside by swapToSpareWindow. It stays a child until releaseRetiredWindow runs on
     * the next accepted onPlayBegan, then becomes the spare.
     */
    LCSDK_PlayWindow retiredWindow = null;

    /**
     * Keeps the context only through a WeakReference and overrides no handleMessage, so it serves
     * only to run posted Runnables on its looper.
     */
    static class WindowHandler extends Handler {
        Reference<Context> contextRef;

        WindowHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }
    }

    /**
     * With isCreatePlayer, the play window is added before the open icon, so the icon draws above
     * the video. Without it, neither SDK window exists and every play-window method logs and
     * returns early.
     */
    public CellWindow(Context context, boolean isCreatePlayer) {
        super(context);
        if (isCreatePlayer) {
            this.playWindow = new LCSDK_PlayWindow(context);
            this.playWindow.setListener(this);
            addView(this.playWindow);
            // The spare gets no listener and is not added here; swapToSpareWindow does both when
            // it is needed.
            this.spareWindow = new LCSDK_PlayWindow(getContext());
        }
        this.openView = new ImageView(context);
        this.openView.setContentDescription("open_channel");
        // The icon fills the cell and stays centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.openView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layoutParams.gravity = Gravity.CENTER;
        this.openView.setLayoutParams(layoutParams);
        addView(this.openView);
        this.openView.setImageResource(R.mipmap.small_add);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the catch
        // leaves the icon's background unchanged and construction continues.
        try {
            this.openView.setBackgroundColor(Color.parseColor(ColorConfig.videoViewBgColor));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        Bundle bundle = new Bundle();
        bundle.putInt("cell_window_width", width);
        bundle.putInt("cell_window_height", height);
        sendEvent(new CellWindowEvent(EventID.WINDOW_SIZE_CHANGED, getWinID(), bundle));
        updateMinimized(height);
    }

    /**
     * Uses the smaller screen side, so the rule is the same in both orientations. Example:
     * 1080x2340 gives min 1080, and the integer halving gives 540 - 50 = 490. A cell 480 px high
     * is minimized and shows the small icon; one 500 px high shows the video icon.
     */
    private void updateMinimized(int height) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        boolean isShouldMinimized = height < Math.min(displayMetrics.heightPixels, screenWidth) / 2 - 50;
        this.minimized = isShouldMinimized;
        if (isShouldMinimized) {
            showSmallIcon();
        } else {
            showVideoIcon();
        }
    }

    /**
     * Only swaps the icon image; visibility is handled by setPlayer.
     */
    private void showSmallIcon() {
        if (NullChecker.isNull(this.openView)) {
            Logger2.debug("apptest.LCCellWindow", "setMinimizedIcon() returned: mOpenView == null");
        } else {
            this.openView.setImageResource(R.mipmap.small_add);
        }
    }

    private void showVideoIcon() {
        if (NullChecker.isNull(this.openView)) {
            Logger2.debug("apptest.LCCellWindow", "setMinimizedIcon() returned: mOpenView == null");
        } else {
            this.openView.setImageResource(R.mipmap.video_icon_h_add);
        }
    }

    /**
     * Returns true only when a player is attached, PTZ_STATE_IS_OPENED is false and EPTZ_IS_OPENED
     * is true. This result gates canFling, onZoomStart, zoomBy, zoom and beginTranslate.
     */
    @Override
    public boolean isRecording() {
        boolean eptzOpened = false;
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "isPTZOpened() returned: mPlayer == null");
        } else if (!getPlayer().getBoolean("lc.player.property.PTZ_STATE_IS_OPENED") && getPlayer().getBoolean("lc.player.property.EPTZ_IS_OPENED")) {
            eptzOpened = true;
        }
        return eptzOpened;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!NullChecker.isNull(getVideoView()) && getVideoView().isFullScreen()) {
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Sets EPTZ_IS_OPENED on the player, which makes isRecording true when PTZ is closed; it does
     * nothing without a player. onZoomStart calls it.
     */
    public void nextWinId() {
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "openEPTZ returned: mPlayer == null");
        } else {
            getPlayer().putBoolean("lc.player.property.EPTZ_IS_OPENED", true);
        }
    }

    @Override
    public void onSingleTap(MotionEvent event) {
        if (NullChecker.isNull(this.openView) || !this.openView.isShown() || !isInsideHitArea(this.hitSize, event.getX(), event.getY())) {
            // Reached when the icon is missing, hidden or the tap lies outside the hit square.
            // getVideoView() is the parent cast to VideoView and is used here without a null
            // check.
            if (getVideoView().isNeedSelectedPoint()) {
                Bundle bundle = new Bundle();
                // The point is stored as a float[] of {x, y} in view-local pixels under
                // SELECTED_POINT.
                bundle.putSerializable("SELECTED_POINT", new float[]{event.getX(), event.getY()});
                sendEvent(new CellWindowEvent(EventID.WINDOW_SELECTED, getWinID(), bundle));
                return;
            }
            notifyEvents(new EventID[]{EventID.WINDOW_SELECTED});
            return;
        }
        notifyEvents(new EventID[]{EventID.WINDOW_SELECTED, EventID.ADD_CAMERA});
    }

    /**
     * Tests a square centred on the view, of side hitSize converted to pixels. Example: hitSize 60
     * at density 3 gives 180 px and a half-side of 90. In a 600 px wide view the centre is 300, so
     * x must be between 210 and 390, inclusive.
     */
    private boolean isInsideHitArea(float hitSize, float x, float y) {
        int hitSizePX = dp2px(hitSize);
        int i = hitSizePX / 2;
        if (x >= getWidth() / 2 - i && x <= (getWidth() / 2) + i && y >= getHeight() / 2 - i && y <= (getHeight() / 2) + i) {
            return true;
        }
        return false;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 60 dp at density 1.5 gives
     * 90.5, truncated to 90. Without resources it assumes density 1.5.
     */
    private int dp2px(float dpValue) {
        if (NullChecker.isNull(getResources()) || NullChecker.isNull(getResources().getDisplayMetrics())) {
            Logger2.debug("apptest.LCCellWindow", "dp2px: default value scale = 1.5f");
            return (int) ((1.5f * dpValue) + 0.5f);
        }
        return (int) ((getResources().getDisplayMetrics().density * dpValue) + 0.5f);
    }

    @Override
    public boolean onTouchDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScrollStep(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction dir) {
        return false;
    }

    @Override
    public boolean onScrollEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction dir, boolean disallowIntercept) {
        if (NullChecker.isNull(getVideoView())) {
            Logger2.debug("apptest.LCCellWindow", "onCellMoveEnd() returned: getVideoView() == " + getVideoView());
            return true;
        } else if (getVideoView().isAllSelected()) {
            Logger2.debug("apptest.LCCellWindow", "onCellMoveEnd() returned: getVideoView().isFreezeMode() == " + getVideoView().isAllSelected());
            return true;
        } else if (NullChecker.isNull(dir)) {
            Logger2.debug("apptest.LCCellWindow", "onCellMoveEnd() returned: dir == null");
            return true;
        } else {
            slideToPage(dir);
            return false;
        }
    }

    /**
     * A swipe toward the right, straight or diagonal, sends SLIDE_LAST_PAGE with PrePage. A swipe
     * toward the left sends SLIDE_NEXT_PAGE with NextPage. Any other direction sends nothing.
     */
    private void slideToPage(Direction dir) {
        if (dir != Direction.Right && dir != Direction.Right_up && dir != Direction.Right_down) {
            if (dir == Direction.Left || dir == Direction.Left_up || dir == Direction.Left_down) {
                sendEvent(new CellWindowEvent(EventID.SLIDE_NEXT_PAGE, getWinID(), PageChange.NextPage));
                return;
            }
            return;
        }
        sendEvent(new CellWindowEvent(EventID.SLIDE_LAST_PAGE, getWinID(), PageChange.PrePage));
    }

    @Override
    public void onLongPress() {
        notifyEvents(new EventID[]{EventID.WINDOW_SELECTED});
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "onLongClick returned: mPlayer == null");
        } else if (getVideoView().isAllSelected()) {
            Logger2.debug("apptest.LCCellWindow", "onLongClick: getVideoView().isFreezeMode() == true");
        } else {
            sendEvent(new CellWindowEvent(EventID.WINDOW_DRAGING_START, getWinID()));
        }
    }

    @Override
    public void restore() {
        super.restore();
    }

    @Override
    public void setWindowRect(Rect rect) {
        super.setWindowRect(rect);
    }

    @Override
    public VideoView getVideoView() {
        return (VideoView) getParent();
    }

    @Override
    public boolean resetZoom() {
        boolean b;
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "onDoubleClick returned: mPlayWindow == null");
            return true;
        }
        // The 0.0001 tolerance treats float scales such as 1.00001 as unzoomed.
        if (this.playWindow.getScale() - 1.0f > 0.0001d) {
            this.playWindow.setIdentity();
            if (!hasPlayer()) {
                Logger2.debug("apptest.LCCellWindow", "onDoubleClick returned: mPlayer == null");
            } else {
                getPlayer().putFloat("lc.player.property.SCALE_RATIO", 1.0f);
                getPlayer().putInt("lc.player.property.TRANSLATE_X", 0);
                getPlayer().putInt("lc.player.property.TRANSLATE_Y", 0);
            }
            b = true;
        } else {
            b = super.resetZoom();
        }
        return b;
    }

    @Override
    public boolean canFling(Direction dir) {
        if (!isRecording()) {
            return false;
        }
        Logger2.debug("apptest.LCCellWindow", "onFlingBegin: isEPTZOpened() == true");
        return true;
    }

    @Override
    public void onZoomStart() {
        if (!isPTZOpened() && isPlaying()) {
            Logger2.debug("apptest.LCCellWindow", "onFlingBegin: isPTZOpened() == false");
            nextWinId();
        }
        notifyEvents(new EventID[]{EventID.WINDOW_SELECTED});
        if (isRecording()) {
            Logger2.debug("apptest.LCCellWindow", "onFlingBegin: isEPTZOpened() == true");
            if (!NullChecker.isNull(this.playWindow)) {
                this.playWindow.doEZoomBegin();
            } else {
                Logger2.debug("apptest.LCCellWindow", "doZoomBegin returned: mPlayWindow == null");
            }
        }
    }

    @Override
    public void zoomBy(float ratio) {
        if (!isRecording() || !isPlaying()) {
            return;
        }
        Logger2.debug("apptest.LCCellWindow", "doDoingZoom: isEPTZOpened() == true");
        if (!NullChecker.isNull(this.playWindow)) {
            this.playWindow.doEZooming(ratio);
        } else {
            Logger2.debug("apptest.LCCellWindow", "doDoingZoom returned: mPlayWindow == null");
        }
    }

    private boolean isPTZOpened() {
        if (hasPlayer()) {
            return getPlayer().getBoolean("lc.player.property.PTZ_STATE_IS_OPENED");
        }
        Logger2.debug("apptest.LCCellWindow", "isPTZOpened() returned: mPlayer == null");
        return false;
    }

    @Override
    public void zoom(ZoomType zoomType) {
        if (isRecording() && isPlaying()) {
            Logger2.debug("apptest.LCCellWindow", "doZoomEnd: isEPTZOpened() == true");
            if (!NullChecker.isNull(this.playWindow)) {
                this.playWindow.doEZoomEnd();
                // The scale is read after doEZoomEnd so that the stored value is the settled one.
                float scaleFactor = this.playWindow.getScale();
                if (hasPlayer()) {
                    getPlayer().putFloat("lc.player.property.SCALE_RATIO", scaleFactor);
                }
                float lastOffsetX = this.playWindow.getTranslateX();
                float lastOffsetY = this.playWindow.getTranslateY();
                if (hasPlayer()) {
                    getPlayer().putFloat("lc.player.property.TRANSLATE_X", lastOffsetX);
                    getPlayer().putFloat("lc.player.property.TRANSLATE_Y", lastOffsetY);
                    return;
                }
                return;
            }
            Logger2.debug("apptest.LCCellWindow", "doZoomEnd returned: mPlayWindow == null");
        } else if (isPTZOpened() && getPlayState() == PlayState.PLAYING) {
            Logger2.debug("apptest.LCCellWindow", "doZoomEnd: isPTZOpened() == true");
            sendEvent(new CellWindowEvent(EventID.PTZ_ZOOM_END, getWinID(), ZoomType.ZOOM_IN == zoomType ? "small" : "large"));
        }
    }

    @Override
    public boolean beginTranslate() {
        this.lastX = 0.0f;
        this.lastY = 0.0f;
        if (!isRecording()) {
            Logger2.debug("apptest.LCCellWindow", "onTranslateBegin: isPTZOpened() == false && isEPTZOpened() == false");
            return false;
        } else if (!NullChecker.isNull(this.playWindow)) {
            boolean b = this.playWindow.doTranslateBegin();
            if (b) {
                notifyEvents(new EventID[]{EventID.WINDOW_SELECTED});
            }
            return b;
        } else {
            Logger2.debug("apptest.LCCellWindow", "onTranslateBegin returned: mPlayWindow == null");
            return false;
        }
    }

    /**
     * Counts PAUSE as playing. A null state, as when no player is attached, compares false.
     */
    private boolean isPlaying() {
        return getPlayState() == PlayState.PLAYING || getPlayState() == PlayState.PAUSE;
    }

    @Override
    public boolean moveTo(float x, float y) {
        boolean b = false;
        if (isPlaying()) {
            if (this.lastX == 0.0f && this.lastY == 0.0f) {
                this.lastX = x;
                this.lastY = y;
            } else {
                // Offsets relative to the window size, with the y axis pointing up
                b = processTranslate((x - this.lastX) * 2.0f / getWidth(), -(y - this.lastY) * 2.0f / getHeight());
                this.lastX = x;
                this.lastY = y;
            }
        }
        return b;
    }

    /**
     * Panning applies only when the play window is zoomed beyond 1 by at least 0.0001; at identity
     * scale nothing moves.
     */
    private boolean processTranslate(float offsetX, float offsetY) {
        float limitX;
        float limitY;
        boolean handled = false;
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
        } else {
            float scale = this.playWindow.getScale();
            if (scale - 1.0f < 0.0001d) {
                Logger2.debug("apptest.LCCellWindow", "processTranslate returned: scale-1.0f<0.0001");
            } else {
                // The SDK applies the offset; the resulting translation is then read back from the
                // play window.
                this.playWindow.doTranslating(offsetX, offsetY);
                float x = this.playWindow.getTranslateX();
                float y = this.playWindow.getTranslateY();
                float absX = Math.abs(x);
                float absY = Math.abs(y);
                if (absX > scale - 1.0f) {
                    limitX = scale - 1.0f;
                } else {
                    limitX = absX;
                }
                float percentX = (limitX / (scale - 1.0f)) * 100.0f;
                if (absY > scale - 1.0f) {
                    limitY = scale - 1.0f;
                } else {
                    limitY = absY;
                }
                float percentY = (limitY / (scale - 1.0f)) * 100.0f;
                if (percentX > 100.0f) {
                    percentX = 100.0f;
                }
                if (percentY > 100.0f) {
                    percentY = 100.0f;
                }
                if (x < 0.0f) {
                    percentX = -percentX;
                }
                if (y < 0.0f) {
                    percentY = -percentY;
                }
            }
        }
        return handled;
    }

    @Override
    public boolean canTranslate(Direction dir) {
        boolean b = false;
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
        } else {
            boolean b2 = this.playWindow.doTranslateEnd();
            float lastOffsetX = this.playWindow.getTranslateX();
            float lastOffsetY = this.playWindow.getTranslateY();
            if (hasPlayer()) {
                getPlayer().putFloat("lc.player.property.TRANSLATE_X", lastOffsetX);
                getPlayer().putFloat("lc.player.property.TRANSLATE_Y", lastOffsetY);
            }
            b = b2;
        }
        return b;
    }

    @Override
    public String toString() {
        return "<mWinID> : " + getWinID() + ";" + "<mWinPos> : " + getWinPos();
    }

    @Override
    public void setPlayer(Player player) {
        if (player == null) {
            super.setPlayer((Player) null);
            sendEvent(new CellWindowEvent(EventID.REMOVE_CAMERA_SUCCESS, getWinID()));
            this.openView.setVisibility(View.VISIBLE);
            // Moves the icon to the top of the child order, so it also covers a play window that
            // swapToSpareWindow added after it.
            bringChildToFront(this.openView);
            if (this.minimized) {
                showSmallIcon();
            } else {
                showVideoIcon();
            }
        } else {
            this.openView.setVisibility(View.GONE);
            super.setPlayer(player);
        }
    }

    @Override
    public void attachPlayer(Player player) {
        super.attachPlayer(player);
    }

    @Override
    public void setWinPos(int winPos) {
        super.setWinPos(winPos);
    }

    @Override
    public Object getPlayWindow() {
        return this.playWindow;
    }

    @Override
    public void sendEvent(Event3 event) {
        if (event.getEventID() != EventID.PLAYER_ON_RECEIVE_DATA) {
            Logger2.debug("apptest.LCCellWindow", "sendEvent: " + event.getEventID() + "winID" + getWinID());
        }
        super.sendEvent(event);
    }

    @Override
    public boolean dispatchEvent(Event3 event) {
        if (!(event instanceof PlayerCommand) || !handlePlayCommand((PlayerCommand) event)) {
            return super.dispatchEvent(event);
        }
        return true;
    }

    /**
     * Needs both a player (hasPlayer()) and a play window. Only FilterCallback commands are run, and
     * their accept result is returned.
     */
    public boolean handlePlayCommand(PlayerCommand command) {
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "processPlayCommand returned: mPlayer == null");
            return false;
        } else if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
            return false;
        } else if (command instanceof FilterCallback) {
            return ((FilterCallback) command).accept(getPlayer(), this);
        } else {
            return false;
        }
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onPlayerResult(int result, String strict, int info) {
        Logger2.debug("lcsdk.playerResult", "onPlayerResult mPlayer.getPlayerID() = " + (hasPlayer() ? getPlayer().getPlayerID() : -1) + " code = " + strict + "type = " + info);
        Logger2.debug("performance test", "playing-time--->LCCellWindow:onPlayerResult PlayerID = " + (hasPlayer() ? getPlayer().getPlayerID() : -1));
        this.handler2.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // The check is repeated inside the Runnable because the player can be detached
                // between the post and the run.
                if (!CellWindow.this.hasPlayer()) {
                    Logger2.debug("apptest.LCCellWindow", "onPlayerResult run returned: mPlayer == null");
                } else {
                    CellWindow.this.sendEvent(new PlayerResultEvent(CellWindow.this.getPlayer().getPlayerID(), CellWindow.this.getWinID(), strict, info));
                }
            }
        });
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onResolutionChanged(int playerID, int width, int height) {
        Logger2.debug("lcsdk.playerResult", "onResolutionChanged PlayerID = " + (hasPlayer() ? getPlayer().getPlayerID() : -1) + " width = " + width + "height = " + height);
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onFrameLost(int result) {
        Logger2.debug("lcsdk.playerResult", "onFrameLost PlayerID = " + (hasPlayer() ? getPlayer().getPlayerID() : -1));
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onPlayBegan(int result) {
        Logger2.debug("lcsdk.playerResult", "onPlayBegan PlayerID = " + (hasPlayer() ? getPlayer().getPlayerID() : -1));
        this.handler2.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (NullChecker.isNull(CellWindow.this.playWindow)) {
                    Logger2.debug("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
                } else if (!CellWindow.this.hasPlayer()) {
                    Logger2.debug("apptest.LCCellWindow", "onPlayBegan run returned: mPlayer == null");
                } else if (CellWindow.this.getPlayer().getBoolean("lc.player.property.CAN_PLAY")) {
                    // Runs before anything else on this path, so the surface retired by stopInside
                    // is stopped only once the new one has actually begun.
                    CellWindow.this.releaseRetiredWindow();
                    CellWindow.this.syncPlaySpeed();
                    Logger2.debug("performance test", "playing-time--->LCCellWindow:onPlayBegan PlayerID = " + (CellWindow.this.hasPlayer() ? CellWindow.this.getPlayer().getPlayerID() : -1));
                    // PLAY_STATE is written before PLAYER_BEGIN is sent, so receivers reading the
                    // state see PLAYING.
                    CellWindow.this.getPlayer().putSerializable("lc.player.property.PLAY_STATE", PlayState.PLAYING);
                    CellWindow.this.sendEvent(new PlayerEvent(EventID.PLAYER_BEGIN, CellWindow.this.getPlayer().getPlayerID(), CellWindow.this.getWinID()));
                    // Restore the zoom and offset kept in the player
                    float scale = CellWindow.this.getPlayer().getFloat("lc.player.property.SCALE_RATIO");
                    if (NullChecker.isNull(CellWindow.this.playWindow)) {
                        Logger2.debug("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
                    } else if (scale - 1.0f > 0.0001d) {
                        CellWindow.this.playWindow.doEZooming(scale);
                    }
                    float x = CellWindow.this.getPlayer().getFloat("lc.player.property.TRANSLATE_X");
                    float y = CellWindow.this.getPlayer().getFloat("lc.player.property.TRANSLATE_Y");
                    if (NullChecker.isNull(CellWindow.this.playWindow)) {
                        Logger2.debug("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
                    } else if (x != 0.0f || y != 0.0f) {
                        CellWindow.this.playWindow.doTranslating(x, y);
                    }
                }
            }
        });
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onRecordStop(int result, int info) {
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onReceiveData(int result, int info) {
        this.handler2.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (!CellWindow.this.hasPlayer()) {
                    Logger2.debug("apptest.LCCellWindow", "onReceiveData run returned: mPlayer == null");
                    return;
                }
                if (CellWindow.this.firstDataTime == 0) {
                    CellWindow.this.firstDataTime = System.currentTimeMillis();
                }
                PlayerDataEvent playerEvent = CellWindow.this.getPlayerEvent(EventID.PLAYER_ON_RECEIVE_DATA);
                playerEvent.setWindowID(info);
                CellWindow.this.sendEvent(playerEvent);
            }
        });
    }

    /**
     * Reused the same way as the player data event. Only the event ID and window ID are refreshed.
     */
    private CellWindowEvent getPtzLimitEvent() {
        if (this.ptzLimitEvent == null) {
            this.ptzLimitEvent = new CellWindowEvent(EventID.PLAYER_ON_PTZ_LIMIT_STATUS, getWinID());
        } else {
            this.ptzLimitEvent.setEventID(EventID.PLAYER_ON_PTZ_LIMIT_STATUS);
            this.ptzLimitEvent.setWinID(getWinID());
        }
        return this.ptzLimitEvent;
    }

    // Reuses a single event instance for the frequent player callbacks
    private PlayerDataEvent getPlayerEvent(EventID eventID) {
        // getPlayer() is called without a check, so a player must be attached; each caller tests
        // hasPlayer first. Because the instance is shared, values set by one callback, such as the
        // begin/end time or duration, stay on it when a later callback reuses it.
        if (this.playerEvent == null) {
            this.playerEvent = new PlayerDataEvent(eventID, getPlayer().getPlayerID(), getWinID());
        } else {
            this.playerEvent.setEventID(eventID);
            this.playerEvent.setPlayerID(getPlayer().getPlayerID());
            this.playerEvent.setWinID(getWinID());
        }
        return this.playerEvent;
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onPlayFinished(int result) {
        Logger2.debug("lcsdk.playerResult", "onPlayFinished PlayerID = " + (hasPlayer() ? getPlayer().getPlayerID() : -1));
        this.handler2.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (!CellWindow.this.hasPlayer()) {
                    Logger2.debug("apptest.LCCellWindow", "onPlayFinished run returned: mPlayer == null");
                    return;
                }
                CellWindow.this.sendEvent(new PlayerEvent(EventID.PLAYER_FINISHED_BEGIN, CellWindow.this.getPlayer().getPlayerID(), CellWindow.this.getWinID()));
                CellWindow.this.stopInside();
                CellWindow.this.getPlayer().putBoolean("lc.player.property.EPTZ_IS_OPENED", false);
                CellWindow.this.sendEvent(new PlayerEvent(EventID.PLAYER_STOPPED, CellWindow.this.getPlayer().getPlayerID(), CellWindow.this.getWinID()));
                CellWindow.this.sendEvent(new PlayerEvent(EventID.PLAYER_FINISHED, CellWindow.this.getPlayer().getPlayerID(), CellWindow.this.getWinID()));
                // PLAY_STATE becomes FINISHED only after the events are sent, so a receiver that
                // reads it during them sees the earlier state.
                CellWindow.this.getPlayer().putSerializable("lc.player.property.PLAY_STATE", PlayState.FINISHED);
            }
        });
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onFileTime(int result, final long beginTime, final long endTime) {
        Logger2.debug("lcsdk.playerResult", "onFileTime PlayerID = " + (hasPlayer() ? getPlayer().getPlayerID() : -1) + " beginTime = " + beginTime + "endTime = " + endTime);
        this.handler2.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (!CellWindow.this.hasPlayer()) {
                    Logger2.debug("apptest.LCCellWindow", "onFileTime run returned: mPlayer == null");
                    return;
                }
                PlayerDataEvent playerEvent = CellWindow.this.getPlayerEvent(EventID.PLAYER_ON_FILE_TIME);
                playerEvent.setBeginTime(beginTime);
                playerEvent.setEndTime(endTime);
                CellWindow.this.sendEvent(playerEvent);
            }
        });
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onPlayerTime(int result, final long info) {
        Logger2.debug("lcsdk.playerResult", "onPlayerTime PlayerID = " + (hasPlayer() ? getPlayer().getPlayerID() : -1) + " time = " + info);
        this.handler2.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (!CellWindow.this.hasPlayer()) {
                    Logger2.debug("apptest.LCCellWindow", "onPlayerTime run returned: mPlayer == null");
                    return;
                }
                CellWindow.this.syncPlaySpeed();
                PlayerDataEvent playerEvent = CellWindow.this.getPlayerEvent(EventID.PLAYER_TIME);
                playerEvent.setDuration(info);
                CellWindow.this.sendEvent(playerEvent);
            }
        });
    }

    /**
     * getPlayer() is used unchecked, so callers must ensure a player is attached. The speed is
     * pushed to the play window only when the source reports isPaused(), the state is exactly
     * PLAYING and the window's speed differs from getPlaySpeed().
     */
    private void syncPlaySpeed() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "syncPlaySpeed run returned: mPlayWindow == null");
            return;
        }
        Player player = getPlayer();
        if (player.getPlaySource() != null && player.getPlaySource().isPaused()) {
            int playSpeed = getPlaySpeed();
            // The window's float speed is truncated to int before the comparison, so 4.0 compares
            // equal to 4.
            int currentPlaySpeed = (int) this.playWindow.getPlaySpeed();
            Logger2.debug("apptest.LCCellWindow", "syncPlaySpeed  playSpeed : " + playSpeed + " currentPlaySpeed : " + currentPlaySpeed);
            if (currentPlaySpeed != playSpeed && getPlayState() == PlayState.PLAYING) {
                this.playWindow.setPlaySpeed(playSpeed);
            }
        }
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onNetworkDisconnected(int result) {
        Logger2.debug("lcsdk.playerResult", "onNetworkDisconnected PlayerID = " + (hasPlayer() ? getPlayer().getPlayerID() : -1));
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onBadFile(int result) {
        Logger2.debug("lcsdk.playerResult", "onBadFile PlayerID = " + (hasPlayer() ? getPlayer().getPlayerID() : -1));
        this.handler2.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (!CellWindow.this.hasPlayer()) {
                    Logger2.debug("apptest.LCCellWindow", "onBadFile run returned: mPlayer == null");
                    return;
                }
                CellWindow.this.stopInside();
                CellWindow.this.getPlayer().putBoolean("lc.player.property.EPTZ_IS_OPENED", false);
                CellWindow.this.sendEvent(new PlayerEvent(EventID.PLAYER_STOPPED, CellWindow.this.getPlayer().getPlayerID(), CellWindow.this.getWinID()));
                CellWindow.this.sendEvent(new PlayerEvent(EventID.PLAYER_BAD_FILE, CellWindow.this.getPlayer().getPlayerID(), CellWindow.this.getWinID()));
                CellWindow.this.getPlayer().putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
            }
        });
    }

    /**
     * Needs an attached player. When PLAY_NEXT_RECORD is set, the current surface is kept for
     * continuous playback and a spare takes over; otherwise the surface is stopped.
     */
    private void stopInside() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "stopInside returned: mPlayWindow == null");
            return;
        }
        boolean playNextRecordState = getPlayer().getBoolean("PLAY_NEXT_RECORD");
        if (playNextRecordState) {
            swapToSpareWindow();
        } else {
            this.playWindow.stop();
        }
    }

    // Sets the current play window aside and continues on the spare one
    private void swapToSpareWindow() {
        if (indexOfChild(this.playWindow) >= 0) {
            this.retiredWindow = this.playWindow;
            // Clearing the listener stops late callbacks from the old surface from reaching this
            // cell and being taken for the new one.
            this.retiredWindow.mPlayListener = null;
            this.playWindow = this.spareWindow;
            this.playWindow.setListener(this);
            // addView appends last, so the new surface draws above the retired one.
            addView(this.playWindow);
        }
    }

    // Stops the set-aside window and keeps it as the next spare
    private void releaseRetiredWindow() {
        if (this.retiredWindow != null) {
            // The retired surface is removed only while the current playWindow is a child. Either
            // way it is stopped and becomes the spare for the next swap.
            if (indexOfChild(this.playWindow) >= 0) {
                removeView(this.retiredWindow);
            }
            this.spareWindow = this.retiredWindow;
            this.spareWindow.stop();
            this.retiredWindow = null;
        }
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    public void bringToFront() {
        super.bringToFront();
    }

    @Override
    public boolean isTalkEnabled() {
        boolean talking = false;
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "isTalkEnabled returned: mPlayer == null");
        } else if (getPlayer().getBoolean("lc.player.property.IS_TALK_TO_CHANNEL")) {
            talking = getPlayer().getBoolean("lc.player.property.TALK_STATE");
        } else {
            PlayerSource ps = getPlayer().getPlaySource();
            if (ps != null) {
                talking = ps.isPlaying();
            }
        }
        return talking;
    }

    @Override
    public boolean isSoundOpened() {
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "isSoundOpened returned: mPlayer == null");
            return false;
        }
        return getPlayer().getBoolean("lc.player.property.PLAYER_AUDIO");
    }

    @Override
    public boolean isLoading() {
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "isRecording returned: mPlayer == null");
            return false;
        }
        return getPlayer().getBoolean("lc.player.property.PLAYER_RECORD");
    }

    @Override
    public PlayState getPlayState() {
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "getPlayState returned: mPlayer == null");
            return null;
        }
        return (PlayState) getPlayer().getSerializable("lc.player.property.PLAY_STATE");
    }

    @Override
    public PlayerSource getPlayerSource() {
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return null;
        }
        return getPlayer().getPlaySource();
    }

    @Override
    public int getPlaySpeed() {
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return 1;
        }
        Player player = getPlayer();
        int speed = player.getInt("lc.player.property.PLAYER_SPEED");
        int playSpeed = 1;
        if (!player.getBoolean("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED") && (speed == 1 || speed == 4 || speed == 8 || speed == 16 || speed == 32)) {
            playSpeed = speed;
        }
        Logger2.debug("apptest.LCCellWindow", "getPlaySpeed  " + playSpeed);
        return playSpeed;
    }

    /**
     * Resets the stored speed from the default: 1 or 4 is kept, anything else becomes 1. Example:
     * a default of 8 stores 1. Listeners are then told the speed changed.
     */
    private void resumeSpeedWhenPause() {
        Logger2.debug("apptest.LCCellWindow", "resumeSpeedWhenPause  ");
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return;
        }
        Player player = getPlayer();
        int pausePlaySpeed = player.getInt("lc.player.property.PROPERTY_PLAYER_SPEED_DEFAULT");
        player.putInt("lc.player.property.PLAYER_SPEED", (pausePlaySpeed == 1 || pausePlaySpeed == 4) ? pausePlaySpeed : 1);
        sendEvent(new PlayerEvent(EventID.PLAYER_SPEED_CHANGED, player.getPlayerID(), getWinID()));
    }

    @Override
    public void setSpeed(int speed, boolean isHlsSpeedSupport) {
        Logger2.debug("apptest.LCCellWindow", "changePlaySpeed  " + speed + isHlsSpeedSupport);
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return;
        }
        Player player = getPlayer();
        PlayerSource ps = player.getPlaySource();
        if (ps != null) {
            if (getPlayState() == PlayState.PLAYING && ps.isPaused()) {
                this.playWindow.setPlaySpeed(speed);
            }
            // When HLS speed is unsupported, the speed is not stored and the failure flag is set,
            // which makes getPlaySpeed return 1.
            if (isHlsSpeedSupport) {
                player.putInt("lc.player.property.PLAYER_SPEED", speed);
                player.putBoolean("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED", false);
            } else {
                player.putBoolean("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED", true);
            }
            sendEvent(new PlayerEvent(EventID.PLAYER_SPEED_CHANGED, player.getPlayerID(), getWinID()));
        }
    }

    @Override
    public void stop(boolean isStopByUser) {
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "onPlayBegan run returned: mPlayer == null");
        } else if (getPlayState() == PlayState.FINISHED || getPlayState() == PlayState.STOPPED || getPlayState() == null) {
        } else {
            Logger2.debug("apptest.LCCellWindow", " stop()");
            stopInside();
            getPlayer().putBoolean("lc.player.property.EPTZ_IS_OPENED", false);
            // The flags and the STOPPED state are written before PLAYER_STOPPED is sent, so
            // receivers can read whether the user asked for the stop.
            getPlayer().putBoolean("lc.player.property.STOP_BY_USER", isStopByUser);
            getPlayer().putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
            sendEvent(new PlayerEvent(EventID.PLAYER_STOPPED, getPlayer().getPlayerID(), getWinID()));
        }
    }

    @Override
    public void stop() {
        stop(false);
    }

    @Override
    public void clearSurface() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "uninit returned: mPlayWindow == null");
            return;
        }
        this.playWindow.uninit();
        if (this.spareWindow != null) {
            this.spareWindow.uninit();
        }
        setPlayer(null);
    }

    @Override
    public int stopAudio() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "stopAudio returned: mPlayWindow == null");
            return -1;
        }
        int ret_error = this.playWindow.stopAudio();
        Logger2.debug("testSound", "stopAudio bRet=" + ret_error + "; winID = " + getWinID());
        return ret_error;
    }

    @Override
    public int snapPic(String info) {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "snapPic returned: mPlayWindow == null");
            return -1;
        }
        return this.playWindow.snapPic(info);
    }

    @Override
    public void setPlayTime(long timeStamp) {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "seekAsync returned: mPlayWindow == null");
        } else {
            this.playWindow.seekAsync(timeStamp);
        }
    }

    @Override
    public void resume() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "resumeAsync returned: mPlayWindow == null");
        } else if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "pauseAsync returned: mPlayer == null");
        } else if (getPlayer().getPlaySource() instanceof LocalFileInfo) {
            this.playWindow.resume();
        } else {
            this.playWindow.resumeAsync();
        }
    }

    @Override
    public int playAudio() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "playAudio returned: mPlayWindow == null");
            return -1;
        }
        int ret_error = this.playWindow.playAudio();
        Logger2.debug("testSound", "playAudio bRet=" + ret_error + " winID = " + getWinID());
        return ret_error;
    }

    @Override
    public void startRecord(PlayOption option) {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "startRecord returned: mPlayWindow == null");
        } else if (this.playWindow.snapPic(option.getSnapImagePath()) == 0) {
            getPlayer().putString("lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH", option.getSnapImagePath());
            boolean d = this.playWindow.startRecord(option.getRecordPath(), option.getRecordType()) == 0 || this.playWindow.isRecording();
            if (d) {
                getPlayer().putBoolean("lc.player.property.PLAYER_RECORD", true);
                getPlayer().putString("lc.player.property.PLAYER_RECORD_PATH", option.getRecordPath());
            }
            sendEvent(new PlayerEvent(EventID.PLAYER_RECORD_STATE_CHANGED, getPlayer().getPlayerID(), getWinID()));
        } else {
            sendEvent(new PlayerEvent(EventID.PLAYER_RECORD_FAILED, getPlayer().getPlayerID(), getWinID()));
        }
    }

    @Override
    public void stopRecord() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "stopRecord returned: mPlayWindow == null");
            return;
        }
        LCSDK_PlayWindow playWindow2 = this.playWindow;
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "isTalkEnabled returned: mPlayer == null");
            return;
        }
        // Success is a 0 return or the window no longer recording; only then is PLAYER_RECORD
        // cleared. The state event is sent in both cases.
        boolean c = playWindow2.stopRecord() == 0 || !playWindow2.isRecording();
        if (c) {
            getPlayer().putBoolean("lc.player.property.PLAYER_RECORD", false);
        }
        sendEvent(new PlayerEvent(EventID.PLAYER_RECORD_STATE_CHANGED, getPlayer().getPlayerID(), getWinID()));
    }

    @Override
    public void pause(boolean isUser) {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "pauseAsync returned: mPlayWindow == null");
        } else if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "pauseAsync returned: mPlayer == null");
        } else {
            Player player = getPlayer();
            LCSDK_PlayWindow playWindow2 = this.playWindow;
            if (player.getPlaySource() instanceof LocalFileInfo) {
                playWindow2.pause();
            } else {
                playWindow2.pauseAsync();
            }
            PlayerSource source = player.getPlaySource();
            if (isUser && source != null) {
                resumeSpeedWhenPause();
                syncPlaySpeed();
            }
            player.putSerializable("lc.player.property.PLAY_STATE", PlayState.PAUSE);
            player.putBoolean("lc.player.property.PAUSE_BY_USER", isUser);
            sendEvent(new PlayerEvent(EventID.PLAYER_PAUSE_OR_RESUME, player.getPlayerID(), getWinID()));
        }
    }

    @Override
    public String getTextColor() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "playDeviceRTStream returned: mPlayWindow == null");
            return "";
        }
        String result = "";
        PlayerInfo playerInfo = (PlayerInfo) getPlayerSource();
        if (playerInfo == null) {
            return "";
        }
        Logger2.debug("apptest.LCCellWindow", "playDeviceRTStream:\n--" + playerInfo.toString());
        // With stream type below 2, the short playDHRTStream call is used, and slot 0 chooses the
        // main stream while any other slot chooses sub-stream 1.
        if (playerInfo.getStreamType() < 2) {
            this.playWindow.isUseReportSvr(false);
            result = this.playWindow.playDHRTStream(playerInfo.getDeviceId(), playerInfo.getIndex(), playerInfo.getSlot() == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1, playerInfo.getChannelName(), playerInfo.getSession());
        } else {
            // The raw password is kept when Md5Utils.isEqualOrEmpty(password, deviceSn) holds;
            // otherwise its lower-case MD5 hex is used.
            String pwd = Md5Utils.isEqualOrEmpty(playerInfo.getPassword(), playerInfo.getDeviceSn()) ? playerInfo.getPassword() : Md5Utils.md5HexLower(playerInfo.getPassword());
            this.playWindow.isUseReportSvr(false);
            // When isEnabled() is true, the encoded key of the raw password is sent instead of
            // pwd.
            String startPlayPassword = playerInfo.isEnabled() ? Md5Utils.generateEncodedKey(playerInfo.getPassword()) : pwd;
            // When LCSDK_Talk reports a usable handle for the device/index key, playback reuses it
            // and the result stays "".
            if (LCSDK_Talk.isOptHandleOK(NullChecker.concatWithIndex(playerInfo.getDeviceId(), playerInfo.getIndex()))) {
                this.playWindow.playRTStreamByHandleKey(NullChecker.concatWithIndex(playerInfo.getDeviceId(), playerInfo.getIndex()));
            } else {
                LogHelper.debug("VerifyPassword", "-playRTStream-" + TextUtils.isEmpty(playerInfo.getSession()));
                result = this.playWindow.playRTStream(playerInfo.getDeviceId(), playerInfo.getIndex(), playerInfo.getChannelName(), playerInfo.getSession(), playerInfo.getSlot() == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1, playerInfo.isEncrypted(), startPlayPassword, playerInfo.getSourceType(), playerInfo.isDormant(), playerInfo.getStatus(), ProviderFactory.getFunctionConfigProvider().getPlayConfig(), playerInfo.isActive());
            }
        }
        Logger2.debug("apptest.LCCellWindow", "playDeviceRTStream result == " + result);
        return result;
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onIVSInfo(int playerId, String info, long reserve, long size, long sessionId) {
        LogHelper.debugJoined("cacheLog ptzMove", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "onIVSInfo " + info);
        int lastIndex = 0;
        int startIndex = 0;
        if (getPlayState() == PlayState.PLAYING && info != null) {
            try {
                if (info.contains("PtzLimitStatus")) {
                    lastIndex = info.lastIndexOf("[");
                    startIndex = info.lastIndexOf("]");
                    // Example: "PtzLimitStatus:[1, 0]" gives "1,0". That splits into "1" and "0",
                    // so "1,0" is sent as the payload; "[0, 0]" sends nothing.
                    String limit = info.substring(lastIndex + 1, startIndex).replace(" ", "");
                    String[] limits = limit.split(",");
                    if (limits != null && limits.length == 2) {
                        String panoLimit = limits[0];
                        String tiltLimit = limits[1];
                        if (panoLimit.equals("1") || panoLimit.equals("-1") || tiltLimit.equals("1") || tiltLimit.equals("-1")) {
                            final String pLimit = limit;
                            this.handler2.post(new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    if (!CellWindow.this.hasPlayer()) {
                                        Logger2.debug("apptest.LCCellWindow", "onPlayerResult run returned: mPlayer == null");
                                    } else {
                                        CellWindowEvent event = CellWindow.this.getPtzLimitEvent();
                                        event.setPayload(pLimit);
                                        CellWindow.this.sendEvent(event);
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public String getBorderColor() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "playCloudRecordStream returned: mPlayWindow == null");
            return "";
        }
        RecordInfo2 recordInfo2 = (RecordInfo2) getPlayerSource();
        if (recordInfo2 == null) {
            return "";
        }
        Logger2.debug("apptest.LCCellWindow", "playCloudRecordStream:\n--" + recordInfo2.toString());
        String result = this.playWindow.playCloudRecordStream(recordInfo2.getDeviceSn(), recordInfo2.getChannelId(), recordInfo2.getRecordId(), recordInfo2.getRecordType(), recordInfo2.getRegion(), recordInfo2.getRecordPath(), recordInfo2.getHlsType(), recordInfo2.getPlayStartTime(), recordInfo2.isEncrypted(), recordInfo2.getPassword(), recordInfo2.getTimeOut(), getPlaySpeed());
        Logger2.debug("apptest.LCCellWindow", "playCloudRecordStream result == " + result);
        return result;
    }

    @Override
    public String getBorderStyle() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "playDeviceRecordStream returned: mPlayWindow == null");
            return "";
        }
        RecordFileInfo fileInfo = (RecordFileInfo) getPlayerSource();
        if (fileInfo == null) {
            return "";
        }
        Logger2.debug("apptest.LCCellWindow", "playDeviceRecordStream:\n--" + fileInfo.toString());
        String result;
        // The password handling matches getTextColor's, with isEasy4ip() choosing the encoded key.
        if (fileInfo.getPlat() >= 2) {
            String recordPwd = Md5Utils.isEqualOrEmpty(fileInfo.getPassword(), fileInfo.getDeviceSn()) ? fileInfo.getPassword() : Md5Utils.md5HexLower(fileInfo.getPassword());
            this.playWindow.isUseReportSvr(false);
            String startPlayPassword = fileInfo.isEasy4ip() ? Md5Utils.generateEncodedKey(fileInfo.getPassword()) : recordPwd;
            // The time-range call is used only when the source is not isEasy4ip() and has no file
            // name; otherwise the file is played by name from getOffsetTime() plus getPlayMode().
            if (!fileInfo.isEasy4ip() && TextUtils.isEmpty(fileInfo.getFileName())) {
                // getPlayMode() is scaled by 1000 when added to getStartTime(). For example, a start
                // of 1000000 with a play mode of 5 gives 1005000.
                result = this.playWindow.playDevRecordStream(fileInfo.getDeviceSn(), fileInfo.getChannelId(), fileInfo.getStreamType(), fileInfo.getUsername(), fileInfo.getPwd(), fileInfo.getStartTime() + fileInfo.getPlayMode() * 1000, fileInfo.getEndTime(), fileInfo.isEncrypted(), startPlayPassword, 0, fileInfo.getSourceType(), false, fileInfo.isActive());
            } else {
                result = this.playWindow.playDevRecordStreamEx(fileInfo.getDeviceSn(), fileInfo.getChannelId(), fileInfo.getFileName(), fileInfo.getUsername(), fileInfo.getPwd(), fileInfo.isEncrypted(), startPlayPassword, fileInfo.getOffsetTime() + fileInfo.getPlayMode(), fileInfo.getSourceType(), false, 0L, fileInfo.isActive());
            }
        } else {
            // getStreamType() must parse as an integer or Integer.parseInt throws
            // NumberFormatException; 0 picks the main stream and any other value sub-stream 1.
            this.playWindow.isUseReportSvr(false);
            // Here the start time is divided by 1000 before getPlayMode() is added. For example,
            // 1000000 and 5 give 1005.
            result = this.playWindow.playDHDevRecordStream(fileInfo.getDeviceSn(), fileInfo.getChannelId(), Integer.parseInt(fileInfo.getStreamType()) == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1, fileInfo.getPlayMode() + (fileInfo.getStartTime() / 1000L), fileInfo.getEndTime() / 1000L, 0, fileInfo.getUsername(), fileInfo.getPwd());
        }
        Logger2.debug("apptest.LCCellWindow", "playDeviceRecordStream result == " + result);
        return result;
    }

    @Override
    public String playDiscoveryRTStream() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "playDiscoveryRTStream returned: mPlayWindow == null");
            return "";
        }
        String result = "";
        LiveStreamInfo playerSource = (LiveStreamInfo) getPlayerSource();
        if (playerSource == null) {
            return "";
        }
        Logger2.debug("apptest.LCCellWindow", "playDiscoveryRTStream:\n--" + playerSource.toString());
        result = this.playWindow.playLiveStream(playerSource.getUrl(), playerSource.getHlsType());
        Logger2.debug("apptest.LCCellWindow", "playDiscoveryRTStream result == " + result);
        return result;
    }

    @Override
    public String playDiscoveryRecord() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "playDiscoveryRecord returned: mPlayWindow == null");
            return "";
        }
        String result = "";
        PlaybackSliceInfo recordPlayCommand = (PlaybackSliceInfo) getPlayerSource();
        if (recordPlayCommand == null) {
            return "";
        }
        Logger2.debug("apptest.LCCellWindow", "playDiscoveryRecord:\n--" + recordPlayCommand.toString());
        result = this.playWindow.playCloudStreamEx(recordPlayCommand.getUrl(), recordPlayCommand.getStartTime(), recordPlayCommand.getHlsType(), "", recordPlayCommand.getSlicePrefixStartTime(), recordPlayCommand.getTimeOut());
        Logger2.debug("apptest.LCCellWindow", "playDiscoveryRecord result == " + result);
        return result;
    }

    @Override
    public String playLocalFile() {
        if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "playLocalFile returned: mPlayWindow == null");
            return "";
        }
        String result = "";
        LocalFileInfo playerSource = (LocalFileInfo) getPlayerSource();
        if (playerSource == null) {
            return "";
        }
        Logger2.debug("apptest.LCCellWindow", "playLocalFile:\n--" + playerSource.toString());
        result = this.playWindow.playLocalFile(playerSource.getFilePath(), playerSource.getFileType());
        Logger2.debug("apptest.LCCellWindow", "playLocalFile result == " + result);
        return result;
    }

    @Override
    public boolean isAvailable() {
        if (!hasPlayer()) {
            Logger2.debug("apptest.LCCellWindow", "isRunP2p returned: mPlayer == null");
            return false;
        } else if (NullChecker.isNull(this.playWindow)) {
            Logger2.debug("apptest.LCCellWindow", "isRunP2p returned: mPlayWindow == null");
            return false;
        } else if (getPlayState() == PlayState.PLAYING && this.playWindow.getCurStreamMode() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onProgressStatus(int status, String info) {
    }

    @Override // com.lorreno.lcsdk.LCSDK_PlayListener
    public void onStreamLogInfo(int status, String info) {
    }
}
