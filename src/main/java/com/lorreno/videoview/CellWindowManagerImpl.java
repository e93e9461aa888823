/*
 * Keeps a fixed grid of cell windows, built once from a factory, and routes user actions, playback
 * commands and window events to them. Per-window methods such as playAt and seekTo find their
 * target by winID with getItemAt, log and return when the window is missing or fails hasPlayer(),
 * and otherwise build a command stamped with the player's own ID and pass it to that player's
 * executeCommand. Drag, maximize and resume events arrive through dispatchEvent and change the
 * shared selected, maximized and dragging references. Other events pass to an internal
 * EventDispatcher, which also gets each window added at construction as a child. Border colors
 * depend on those references: selectAt reads the old selection before replacing it, and
 * refreshAllCellWindowColor and setBorderForSelected check isMaximized() before choosing which
 * windows to paint.
 */
package com.lorreno.videoview;

import android.view.ViewGroup;

import com.lorreno.videoview.command.PlayAudioCommand;
import com.lorreno.videoview.command.PlayCommand;
import com.lorreno.videoview.command.PlayItemCommand;
import com.lorreno.videoview.command.PauseCommand;
import com.lorreno.videoview.command.ChangeSpeedCommand;
import com.lorreno.videoview.command.ResumeCommand;
import com.lorreno.videoview.command.SeekCommand;
import com.lorreno.videoview.command.SnapPicCommand;
import com.lorreno.videoview.command.StopAudioCommand;
import com.lorreno.videoview.command.StopCommand;
import com.lorreno.videoview.command.StopRecordCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Owns the window grid and three references into it: selectedWindow, maximizedWindow (non-null
 * means isMaximized()) and draggingWindow (set by WINDOW_DRAGING_START, cleared by WINDOW_DRAGING_END).
 * Windows are found by winID, which is fixed here, or by winPos, which moveItem swaps.
 */
public class CellWindowManagerImpl implements CellWindowManager {
    /**
     * Lookups scan this list in insertion order and return the first match, so if two windows
     * shared a winID or winPos only the earlier one would be found. moveItem does not reorder the
     * list; it only swaps winPos values.
     */
    List<CellWindow> cellWindows = new ArrayList();
    private CellWindow draggingWindow;
    private CellWindowFactory cellWindowFactory;
    private CellWindow maximizedWindow;
    private CellWindow selectedWindow;
    /**
     * Initialized at the declaration, which runs before the constructor body, so the dispatcher
     * already exists when initCellWindows registers each window as its child.
     */
    private EventDispatcher dispatcher = new EventDispatcher(this);

    /**
     * A null factory is tolerated: initCellWindows logs and returns with the grid empty, so
     * getCount() is 0 and lookups give null or -1.
     */
    public CellWindowManagerImpl(CellWindowFactory cellWindowFactory) {
        this.cellWindowFactory = cellWindowFactory;
        initCellWindows();
    }

    private void initCellWindows() {
        if (cellWindowFactory == null) {
            Logger2.debug("apptest.CellManager", "initCellWindow returned: mCellWindowFactory == null");
            return;
        }
        // The factory's default count sets both the number of windows and the splitter mode.
        // splitMode is a static field, so all instances share it and it holds the value from the
        // last manager built.
        int maxPageCellCounts = cellWindowFactory.getDefaultMaxPageCellCounts();
        WindowRectSplitter.splitMode = maxPageCellCounts;
        for (int n = 0; n < maxPageCellCounts; n++) {
            // Window n is created with n as its argument. Because addCellWindow sets winPos to the
            // list size minus one and the list starts empty, it gets winPos n; for a count of 4
            // the positions are 0 to 3.
            addCellWindow((CellWindow) cellWindowFactory.createCellWindow(n));
        }
        // Passing true restores each window and skips the per-window color refresh. The call after
        // it paints the window with winID 0 as selected even though selectedWindow is still null,
        // so getSelectedWinID() returns -1 until selectAt runs.
        refreshAllCellWindowLayout(true);
        refreshAllCellWindowColor(0);
    }

    @Override
    public void addListener(PlaybackListener playbackListener) {
        // Each window receives a cover view built by the listener from its winID, a null second
        // argument and the window itself cast to ViewGroup, so every CellWindow here must also be
        // a ViewGroup or the cast throws ClassCastException.
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow : items) {
            cellWindow.setCoverView(playbackListener.getView(cellWindow.getWinID(), null, (ViewGroup) cellWindow));
        }
    }

    @Override
    public void refreshAllCellWindowColor(int i) {
        // In the grid case the window whose winID equals i gets the selected color and all others
        // the unselected one, so an i that matches nothing, such as -1, leaves every border
        // unselected. When maximized, i is ignored and only the maximized window is repainted; the
        // others keep whatever border they had.
        if (!isMaximized()) {
            List<CellWindow> items = getItems();
            for (CellWindow cellWindow : items) {
                if (i == cellWindow.getWinID()) {
                    cellWindow.setWindowBorder(ColorConfig.selectedColor);
                } else {
                    cellWindow.setWindowBorder(ColorConfig.unselectedColor);
                }
            }
        } else {
            getMaximizedCellWindow().setWindowBorder(ColorConfig.maxedColor);
        }
    }

    @Override
    public void refreshAllCellWindowLayout(boolean z) {
        // With z true each window is just restored. With z false a zoomed window is maximized, and
        // any other window is restored and then hidden when it is not shown or some window is
        // maximized, so while maximized only zoomed windows escape hideWindow.
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow : items) {
            if (z) {
                cellWindow.restore();
                continue;
            } else if (cellWindow.isZoomed()) {
                cellWindow.maximize();
            } else {
                cellWindow.restore();
                if (!cellWindow.isShown() || maximizedWindow != null) {
                    cellWindow.hideWindow();
                }
            }
            // Runs once per window on the false path, using the selected window's winID. With no
            // selection, getSelectedWinID() logs and returns -1, so every border becomes unselected. The
            // true path skips this through the continue above.
            refreshAllCellWindowColor(getSelectedWinID());
        }
    }

    /**
     * -1 covers both an unknown ID and a window failing hasPlayer(), so callers cannot tell them
     * apart.
     */
    @Override
    public int getPlayerIdAt(int i) {
        CellWindow player = getItemAt(i);
        if (NullChecker.isNull(player)) {
            Logger2.debug("apptest.CellManager", "getPlayerID returned: cellWindow == null");
            return -1;
        }
        if (!player.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "getPlayerID returned: mPlayer == null");
            return -1;
        }
        return player.getPlayer().getPlayerID();
    }

    /**
     * contains uses equals, so adding the same window twice is ignored and it is not registered
     * with the dispatcher a second time. A null list only logs. The cast to Dispatcher requires
     * each CellWindow to implement it.
     */
    private void addCellWindow(CellWindow cellWindow) {
        if (NullChecker.isNull(cellWindows)) {
            Logger2.error("apptest.CellManager", "addCellWindow returned: getCellWindows == null");
        } else if (!cellWindows.contains(cellWindow)) {
            cellWindows.add(cellWindow);
            // winPos is set after add so that size minus one is the new window's index; setting it
            // before the add would give each window a position one too high.
            cellWindow.setWinPos(cellWindows.size() - 1);
            addChildDispatcher((Dispatcher) cellWindow);
        }
    }

    /**
     * Linear search by winID in list order that returns null for an unknown ID, which is why the
     * per-window methods below test the result with NullChecker.isNull before use.
     */
    @Override
    public CellWindow getItemAt(int n) {
        for (CellWindow cellWindow : getItems()) {
            if (cellWindow.getWinID() != n)
                continue;
            return cellWindow;
        }
        return null;
    }

    /**
     * winPos is the grid slot, not the identity. After moveItem swaps windows 0 and 2 that started
     * in slots 0 and 2, slot 0 returns window 2 while getItemAt(0) still returns window 0.
     */
    @Override
    public CellWindow getCellWindowByWinPos(int n) {
        for (CellWindow cellWindow : getItems()) {
            if (cellWindow.getWinPos() != n)
                continue;
            return cellWindow;
        }
        return null;
    }

    @Override
    public CellWindow getSelectedItem() {
        return selectedWindow;
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null; getItems() is read twice, and both reads return the
        // same field.
        return NullChecker.isNull(getItems()) ? 0 : getItems().size();
    }

    /**
     * An unknown ID logs an error and leaves the selection, borders and audio as they were.
     */
    @Override
    public void selectAt(int windowId) {
        CellWindow windowById = getItemAt(windowId);
        if (NullChecker.isNull(windowById))
            Logger2.error("apptest.CellManager", "setSelectedCellWindow returned: newSelectedCellWindow == null");
        else {
            // Must run first: switchSoundWindow and setBorderForSelected both read selectedWindow
            // as the old selection, and assigning it earlier would make them stop audio on the new
            // window and unpaint it. Selecting the already selected window passes the same window
            // to both as old and new.
            switchSoundWindow(windowById);
            setBorderForSelected(windowById);
            selectedWindow = windowById;
        }
    }

    /**
     * Reads selectedWindow as the previous selection, so selectAt must call this before it
     * reassigns that field. Nothing happens while isCurPageTalkOpened() is true, and the return values of
     * stopAudio() and playAudio() are not used.
     */
    private void switchSoundWindow(CellWindow cellWindow) {
        CellWindow cellWindow2;
        cellWindow2 = selectedWindow;
        if (!isCurPageTalkOpened()) {
            if (cellWindow2 != null && cellWindow2.isSoundOpened())
                cellWindow2.stopAudio();
            // Audio is started on the new window only when its sound is opened and it is PLAYING;
            // a paused or stopped window stays silent here.
            if (cellWindow != null && cellWindow.isSoundOpened() && cellWindow.getPlayState() == PlayState.PLAYING)
                cellWindow.playAudio();
        }
    }

    /**
     * Returns the manager's own list, not a copy, so a caller that adds or removes through it
     * changes what each lookup here sees and skips addCellWindow's winPos and dispatcher setup.
     */
    @Override
    public List<CellWindow> getItems() {
        return cellWindows;
    }

    @Override
    public int getSelectedWinID() {
        // Nothing is selected before the first successful selectAt and after resetAll, so -1 is
        // the normal answer in those states.
        if (NullChecker.isNull(selectedWindow)) {
            Logger2.error("apptest.CellManager", "getSelectedWinID returned: mSelectedWindow == null");
            return -1;
        }
        return selectedWindow.getWinID();
    }

    /**
     * The selected window and hidden windows are left alone. Among the rest, the one with windowId
     * gets the dragging color when enabled is false, and each other one is reset to unselected.
     * For example, setItemEnabled(3, false) marks window 3, and a later call with true or with
     * another ID turns window 3 back to unselected.
     */
    @Override
    public void setItemEnabled(int windowId, boolean enabled) {
        List<CellWindow> items = getItems();
        for (CellWindow window : items) {
            if (window == selectedWindow || !window.isShown())
                continue;
            if (window.getWinID() == windowId && !enabled) {
                window.setWindowBorder(ColorConfig.draggingColor);
            } else {
                window.setWindowBorder(ColorConfig.unselectedColor);
            }
        }
    }

    /**
     * Returns the winID of the first window in list order that is shown, is not the selected
     * window and passes ViewUtils.isOverlapping against the dragging window. It returns -1 when
     * nothing is being dragged, when the dragging window is zoomed or when nothing overlaps. The
     * dragging window is skipped only when it is also the selected one.
     */
    @Override
    public int getDesSwapWindowID() {
        CellWindow cellWindow2;
        CellWindow cellWindow = getDraggingCellWindow();
        if (cellWindow == null || cellWindow.isZoomed())
            return -1;
        List<CellWindow> items = getItems();
        Iterator<CellWindow> iterator2 = items.iterator();
        while (iterator2.hasNext()) {
            cellWindow2 = iterator2.next();
            if (cellWindow2 == getSelectedItem() || !cellWindow2.isShown() || !ViewUtils.isOverlapping((ViewGroup) cellWindow2, (ViewGroup) cellWindow))
                continue;
            return cellWindow2.getWinID();
        }
        return -1;
    }

    /**
     * Exchanges winPos between two windows found by winID. If the destination is not zoomed, both
     * windows are restored and the source gets the selected border. If it is zoomed, the source is
     * maximized through maximizeAt and ADD_CAMERA_SUCCESS is sent. Both paths then send
     * WINDOW_SELECTED for the source.
     */
    @Override
    public void moveItem(int srcWindowId, int destWindowId) {
        CellWindow srcCellWindow = getItemAt(srcWindowId);
        CellWindow destCellWindow = getItemAt(destWindowId);
        // Both windows must exist; a missing one logs and returns before any winPos changes.
        if (NullChecker.isNull(srcCellWindow) || NullChecker.isNull(destCellWindow)) {
            Logger2.error("apptest.CellManager", "swapCellWindow returned: srcCellWindow == null||desCellWindow == null");
            return;
        }

        // winIDs are untouched, so IDs, players and getItemAt results stay the same, while
        // getCellWindowByWinPos results for the two slots trade places.
        swapWinPos(srcCellWindow, destCellWindow);
        if (!destCellWindow.isZoomed()) {
            // WindowAnimator.onResult gets the destination before either window is restored.
            WindowAnimator.onResult(destCellWindow);
            srcCellWindow.restore();
            destCellWindow.restore();
            srcCellWindow.setWindowBorder(ColorConfig.selectedColor);
        } else {
            // Maximizes the source by its winID. This sets maximizedWindow to the source and hides
            // every other window, including the destination.
            maximizeAt(srcWindowId);
            sendEvent(new CellWindowEvent(EventID.ADD_CAMERA_SUCCESS, srcCellWindow.getWinID()));
        }
        sendEvent(new CellWindowEvent(EventID.WINDOW_SELECTED, srcCellWindow.getWinID()));
        // Runs on both paths after the events are sent, so the destination ends with the
        // unselected border whatever color it had during the drag.
        destCellWindow.setWindowBorder(ColorConfig.unselectedColor);
    }

    /**
     * For windows at positions 1 and 3, the source ends at 3 and the destination at 1. Passing the
     * same window twice leaves its position unchanged.
     */
    private void swapWinPos(CellWindow srcCellWindow, CellWindow desCellWindow) {
        int tempWinPos = srcCellWindow.getWinPos();
        srcCellWindow.setWinPos(desCellWindow.getWinPos());
        desCellWindow.setWinPos(tempWinPos);
    }

    /**
     * Only requests maximization, and only when nothing is maximized. This method leaves
     * maximizedWindow unchanged; in this class it is set by maximizeAt and onCellWindowMaximized.
     */
    @Override
    public void maximizeSelectedCellWindow() {
        if (NullChecker.isNull(selectedWindow))
            Logger2.error("apptest.CellManager", "maximizeSelectedCellWindow: mSelectedWindow == null");
        else if (!isMaximized())
            selectedWindow.requestMaximize();
    }

    /**
     * Sets maximizedWindow, so isMaximized() becomes true, then clears and hides every other window.
     * windowId must match a window, because the lookup result is maximized without a null check.
     */
    @Override
    public void maximizeAt(int windowId) {
        maximizedWindow = getItemAt(windowId);
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow : items) {
            if (cellWindow.getWinID() != windowId) {
                cellWindow.restore();
                cellWindow.hideWindow();
            }
        }
        maximizedWindow.maximize();
    }

    /**
     * Same lookup as getCellWindowByWinPos, but returns the winID or -1.
     */
    @Override
    public int getWinIDByWinPos(int pos) {
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow : items) {
            if (cellWindow.getWinPos() == pos) {
                int winID = cellWindow.getWinID();
                return winID;
            }
        }
        return -1;
    }

    /**
     * Returns the winID of the first window whose player has a non-null source that matches
     * through isSameSource. Windows failing hasPlayer() are skipped before getPlayer() is read.
     * Returns -1 if none match.
     */
    @Override
    public int getWinIDByPlaySource(PlayerSource source) {
        List<CellWindow> items = getItems();
        Iterator<CellWindow> iterator = items.iterator();
        CellWindow cellWindow;
        do {
            if (!iterator.hasNext())
                return -1;

            cellWindow = iterator.next();
        } while (!cellWindow.hasPlayer() || NullChecker.isNull(cellWindow.getPlayer().getPlaySource()) || !cellWindow.getPlayer().getPlaySource().isSameSource(source));

        return cellWindow.getWinID();
    }

    /**
     * Null whenever isMaximized() is false, so callers such as refreshAllCellWindowColor test
     * isMaximized() before dereferencing it.
     */
    public CellWindow getMaximizedCellWindow() {
        return maximizedWindow;
    }

    /**
     * Returns -1 with a debug log when nothing is maximized.
     */
    @Override
    public int getMaximizedWinID() {
        CellWindow cellWindow = getMaximizedCellWindow();
        if (NullChecker.isNull(cellWindow)) {
            Logger2.debug("apptest.CellManager", "getMaximizedWinID returned: cellWindow == null");
            return -1;
        }
        return cellWindow.getWinID();
    }

    @Override
    public boolean isMaximized() {
        return maximizedWindow != null;
    }

    /**
     * True after a WINDOW_DRAGING_START whose winID matches a window, until WINDOW_DRAGING_END or
     * resetAll. A start event with an unknown ID sets the reference to null, so this stays false.
     */
    @Override
    public boolean isDragging() {
        return draggingWindow != null;
    }

    @Override
    public CellWindow getDraggingCellWindow() {
        return draggingWindow;
    }

    /**
     * The selected window is restored and given the selected border; every other window is
     * restored. getSelectedWinID() is evaluated on each pass; with no selection it returns -1 and logs, and
     * every window is restored.
     */
    public void restoreWindows(int windowId) {
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow : items) {
            if (cellWindow.getWinID() == getSelectedWinID()) {
                cellWindow.restore();
                cellWindow.setWindowBorder(ColorConfig.selectedColor);
            } else {
                cellWindow.restore();
            }
        }
    }

    /**
     * Each dispatcher method from here to sendEvent forwards to the internal EventDispatcher and
     * only logs when it is null.
     */
    @Override
    public void setParentDispatcher(Dispatcher dispatcher2) {
        if (NullChecker.isNull(dispatcher))
            Logger2.debug("apptest.CellManager", "setParentDispatcher returned: mDispatcher == null");
        else
            dispatcher.setParentDispatcher(dispatcher2);
    }

    @Override
    public void addChildDispatcher(Dispatcher dispatcher2) {
        if (NullChecker.isNull(dispatcher))
            Logger2.debug("apptest.CellManager", "addChildDispatcher returned: mDispatcher == null");
        else
            dispatcher.addChildDispatcher(dispatcher2);
    }

    @Override
    public void removeChildDispatcher(Dispatcher dispatcher2) {
        if (NullChecker.isNull(dispatcher))
            Logger2.debug("apptest.CellManager", "removeChildDispatcher returned: mDispatcher == null");
        else
            dispatcher.removeChildDispatcher(dispatcher2);
    }

    @Override
    public Dispatcher getParentDispatcher() {
        if (NullChecker.isNull(dispatcher)) {
            Logger2.debug("apptest.CellManager", "getParentDispatcher returned: mDispatcher == null");
            return null;
        }
        return dispatcher.getParentDispatcher();
    }

    /**
     * moveItem, setPlayerAt and replacePlayerAt emit their CellWindowEvents through this method.
     */
    @Override
    public void sendEvent(Event3 event) {
        if (NullChecker.isNull(dispatcher))
            Logger2.debug("apptest.CellManager", "sendEvent returned: mDispatcher == null");
        else
            dispatcher.sendEvent(event);
    }

    /**
     * CellWindowEvents are handled here and not forwarded. Any other event goes to the internal
     * dispatcher, and when that dispatcher is null true is returned without forwarding.
     */
    @Override
    public boolean dispatchEvent(Event3 event) {
        if (event instanceof CellWindowEvent)
            return handleWindowEvent((CellWindowEvent) event);
        if (NullChecker.isNull(dispatcher)) {
            Logger2.debug("apptest.CellManager", "dispatchEvent returned: mDispatcher == null");
            return true;
        }
        return dispatcher.dispatchEvent(event);
    }

    /**
     * getWinID() carries a window ID for every handled event. Always returns true, so no
     * CellWindowEvent, including ones with unlisted IDs, reaches the dispatcher.
     */
    private boolean handleWindowEvent(CellWindowEvent cellWindowEvent) {
        if (cellWindowEvent.getEventID() == EventID.WINDOW_DRAGING_START) {
            // An unknown winID sets draggingWindow to null, which also ends any drag already in
            // progress.
            this.draggingWindow = getItemAt(cellWindowEvent.getWinID());

            if (!NullChecker.isNull(this.draggingWindow)) {
                // The window is raised and given the accent border whether or not it is zoomed.
                this.draggingWindow.bringToFront();
                this.draggingWindow.setWindowBorder(ColorConfig.accentColor);

                // When a zoomed window is dragged, every non-zoomed window is hidden, while other
                // zoomed windows stay as they are.
                if (this.draggingWindow.isZoomed()) {
                    List<CellWindow> items = getItems();
                    for (CellWindow cellWindow : items) {
                        if (!cellWindow.isZoomed())
                            cellWindow.hideWindow();
                    }
                }
            }

        } else if (cellWindowEvent.getEventID() == EventID.WINDOW_DRAGING_END) {
            // Only the reference is cleared; borders, z-order and windows hidden at drag start are
            // left as they are.
            this.draggingWindow = null;
        } else if (cellWindowEvent.getEventID() == EventID.WINDOW_MAX) {
            // Uses maximizeAt, which sets maximizedWindow and expects the event's winID to match a
            // window.
            maximizeAt(cellWindowEvent.getWinID());
        } else if (cellWindowEvent.getEventID() == EventID.WINDOW_RESUME) {
            // restoreWindows leaves maximizedWindow set, so isMaximized() stays true until onCellWindowResumed
            // clears it.
            restoreWindows(cellWindowEvent.getWinID());
        }
        return true;
    }

    /**
     * An unknown ID logs an error and a window failing hasPlayer() logs at debug level. Otherwise
     * a command built with the player's own ID is passed to that player's executeCommand. The
     * command-sending methods below follow the same steps.
     */
    @Override
    public void playAt(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "play returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "play returned: mPlayer == null");
            return;
        }
        Logger2.debug("performance test", "playing-time--->CellWindowManagerImpl:play" + windowId);
        Player player = cellWindow.getPlayer();
        PlayCommand Command = new PlayCommand(player.getPlayerID());
        player.executeCommand((PlayerCommand) Command);

    }

    /**
     * The animation starts first. Restore is requested while maximized and maximize otherwise.
     * Neither request changes maximizedWindow here; onCellWindowResumed and onCellWindowMaximized
     * do.
     */
    @Override
    public void maximizeOrResume() {
        if (NullChecker.isNull(selectedWindow)) {
            Logger2.error("apptest.CellManager", "maximizeOrResumeWindow: mSelectedWindow == null");
        } else {
            WindowAnimator.animateScaleToggle(selectedWindow);
            if (isMaximized()) {
                selectedWindow.requestRestore();
            } else
                selectedWindow.requestMaximize();
        }
    }

    /**
     * Sends a plain StopCommand; stopByUserAt sends one with the flag set to true.
     */
    @Override
    public void stopAt(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "stop returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "stop returned: mPlayer == null");
            return;
        }

        Player player = cellWindow.getPlayer();
        StopCommand Command = new StopCommand(player.getPlayerID());
        player.executeCommand((PlayerCommand) Command);

    }

    /**
     * Same guards as stopAt; the only difference is the extra true argument to StopCommand.
     */
    @Override
    public void stopByUserAt(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "stop returned: cellWindow == null");
            return;
        }
        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "stop returned: mPlayer == null");
            return;
        }

        Player player = cellWindow.getPlayer();
        StopCommand Command = new StopCommand(player.getPlayerID(), true);
        player.executeCommand((PlayerCommand) Command);

    }

    /**
     * Sends PauseCommand with the flag set to true; pausePlayAt sends it without.
     */
    @Override
    public void pauseByUserAt(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "pausePlay returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "pausePlay returned: mPlayer == null");
            return;
        }
        Player player = cellWindow.getPlayer();
        PauseCommand Command = new PauseCommand(player.getPlayerID(), true);
        player.executeCommand((PlayerCommand) Command);
    }

    /**
     * Acts only on the selected window, and only if it is full-screen. With no selection,
     * getSelectedWinID() returns -1 and logs on every pass.
     */
    @Override
    public void resumeSound() {
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow : items) {
            // Tests only the winID match and sound state. Unlike switchSoundWindow it does not
            // require PLAYING, and it does not check hasPlayer() before calling playAudio.
            if (cellWindow.getWinID() != getSelectedWinID() || !cellWindow.isSoundOpened())
                continue;
            cellWindow.playAudio();
        }
    }

    /**
     * Calls the window's own stopAudio on each window whose sound is opened, regardless of
     * selection or player; closeSound instead sends StopAudioCommand to one player.
     */
    @Override
    public void closeSoundAll() {
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow : items) {
            if (!cellWindow.isSoundOpened())
                continue;
            cellWindow.stopAudio();
        }
    }

    /**
     * True if any window other than windowId is PLAYING and has talk enabled. An unknown ID matches no
     * window, so every window counts as other.
     */
    @Override
    public boolean hasOtherWindowTalk(int windowId) {

        CellWindow cellWindow = getItemAt(windowId);
        List<CellWindow> items = getItems();
        boolean isFullScreen = false;
        for (CellWindow cellWindow1 : items) {
            if ((cellWindow1 != cellWindow) &&
                    cellWindow1.getPlayState() == PlayState.PLAYING &&
                    cellWindow1.isTalkEnabled()) {
                isFullScreen = true;
                return isFullScreen;
            }
        }
        return isFullScreen;
    }

    /**
     * False both for an unknown window and for one failing hasPlayer(), so false does not by
     * itself mean talk is turned off.
     */
    @Override
    public boolean isTalkEnabledAt(int windowId) {
        boolean isEnabled = false;
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "isTalkEnabled returned: cellWindow == null");
        } else if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "isTalkEnabled returned: mPlayer == null");
        } else {
            isEnabled = cellWindow.isTalkEnabled();
        }
        return isEnabled;
    }

    @Override
    public void resumePlayAt(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "resumePlay returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "resumePlay returned: mPlayer == null");
            return;
        }
        Player player = cellWindow.getPlayer();
        ResumeCommand Command = new ResumeCommand(player.getPlayerID());
        player.executeCommand((PlayerCommand) Command);

    }

    @Override
    public void pausePlayAt(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "pausePlay returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "pausePlay returned: mPlayer == null");
            return;
        }
        Player player = cellWindow.getPlayer();
        PauseCommand Command = new PauseCommand(player.getPlayerID());
        player.executeCommand((PlayerCommand) Command);
    }

    /**
     * second goes into SeekCommand unchanged; no range or sign check is made here.
     */
    @Override
    public void seekTo(int windowId, int second) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "seek returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "seek returned: mPlayer == null");
            return;
        }

        Player player = cellWindow.getPlayer();
        SeekCommand Command = new SeekCommand(player.getPlayerID(), second);
        player.executeCommand((PlayerCommand) Command);
    }

    /**
     * The value comes from isLoading(), while isCurPageRecording, isCurPageRecordingFlag and the
     * other page-level checks call isRecording(). False also covers an unknown or playerless
     * window.
     */
    @Override
    public boolean isRecording(int windowId) {
        boolean recording = false;
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "isRecording returned: cellWindow == null");
        } else if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "isRecording returned: mPlayer == null");
        } else {
            // the player's record flag (the window's isRecording() tells of its electronic zoom)
            recording = cellWindow.isLoading();
        }
        return recording;
    }

    /**
     * Returns the window's player, or null for an unknown window or one failing hasPlayer().
     */
    @Override
    public Player getStreamAt(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);

        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "getPlayer returned: cellWindow == null");
            return null;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "getPlayer returned: mPlayer == null");
            return null;
        }

        return cellWindow.getPlayer();
    }

    /**
     * Sends a PlayItemCommand, with source set through setItem before executeCommand so the
     * command carries the source when the player receives it.
     */
    @Override
    public void startRecord(int windowId, PlayerSource source) {

        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "startRecord returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "startRecord returned: mPlayer == null");
            return;
        }
        Player player = cellWindow.getPlayer();
        PlayItemCommand cmd = new PlayItemCommand(player.getPlayerID());
        cmd.setItem(source);
        player.executeCommand((PlayerCommand) cmd);

    }

    @Override
    public void stopRecord(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "stopRecord returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "stopRecord returned: mPlayer == null");
            return;
        }
        Player player = cellWindow.getPlayer();
        StopRecordCommand cmd = new StopRecordCommand(player.getPlayerID());
        player.executeCommand((PlayerCommand) cmd);

    }

    /**
     * param is read only after both guards pass. Its description, enabled flag and callback are
     * copied into SnapPicCommand, so a null param with a valid window and player throws
     * NullPointerException.
     */
    @Override
    public void snapPicWithCallback(int windowId, ParamEvent param) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "snapPic returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "snapPic returned: mPlayer == null");
            return;
        }

        Player player = cellWindow.getPlayer();
        SnapPicCommand Command = new SnapPicCommand(player.getPlayerID(), param.getDescription(), param.isEnabled(), param.getCallback());
        player.executeCommand((PlayerCommand) Command);

    }

    /**
     * Goes through playAt, so every window passing hasPlayer() gets a PlayCommand and the others
     * only log.
     */
    @Override
    public void playAll() {
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow : items)
            playAt(cellWindow.getWinID());
    }

    /**
     * Sends a plain StopCommand through stopAt, without the user flag that stopByUserAt adds;
     * windows without a player only log.
     */
    @Override
    public void stopAll() {
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow : items)
            stopAt(cellWindow.getWinID());

    }

    /**
     * Only clears the maximized reference, which makes isMaximized() false; borders and playback are
     * untouched.
     */
    @Override
    public void onCellWindowResumed(int windowId) {
        maximizedWindow = null;
    }

    /**
     * The selected window becomes the maximized one; if nothing is selected, isMaximized() turns false.
     * StopCommand goes to every window whose winID differs from camraindex, whether or not that ID
     * is the selected one.
     */
    @Override
    public void onCellWindowMaximized(int camraindex) {
        maximizedWindow = getSelectedItem();
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow1 : items) {
            if (cellWindow1.getWinID() != camraindex) {
                // stopAt logs for windows without a player and sends a plain StopCommand to the
                // rest.
                stopAt(cellWindow1.getWinID());
            }

        }

    }

    /**
     * removePlayerAt unbinds and clears the player of every window that has one.
     */
    @Override
    public void removeAllPlayers() {
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow1 : items) {
            removePlayerAt(cellWindow1.getWinID());
        }
    }

    /**
     * False for an unknown or playerless window, whereas closeSoundAll reads isSoundOpened() on
     * each window without checking hasPlayer().
     */
    @Override
    public boolean isSoundOpened(int currentIndex) {

        boolean isSoundOpened = false;
        CellWindow cellWindow = getItemAt(currentIndex);

        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "isSoundOpened returned: cellWindow == null");
        } else if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "isSoundOpened returned: mPlayer == null");
        } else {

            isSoundOpened = cellWindow.isSoundOpened();
        }
        return isSoundOpened;
    }

    @Override
    public PlayState getPlayStateAt(int windowId) {
        // Returns null, not a PlayState, for an unknown window or one failing hasPlayer().
        PlayState playState = null;
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "getPlayState returned: cellWindow == null");
        } else if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "getPlayState returned: mPlayer == null");
        } else {
            return cellWindow.getPlayState();
        }

        return playState;
    }

    /**
     * The source is read from the window's getPlayerSource(), not from the player, whereas
     * getWinIDByPlaySource reads getPlayer().getPlaySource().
     */
    @Override
    public PlayerSource getChannelAt(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "getPlayerSource returned: cellWindow == null");
            return null;
        } else if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "getPlayState returned: mPlayer == null");
            return null;
        } else
            return cellWindow.getPlayerSource();

    }

    /**
     * Sends PlayAudioCommand to the player, whereas switchSoundWindow and resumeSound call the
     * window's playAudio() directly.
     */
    @Override
    public void openSound(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);

        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "openSound returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "openSound returned: mPlayer == null");
            return;
        }

        Player player = cellWindow.getPlayer();
        PlayAudioCommand Command = new PlayAudioCommand(player.getPlayerID());
        player.executeCommand((PlayerCommand) Command);

    }

    @Override
    public void closeSound(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);

        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "closeSound returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "closeSound returned: mPlayer == null");
            return;
        }

        Player player = cellWindow.getPlayer();
        StopAudioCommand Command = new StopAudioCommand(player.getPlayerID());
        player.executeCommand((PlayerCommand) Command);

    }

    /**
     * This is the only shown path that attaches a player without requiring hasPlayer(). setPlayer
     * runs before the null check, so a null argument detaches the current player, logs, and sends
     * no event. A non-null player must be a Dispatcher and becomes a child of the window.
     */
    @Override
    public void setPlayerAt(int windowId, Player Command) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "addPlayer returned: cellWindow == null");
            return;
        }
        cellWindow.setPlayer(Command);
        if (Command != null) {
            cellWindow.addChildDispatcher((Dispatcher) Command);
            // windowId equals the window's winID here, because getItemAt matched on it.
            sendEvent(new CellWindowEvent(EventID.ADD_CAMERA_SUCCESS, windowId));
            return;
        }
        Logger2.error("apptest.CellManager", "addPlayer returned: player == null");

    }

    /**
     * Requires an existing player. The old player is unbound before the new one is bound, then the
     * window is stopped and ADD_CAMERA_SUCCESS is sent. Unlike setPlayerAt, setPlayer is not
     * called here.
     */
    @Override
    public void replacePlayerAt(int windowId, Player player) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "removePlayer returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "removePlayer returned: mPlayer == null");
            return;
        }

        // getPlayer() is read before attachPlayer, so the child dispatcher removed is the old
        // player.
        cellWindow.removeChildDispatcher(cellWindow.getPlayer());
        cellWindow.attachPlayer(player);
        cellWindow.stop();
        cellWindow.addChildDispatcher((Dispatcher) player);
        sendEvent(new CellWindowEvent(EventID.ADD_CAMERA_SUCCESS, cellWindow.getWinID()));

    }

    /**
     * Unbinds, stops and clears in that order, so stop() runs while the window still holds its
     * player and setPlayer(null) comes last; a window without a player only logs.
     */
    @Override
    public void removePlayerAt(int windowId) {
        CellWindow cellWindow = getItemAt(windowId);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "removePlayer returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "removePlayer returned: mPlayer == null");
            return;
        }

        cellWindow.removeChildDispatcher(cellWindow.getPlayer());
        cellWindow.stop();
        cellWindow.setPlayer(null);

    }

    /**
     * speed goes into ChangeSpeedCommand unchanged, with no range check here.
     */
    @Override
    public void setPlaySpeed(int windowId, int speed) {
        CellWindow cellWindow = getItemAt(windowId);

        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "closeSound returned: cellWindow == null");
            return;
        }

        if (!cellWindow.hasPlayer()) {
            Logger2.debug("apptest.CellManager", "closeSound returned: mPlayer == null");
            return;
        }
        Player player = cellWindow.getPlayer();
        ChangeSpeedCommand Command = new ChangeSpeedCommand(player.getPlayerID(), speed);
        player.executeCommand((PlayerCommand) Command);

    }

    /**
     * Any previous selection is unpainted, even while maximized, but the new window gets the
     * selected color only when nothing is maximized. Must run before selectedWindow is reassigned,
     * as selectAt does.
     */
    void setBorderForSelected(CellWindow cellWindow) {
        if (selectedWindow != null)
            selectedWindow.setWindowBorder(ColorConfig.unselectedColor);
        if (!isMaximized())
            cellWindow.setWindowBorder(ColorConfig.selectedColor);
    }

    /**
     * False both for an unknown window and for one without a player; only the unknown case logs.
     */
    @Override
    public boolean hasPlayerAt(int winIndex) {
        boolean hasPlayer = false;
        CellWindow cellWindow = getItemAt(winIndex);
        if (NullChecker.isNull(cellWindow)) {
            Logger2.error("apptest.CellManager", "hasPlayer returned: cellWindow == null");
        } else {

            hasPlayer = cellWindow.hasPlayer();
        }
        return hasPlayer;
    }

    /**
     * Surfaces are cleared before removeAllPlayers unbinds the players. Afterwards getSelectedWinID() returns -1
     * and isMaximized() and isDragging() are false.
     */
    @Override
    public void resetAll() {
        List<CellWindow> items = getItems();
        for (CellWindow cellWindow : items) {
            cellWindow.clearSurface();

        }
        removeAllPlayers();
        // The window list, winIDs and winPos values, including swaps from moveItem, are kept; only
        // the three references and the players are cleared, and borders are not repainted here.
        selectedWindow = null;
        draggingWindow = null;
        maximizedWindow = null;
    }

    /**
     * Without a maximized window, returns true if any window passes hasPlayer() and is visible. With
     * one, maximizedWindow is non-null, so the answer comes from it when it passes hasPlayer(),
     * otherwise from selectedWindow, and false if neither passes.
     */
    @Override
    public boolean isCurPageTalkOpened() {
        if (!isMaximized()) {
            List<CellWindow> items = getItems();
            for (CellWindow cellWindow1 : items) {
                // The grid case tests isTalkEnabled() on windows passing hasPlayer(), in list
                // order, and stops at the first match.
                if (cellWindow1.hasPlayer() && cellWindow1.isTalkEnabled()) {
                    return true;
                }
            }
            return false;
        }
        if ((maximizedWindow == null) && (selectedWindow == null))
            return false;

        // The maximized window takes priority: if it has a player, its talk state decides even
        // when false, and the selected window is consulted only when the maximized one has no
        // player.
        if ((maximizedWindow != null) && (maximizedWindow.hasPlayer())) {
            return maximizedWindow.isTalkEnabled();
        } else if ((selectedWindow != null) && (selectedWindow.hasPlayer())) {
            return selectedWindow.isTalkEnabled();
        }

        return false;
    }

    /**
     * Uses the same selection rule as isCurPageTalkOpened but tests isRecording() instead of talk state.
     */
    @Override
    public boolean isCurPageRecording() {
        if (!isMaximized()) {
            List<CellWindow> items = getItems();
            for (CellWindow cellWindow1 : items) {
                if ((cellWindow1.hasPlayer()) && cellWindow1.isRecording()) {
                    return true;
                }
            }

            return false;
        }

        if ((maximizedWindow == null) && (selectedWindow == null))
            return false;

        else if ((maximizedWindow != null) && (maximizedWindow.hasPlayer())) {
            return maximizedWindow.isRecording();
        } else if ((selectedWindow != null) && (selectedWindow.hasPlayer())) {
            return selectedWindow.isRecording();
        }

        return false;
    }

    /**
     * In the maximized case this matches isCurPageRecording. In the grid case it counts windows that pass
     * hasPlayer() and are recording, and only when the count is exactly 1 does it return
     * selectedWindow.isRecording(). For example, two recording windows give false, and one
     * recording window that is not selected gives the selected window's own state, or false when
     * no window is selected.
     */
    @Override
    public boolean isCurPageRecordingFlag() {
        boolean isLoading = false;
        if (isMaximized()) {
            if ((maximizedWindow == null) && (selectedWindow == null))
                return false;

            else if ((maximizedWindow != null) && (maximizedWindow.hasPlayer())) {
                return maximizedWindow.isRecording();
            } else if ((selectedWindow != null) && (selectedWindow.hasPlayer())) {
                return selectedWindow.isRecording();
            }
        } else {
            int totalcount = 0;
            List<CellWindow> items = getItems();
            for (CellWindow cellWindow1 : items) {
                if ((cellWindow1.hasPlayer()) && cellWindow1.isRecording()) {
                    totalcount++;
                }
            }
            if(totalcount==1 && selectedWindow != null)
             isLoading=selectedWindow.isRecording();
        }
        // Also reached with false in the maximized branch when neither the maximized nor the
        // selected window passes hasPlayer().
        return isLoading;

    }

    /**
     * Returns the winID that isCurPageTalkOpened bases its answer on, or -1 wherever isCurPageTalkOpened would
     * be false.
     */
    @Override
    public int getCurTalkWinID() {
        if (!isMaximized()) {
            List<CellWindow> items = getItems();
            for (CellWindow cellWindow1 : items) {
                // First match in list order, which is the same window whose talk state makes
                // isCurPageTalkOpened return true.
                if ((cellWindow1.hasPlayer()) && cellWindow1.isTalkEnabled()) {
                    return cellWindow1.getWinID();
                }
            }
            return -1;
        }
        if ((maximizedWindow == null) && (selectedWindow == null))
            return -1;

        // A maximized window with a player but with talk off gives -1 without consulting the
        // selected window.
        if ((maximizedWindow != null) && (maximizedWindow.hasPlayer())) {
            if (maximizedWindow.isTalkEnabled()) {
                return maximizedWindow.getWinID();
            }
            return -1;
        } else if ((selectedWindow != null) && (selectedWindow.hasPlayer())) {
            if (selectedWindow.isTalkEnabled()) {
                return selectedWindow.getWinID();
            }
            return -1;
        }
        return -1;
    }

}
