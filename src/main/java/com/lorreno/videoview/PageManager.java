/*
 * Ties a paged grid of video windows to a registry of players, using a 128-slot table (mPlayerIds)
 * that maps a global position to a player ID. A global position is the page offset plus the
 * window's position on the page. Players are bound to the current page's windows by reading the
 * table, so the table, not the windows, tells which player belongs where when pages change. Most
 * public methods check the window manager for null, log a warning and return a default (-1, false,
 * null or nothing); otherwise they forward the call unchanged. A page slide stops playback,
 * unbinds the current windows, moves mCurPageIndex, rebinds from the table, then animates and
 * sends selection and page-change events. CellWindowEvents pass through handlePageEvent in
 * dispatchEvent before going on to the EventDispatcher, which has the window manager and the
 * player registry attached as children.
 */
package com.lorreno.videoview;

import android.os.Bundle;

import com.lorreno.videoview.command.RecordInfo2;
import com.lorreno.videoview.command.RecordFileInfo;

import java.util.Arrays;
import java.util.List;

public class PageManager implements PlayerManager {
    /**
     * Created by the field initializer, which Java runs before the constructor body, so the
     * addChildDispatcher calls in the constructor already find it set; it receives this instance.
     */
    private EventDispatcher mDispatcher = new EventDispatcher(this);
    private CellWindowManager mCellWindowManager;
    private PlayerRegistry mPlayerManager;
    /**
     * 1-based page index in split layout. After construction only switchPrevPage and
     * switchNextPage change it; in maximized mode getCurPageIndex derives a finer per-window index
     * from it.
     */
    private int mCurPageIndex;
    /**
     * Global position to player ID. With 4 windows, position 6 is window position 2 on page 2,
     * because page 2 covers positions 4 to 7.
     */
    private int[] mPlayerIds;

    /**
     * Both managers are attached as children of mDispatcher, which joins them to the event flow
     * that sendEvent and dispatchEvent use.
     */
    public PageManager(CellWindowFactory factory) {
        mCellWindowManager = new CellWindowManagerImpl(factory);
        mPlayerManager = new PlayerRegistryImpl();
        addChildDispatcher(mCellWindowManager);
        addChildDispatcher(mPlayerManager);

        // The capacity of 128 bounds the positions across all pages. addPlayers cuts longer lists
        // to this size, and setPlayerIdAtPos ignores positions outside it.
        mPlayerIds = new int[128];
        // -1 means no player
        Arrays.fill(mPlayerIds, -1);

        // Pages count from 1, so every page offset below is computed as (index - 1) times the
        // windows per page.
        mCurPageIndex = 1;
    }

    @Override
    public void addListener(PlaybackListener l) {
        // As in most methods here, a missing window manager is logged and the call does nothing.
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "setCoverViewAdapter: mCellWindowManager == null");
            return;
        }

        mCellWindowManager.addListener(l);
    }

    @Override
    public void maximizeOrResume() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "maximizeOrResumeWindow: mCellWindowManager == null");
            return;
        }

        mCellWindowManager.maximizeOrResume();
    }

    @Override
    public int getPlayerIdAt(int pos) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getPlayerID: mCellWindowManager == null");
            return -1;
        }

        return mCellWindowManager.getPlayerIdAt(pos);
    }

    @Override
    public boolean hasPlayerAt(int pos) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "hasPlayer: mCellWindowManager == null");
            return false;
        }

        return mCellWindowManager.hasPlayerAt(pos);
    }

    /**
     * pos != winID, 如果 pos 有 player, 就显示
     */
    @Override
    public void addPlayer(Player player) {
        // Appends a single player. Its position is the registry size minus one, the index it was
        // appended at, so the third registered player gets position 2.
        if (ViewUtils2.isNull(mPlayerManager)) {
            Logger2.warn("apptest.PageManager", "addPlayers: mPlayerManager == null");
            return;
        }

        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "addPlayers: mCellWindowManager == null");
            return;
        }

        if (ViewUtils2.isNull(player)) {
            Logger2.warn("apptest.PageManager", "addPlayers: players == null");
            return;
        }

        mPlayerManager.addPlayer(player);
        int pos = mPlayerManager.getPlayerCount() - 1;
        // The slot is only written while the position fits in mPlayerIds.
        if (pos < 128) {
            mPlayerIds[pos] = player.getPlayerID();
        }

        // 第一页的cellWindow总数不够 pos index
        if (mPlayerManager.getPlayerCount() > mCellWindowManager.getCount()) {
            return;
        }

        // The position is used directly as the window position, which matches page 1, where
        // position and window position coincide. For example, with 4 windows the fifth player is
        // recorded in the table but returns above without being bound.
        final CellWindow cellWindow = mCellWindowManager.getCellWindowByWinPos(pos);
        if (ViewUtils2.isNull(cellWindow)) {
            Logger2.warn("apptest.PageManager", "addPlayers: cellWindow == null");
            return;
        }

        mCellWindowManager.setPlayerAt(cellWindow.getWinID(), player);
        // 第一个player加入时选中窗口
        if (pos == 0) {
            sendEvent((Event3) new CellWindowEvent(EventID.WINDOW_SELECTED, 0));
        }
    }

    @Override
    public void addPlayers(List<Player> players) {
        if (ViewUtils2.isNull(mPlayerManager)) {
            Logger2.warn("apptest.PageManager", "addPlayers: mPlayerManager == null");
            return;
        }

        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "addPlayers: mCellWindowManager == null");
            return;
        }

        if (ViewUtils2.isNull(players)) {
            Logger2.warn("apptest.PageManager", "addPlayers: players == null");
            return;
        }

        int playerCount = players.size();
        if (playerCount <= 0) {
            Logger2.info("apptest.PageManager", "addPlayers returned: playerSize <= 0");
            return;
        }

        // Lists longer than the table are cut to their first 128 entries before registration, so
        // the extra players are never registered.
        if (playerCount > 128) {
            playerCount = 128;
            players = players.subList(0, playerCount);
        }

        mPlayerManager.addPlayers(players);

        // Offset of the current page's first position. Split page 2 with 4 windows gives 4. In
        // maximized mode the stride is 1 and getCurPageIndex already counts windows, so the result
        // is again a global position.
        final int pagePlayerPos = (getCurPageIndex() - 1) * getWindowsPerPage();
        // List index and position coincide. On page 1 the whole capped list is recorded, while
        // table entries below the offset keep their earlier values.
        for (int i = pagePlayerPos; i < playerCount; i++) {
            mPlayerIds[i] = players.get(i).getPlayerID();
        }

        // 每次重新添加设备，当前页的设备播放位置跟着改变
        // pos 逐页递增
        for (int i = 0; i < mCellWindowManager.getCount(); i++) {
            // Each window of the page is refilled from the table through the window manager
            // directly, so mPlayerIds is not written a second time. Positions with no player give
            // null, and those windows receive null.
            final CellWindow cellWindow = mCellWindowManager.getCellWindowByWinPos(i);
            if (ViewUtils2.isNull(cellWindow)) {
                Logger2.info("apptest.PageManager", "addPlayers returned: cellWindow == null");
                continue;
            }

            final int winID = cellWindow.getWinID();
            final int pos = pagePlayerPos + i; // page player pos

            final Player player = getPlayerByPos(pos);
            mCellWindowManager.setPlayerAt(winID, player);
        }
    }

    // pos 逐页递增
    private Player getPlayerByPos(int pos) {
        if (ViewUtils2.isNull(mPlayerManager)) {
            Logger2.warn("apptest.PageManager", "getPlayerByPos: mPlayerManager == null");
            return null;
        }

        // Out-of-range positions are clamped rather than rejected: -3 reads slot 0 and 200 reads
        // slot 127.
        if (pos < 0) {
            pos = 0;
        }

        if (pos >= 128) {
            pos = 128 - 1;
        }

        final int id = mPlayerIds[pos];
        // 设备空位置
        if (id == -1) {
            return null;
        }

        // The stored player ID is the argument passed to the registry lookup.
        return mPlayerManager.getPlayerAt(id);
    }

    @Override
    public List<Player> getPlayers() {
        if (ViewUtils2.isNull(mPlayerManager)) {
            Logger2.warn("apptest.PageManager", "getPlayerByPos: mPlayerManager == null");
            return null;
        }

        return mPlayerManager.getPlayers();
    }

    @Override
    public boolean isSoundOpened(int pos) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "isSoundOpened: mCellWindowManager == null");
            return false;
        }

        return mCellWindowManager.isSoundOpened(pos);
    }

    @Override
    public PlayState getPlayStateAt(int pos) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getPlayState: mCellWindowManager == null");
            return null;
        }

        return mCellWindowManager.getPlayStateAt(pos);
    }

    @Override
    public PlayerSource getChannelAt(int pos) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getPlayerSource: mCellWindowManager == null");
            return null;
        }

        return mCellWindowManager.getChannelAt(pos);
    }

    @Override
    public int getMaximizedWinID() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getMaximizedWinID: mCellWindowManager == null");
            return -1;
        }

        return mCellWindowManager.getMaximizedWinID();
    }

    @Override
    public Player getStreamAt(int pos) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getPlayer: mCellWindowManager == null");
            return null;
        }

        return mCellWindowManager.getStreamAt(pos);
    }

    @Override
    public Player findPlayerBySource(PlayerSource src) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getPlayer: mCellWindowManager == null");
            return null;
        }

        return mPlayerManager.findPlayer(src);
    }

    @Override
    public int getWinIDByPlaySource(PlayerSource src) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getWinIDByPlaySource: mCellWindowManager == null");
            return -1;
        }

        return mCellWindowManager.getWinIDByPlaySource(src);
    }

    @Override
    public void closeAll() {
    }

    @Override
    public void onCellWindowResumed(int maxIndex) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "onCellWindowResumed: mCellWindowManager == null");
            return;
        }

        mCellWindowManager.onCellWindowResumed(maxIndex);
    }

    @Override
    public void onCellWindowMaximized(int maxIndex) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "onCellWindowMaxized: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.onCellWindowMaximized(maxIndex);
    }

    @Override
    public void playOtherWindows(int maxedWinID) {
        // getItems is called again for the loop, and every window except maxedWinID is started
        // through playAt.
        if (ViewUtils2.isNull(getItems())) {
            Logger2.warn("apptest.PageManager", "playOtherWindowsOfCurPage: getCellWindows == null");
            return;
        }

        for (CellWindow cellWindow : getItems()) {
            if (maxedWinID != cellWindow.getWinID()) {
                playAt(cellWindow.getWinID());
            }
        }
    }

    @Override
    public ChannelInfo2 findChannel(String param) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "playPage: mCellWindowManager == null");
            return null;
        }

        return mPlayerManager.findChannel(param);
    }

    @Override
    public void playPage() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "playPage: mCellWindowManager == null");
            return;
        }

        // In full-window mode only the current window is played. Otherwise every window is
        // played.
        if (mCellWindowManager.isMaximized()) {
            mCellWindowManager.playAt(mCellWindowManager.getMaximizedWinID());
        } else {
            mCellWindowManager.playAll();
        }
    }

    /**
     * 全屏时只处理当前窗口，否则处理当前页所有窗口
     */
    @Override
    public void stopPage() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "stopPage: mCellWindowManager == null");
            return;
        }

        // In full-window mode only the current window is stopped. Otherwise all windows are
        // stopped.
        if (mCellWindowManager.isMaximized()) {
            mCellWindowManager.stopAt(mCellWindowManager.getMaximizedWinID());
        } else {
            mCellWindowManager.stopAll();
        }
    }

    /**
     * 解绑当前页窗口和player的绑定，全屏时只处理当前窗口
     */
    private void removeCurPageWindows() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "removePage: mCellWindowManager == null");
            return;
        }

        // Goes to the window manager directly, so mPlayerIds keeps this page's IDs and sliding
        // back can rebind them.
        if (mCellWindowManager.isMaximized()) {
            mCellWindowManager.removePlayerAt(mCellWindowManager.getMaximizedWinID());
        } else {
            mCellWindowManager.removeAllPlayers();
        }
    }

    /* cur page index */
    public int getCurPageIndex() {
        // With no selected window, the split-layout index is returned even when maximized.
        if (ViewUtils2.isNull(getSelectedItem())) {
            Logger2.warn("apptest.PageManager", "getCurPageIndex returned: getSelectedCellWindow() == null");
            return mCurPageIndex;
        }

        Logger2.info("apptest.PageManager", "mCurPageIndexOfSplitState == " + mCurPageIndex);

        int curPageIndex = mCurPageIndex;
        // Maximized mode counts each window as a page. With 4 windows, mCurPageIndex 2 and
        // selected window position 1, the result is 1 + 1 + (2 - 1) * 4 = 6, which is that
        // window's global position (5) plus 1.
        if (isMaximized()) {
            //全屏后，前置窗口不可见，切换前置窗口，应在不可见窗口范围内逐个切换
            curPageIndex = getSelectedItem().getWinPos() + 1 + (mCurPageIndex - 1) * getCount();
        }

        return curPageIndex;
    }

    /* window count of cur page */
    public int getWindowsPerPage() {
        // Serves as the page stride, so (getCurPageIndex() - 1) * getWindowsPerPage() gives a
        // page's first global position in either mode.
        return isMaximized() ? 1 : getCount();
    }

    @Override
    public int getPlayerCount() {
        if (ViewUtils2.isNull(mPlayerManager)) {
            Logger2.warn("apptest.PageManager", "getPageSize: mPlayerManager == null");
            return 0;
        }

        // Returns a page count, not a player count. slideNextPage uses it as the last reachable
        // index, and sendPageChangeEvent sends it as page_size.
        final int totalPlayerCount = mPlayerManager.getPlayerCount();
        int maxPos = 0;
        // Scans down for the highest occupied position. If only slot 0 is occupied, maxPos is 0.
        // If the table is empty, the registry size is used instead.
        for (int i = 128 - 1; i >= 0; i--) {
            if (mPlayerIds[i] != -1) {
                maxPos = i;
                break;
            }

            if (i == 0) {
                maxPos = totalPlayerCount;
            }
        }

        final int curPageIndex = getCurPageIndex();
        int oneSlidePageOffset = 1; // When on splitPage, there will be one slidePage
        if (isMaximized()) {
            oneSlidePageOffset = getCount();
        }

        int pageSize = 1;
        // With no windows the result stays 1.
        if (getCount() != 0) {
            // pageSize 由单窗口数 * 单窗口切换个数 * 单窗口切换页数
            pageSize = oneSlidePageOffset * (maxPos / getCount() + 1);
            // Example with 4 windows and highest position 5: split mode gives 1 * (5 / 4 + 1) = 2
            // pages, and maximized mode gives 4 * 2 = 8. If the current index is already past
            // that, one more step (1 or 4) is added.
            if (curPageIndex > pageSize) {
                pageSize += oneSlidePageOffset;
            }

            Logger2.info("apptest.PageManager", "pageSize == " + pageSize);
            Logger2.info("apptest.PageManager", "curPageIndex == " + curPageIndex);
            Logger2.info("apptest.PageManager", "maxPosition == " + maxPos);
            Logger2.info("apptest.PageManager", "delta == " + oneSlidePageOffset);
        }
        return pageSize;
    }

    /**
     * The parameter has the same name as the field and hides it; both callers pass the field after
     * changing it. Positions use the full window count rather than getWindowsPerPage, so a whole
     * split page is rebound even in maximized mode.
     */
    private void addPlayersOfPage(int mCurPageIndex) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "addPlayerOfPageToCellWindowManager: mCellWindowManager == null");
            return;
        }

        final int count = mCellWindowManager.getCount();
        // Page 3 with 4 windows reads positions 8 to 11 into window positions 0 to 3. Through
        // getWinIDByWinPos each position becomes the window ID that setPlayerAt takes.
        final int pagePlayerPos = (mCurPageIndex - 1) * count;
        for (int i = 0; i < count; i++) {
            final int pos = pagePlayerPos + i; // pos 逐页递增
            final Player player = getPlayerByPos(pos);

            if (player != null) {
                // getWinIDByWinPos maps the window's index on the page to the ID that setPlayerAt
                // expects. A null player clears the window.
                mCellWindowManager.setPlayerAt(mCellWindowManager.getWinIDByWinPos(i), player);
            } else {
                mCellWindowManager.setPlayerAt(mCellWindowManager.getWinIDByWinPos(i), (Player) null);
            }
        }
    }

    // 右划
    public void slideLastPage() {
        // 第一页
        if (getCurPageIndex() == 1) {
            // Index 1 is the first page in both modes. In maximized mode that means mCurPageIndex
            // 1 and window position 0.
            return;
        }

        // Playback is stopped (only the maximized window when maximized) before any binding is
        // removed.
        stopPage();

        // next index
        int newSelectedWinID = getSelectedWinID();
        // In maximized mode the slide moves back one window, and the split page changes only when
        // leaving window position 0.
        if (isMaximized()) {
            /* 全屏状态下的右滑逻辑如下
			 * 1.全屏 2.某一页 3.全屏播放的窗口是当前页的第一个窗口
			 * 获取当前全屏播放设备，slide到上一个设备*/
            if (ViewUtils2.isNull(getSelectedItem())) {
                Logger2.warn("apptest.PageManager", "slideLastPage: getSelectedCellWindow == null");
                return;
            }

            // 右划为左滑前一页，针对全屏设置，滑动到上一个窗口
            if (getSelectedItem().getWinPos() == 0) {
                switchPrevPage();
            }

            final int count = getCount();
            // Steps back with wrap-around. With 4 windows, position 2 goes to 1 and position 0
            // goes to 3, the last window of the page just loaded. A count of 0 falls back to
            // position 0.
            final int nextPos = ((count == 0) ? 0 : ((getSelectedItem().getWinPos() + count - 1) % count));
            newSelectedWinID = getWinIDByWinPos(nextPos);
            // The target window becomes the maximized one, and its ID is the one sent in the
            // events below.
            maximizeAt(newSelectedWinID);
        } else {
            switchPrevPage();
        }

        // 交换窗口布局
        WindowAnimator.animatePageChange(getItems(), PageChange.PrePage);

        // Listeners get the new selection first, then PAGE_CHANGE_END carrying the page count and
        // index as they are after the switch.
        sendEvent((Event3) new CellWindowEvent(EventID.WINDOW_SELECTED, newSelectedWinID));
        sendPageChangeEvent(EventID.PAGE_CHANGE_END, newSelectedWinID, PageChange.PrePage);

        // Colours are refreshed for whichever window the window manager reports as selected after
        // those events.
        refreshAllCellWindowColor(getSelectedWinID());
    }

    /**
     * The window bindings are removed before the index changes, and addPlayersOfPage then rebinds
     * from the table, which stays untouched throughout. That is why sliding back restores the same
     * players.
     */
    private void switchPrevPage() {
        removeCurPageWindows(); // 解除window和player之间的绑定，但window和player都有引用
        mCurPageIndex--;
        addPlayersOfPage(mCurPageIndex);
    }

    @Override
    public void refreshAllCellWindowColor(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "refreshAllCellWindowColor: mCellWindowManager == null");
            return;
        }

        mCellWindowManager.refreshAllCellWindowColor(winID);
    }

    // 左划
    public void slideNextPage() {
        // 如果没有下另外一页, 直接return
        if (getCurPageIndex() >= getPlayerCount()) {
            // The page count from getPlayerCount is the highest reachable index, so at or past it
            // the slide is ignored before anything is stopped.
            return;
        }

        stopPage();

        // next index
        int newSelectedWinID = getSelectedWinID();
        if (isMaximized()) {
            if (ViewUtils2.isNull(getSelectedItem())) {
                Logger2.warn("apptest.PageManager", "slideNextPage: getSelectedCellWindow == null");
                return;
            }

            final int count = getCount();

            // 左滑为右滑后一页，针对全屏设置，滑动到下一个窗口
            if (getSelectedItem().getWinPos() == count - 1) {
                switchNextPage();
            }

            // This return comes after stopPage, so with no windows the page stays stopped and no
            // events are sent.
            if (count == 0) {
                return;
            }

            // With 4 windows, position 1 goes to 2, and position 3 wraps to 0, the first window of
            // the page just loaded.
            final int nextPos = ((getSelectedItem().getWinPos() + 1) % count);
            newSelectedWinID = getWinIDByWinPos(nextPos);
            maximizeAt(newSelectedWinID);
        } else {
            switchNextPage();
        }

        // 交换窗口布局
        WindowAnimator.animatePageChange(getItems(), PageChange.NextPage);

        sendEvent((Event3) new CellWindowEvent(EventID.WINDOW_SELECTED, newSelectedWinID));
        sendPageChangeEvent(EventID.PAGE_CHANGE_END, newSelectedWinID, PageChange.NextPage);

        refreshAllCellWindowColor(getSelectedWinID());
    }

    /**
     * page_size and cur_page_index are read when the event is sent. A START event sent before a
     * slide therefore carries the old values, and an END event the new ones.
     */
    private void sendPageChangeEvent(EventID eventId, int selectedWinID, PageChange pageChangeDir) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_size", getPlayerCount());
        bundle.putInt("cur_page_index", getCurPageIndex());
        bundle.putSerializable("page_change_dir", pageChangeDir);

        sendEvent((Event3) new CellWindowEvent(eventId, selectedWinID, bundle));
    }

    /**
     * Mirror of switchPrevPage: unbind, then move the index, then rebind from the table.
     */
    private void switchNextPage() {
        removeCurPageWindows();
        mCurPageIndex++;
        addPlayersOfPage(mCurPageIndex);
    }

    /**
     * The dispatcher methods forward to mDispatcher and follow the same warn-and-return pattern as
     * the window methods.
     */
    @Override
    public void setParentDispatcher(Dispatcher dispatcher) {
        if (ViewUtils2.isNull(mDispatcher)) {
            Logger2.warn("apptest.PageManager", "setParentDispatcher returned: mDispatcher == null");
            return;
        }
        mDispatcher.setParentDispatcher(dispatcher);
    }

    @Override
    public void addChildDispatcher(Dispatcher dispatcher) {
        if (ViewUtils2.isNull(mDispatcher)) {
            Logger2.warn("apptest.PageManager", "addChildDispatcher returned: mDispatcher == null");
            return;
        }
        mDispatcher.addChildDispatcher(dispatcher);
    }

    @Override
    public void removeChildDispatcher(Dispatcher dispatcher) {
        if (ViewUtils2.isNull(mDispatcher)) {
            Logger2.warn("apptest.PageManager", "removeChildDispatcher returned: mDispatcher == null");
            return;
        }
        mDispatcher.removeChildDispatcher(dispatcher);
    }

    @Override
    public Dispatcher getParentDispatcher() {
        if (ViewUtils2.isNull(mDispatcher)) {
            Logger2.warn("apptest.PageManager", "getParentDispatcher returned: mDispatcher == null");
            return null;
        }
        return mDispatcher.getParentDispatcher();
    }

    /**
     * CellWindowEvents are handled here first, so slides and maximize or resume bookkeeping run
     * before the event goes on to mDispatcher. The local handler's result is not used.
     */
    @Override
    public boolean dispatchEvent(Event3 e) {
        if (e instanceof CellWindowEvent) {
            handlePageEvent((CellWindowEvent) e);
        }

        if (ViewUtils2.isNull(mDispatcher)) {
            Logger2.warn("apptest.PageManager", "dispatchEvent returned: mDispatcher == null");
            return true;
        }
        return mDispatcher.dispatchEvent(e);
    }

    /**
     * Slide requests announce PAGE_CHANGE_START and then slide; the slide itself ends by sending
     * PAGE_CHANGE_END. WINDOW_MAX and WINDOW_RESUME only announce the start, while their END
     * variants update the window manager first and then send PAGE_CHANGE_END. Other IDs are
     * ignored, and the result is always false.
     */
    private boolean handlePageEvent(CellWindowEvent e) {
        if (e.getEventID() == EventID.SLIDE_LAST_PAGE) {
            sendPageChangeEvent(EventID.PAGE_CHANGE_START, e.getWinID(), PageChange.PrePage);
            slideLastPage();
        } else if (e.getEventID() == EventID.SLIDE_NEXT_PAGE) {
            sendPageChangeEvent(EventID.PAGE_CHANGE_START, e.getWinID(), PageChange.NextPage);
            slideNextPage();
        } else if (e.getEventID() == EventID.WINDOW_RESUME_END) {
            onCellWindowResumed(e.getWinID());
            sendPageChangeEvent(EventID.PAGE_CHANGE_END, e.getWinID(), PageChange.ResumeWindow);
        } else if (e.getEventID() == EventID.WINDOW_MAX_END) {
            onCellWindowMaximized(e.getWinID());
            sendPageChangeEvent(EventID.PAGE_CHANGE_END, e.getWinID(), PageChange.MaxWindow);
        } else if (e.getEventID() == EventID.WINDOW_MAX) {
            sendPageChangeEvent(EventID.PAGE_CHANGE_START, e.getWinID(), PageChange.MaxWindow);
        } else if (e.getEventID() == EventID.WINDOW_RESUME) {
            sendPageChangeEvent(EventID.PAGE_CHANGE_START, e.getWinID(), PageChange.ResumeWindow);
        }

        return false;
    }

    @Override
    public void sendEvent(Event3 e) {
        if (ViewUtils2.isNull(mDispatcher)) {
            Logger2.warn("apptest.PageManager", "sendEvent returned: mDispatcher == null");
            return;
        }
        mDispatcher.sendEvent(e);
    }

    @Override
    public void refreshAllCellWindowLayout(boolean enabled) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "refreshAllCellWindowLayout: mCellWindowManager == null");
            return;
        }

        mCellWindowManager.refreshAllCellWindowLayout(enabled);
    }

    @Override
    public CellWindow getItemAt(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getCellWindowByWinID: mCellWindowManager == null");
            return null;
        }

        return mCellWindowManager.getItemAt(winID);
    }

    @Override
    public List<CellWindow> getItems() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getCellWindows: mCellWindowManager == null");
            return null;
        }

        return mCellWindowManager.getItems();
    }

    @Override
    public CellWindow getCellWindowByWinPos(int position) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getCellWindowByWinPos: mCellWindowManager == null");
            return null;
        }

        return mCellWindowManager.getCellWindowByWinPos(position);
    }

    @Override
    public CellWindow getSelectedItem() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getSelectedCellWindow: mCellWindowManager == null");
            return null;
        }

        return mCellWindowManager.getSelectedItem();
    }

    /**
     * Maps a window position on the page to that window's ID; -1 when there is no window manager.
     */
    @Override
    public int getWinIDByWinPos(int maxIndex) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getWinIDByWinPos: mCellWindowManager == null");
            return -1;
        }

        return mCellWindowManager.getWinIDByWinPos(maxIndex);
    }

    @Override
    public int getCount() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getCellWindowSize: mCellWindowManager == null");
            return 0;
        }

        return mCellWindowManager.getCount();
    }

    @Override
    public void selectAt(int selectedWinID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "setSelectedCellWindow: mCellWindowManager == null");
            return;
        }

        mCellWindowManager.selectAt(selectedWinID);
    }

    @Override
    public int getSelectedWinID() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getSelectedWinID: mCellWindowManager == null");
            return -1;
        }

        return mCellWindowManager.getSelectedWinID();
    }

    @Override
    public void setItemEnabled(int winID, boolean show) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "showDesSwapWindowBorder: mCellWindowManager == null");
            return;
        }

        mCellWindowManager.setItemEnabled(winID, show);
    }

    @Override
    public int getDesSwapWindowID() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getDesSwapWindowID: mCellWindowManager == null");
            return -1;
        }

        return mCellWindowManager.getDesSwapWindowID();
    }

    /*
     * 交换两个窗口时，先按两个窗口的 pos 交换 mPlayerIds[] 中的 playerID，
     * 再交换窗口本身
     * pos和winPos的区别是一页内连续和多页间连续的区别
     * */
    @Override
    public void moveItem(int fromID, int toID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "swapCellWindow: mCellWindowManager == null");
            return;
        }

        // fromID and toID are window IDs. Their global positions are derived from each window's
        // winPos before the swap.
        final CellWindow srcCellWindow = mCellWindowManager.getItemAt(fromID);
        final CellWindow dstCellWindow = mCellWindowManager.getItemAt(toID);

        // 每页窗口个数
        final int windowsOfPage = getWindowsPerPage();
        // old pos == toCell's pos
        final int toPos = dstCellWindow.isZoomed() ?
                srcCellWindow.getWinPos() : srcCellWindow.getWinPos() + (getCurPageIndex() - 1) * windowsOfPage;
        // new pos == fromCell's pos
        final int fromPos = dstCellWindow.isZoomed() ?
                dstCellWindow.getWinPos() : dstCellWindow.getWinPos() + (getCurPageIndex() - 1) * windowsOfPage;

        // positionValue exchange
        if (srcCellWindow.hasPlayer()) {
            // Each window's player is written to the other window's position. Split page 2 with 4
            // windows, source at winPos 0 and target at winPos 3: toPos is 4 and fromPos is 7, so
            // the source player's ID goes to 7 and the target's to 4. When the target is zoomed,
            // winPos alone is used.
            mPlayerIds[fromPos] = srcCellWindow.getPlayer().getPlayerID();
        } else {
            mPlayerIds[fromPos] = -1;
        }

        if (dstCellWindow.hasPlayer()) {
            mPlayerIds[toPos] = dstCellWindow.getPlayer().getPlayerID();
        } else {
            mPlayerIds[toPos] = -1;
        }

        // The windows swap only after the table is updated; both winPos values read above are the
        // pre-swap ones.
        mCellWindowManager.moveItem(fromID, toID);
    }

    @Override
    public void maximizeSelectedCellWindow() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "maximizeSelectedCellWindow: mCellWindowManager == null");
            return;
        }

        mCellWindowManager.maximizeSelectedCellWindow();
    }

    @Override
    public void maximizeAt(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "maximizeCellWindow: mCellWindowManager == null");
            return;
        }

        mCellWindowManager.maximizeAt(winID);
    }

    @Override
    public boolean isMaximized() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "isMaximized: mCellWindowManager == null");
            return false;
        }

        return mCellWindowManager.isMaximized();
    }

    @Override
    public boolean isDragging() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "isDragging: mCellWindowManager == null");
            return false;
        }

        return mCellWindowManager.isDragging();
    }

    @Override
    public CellWindow getDraggingCellWindow() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getDraggingCellWindow: mCellWindowManager == null");
            return null;
        }

        return mCellWindowManager.getDraggingCellWindow();
    }

    @Override
    public void playAt(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "play: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.playAt(winID);
    }

    @Override
    public void resumeSound() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "resumeSound: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.resumeSound();
    }

    @Override
    public boolean hasOtherWindowTalk(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "hasOtherWindowTalk: mCellWindowManager == null");
            return false;
        }
        return mCellWindowManager.hasOtherWindowTalk(winID);
    }

    @Override
    public boolean isTalkEnabledAt(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "isTalkEnabled: mCellWindowManager == null");
            return false;
        }
        return mCellWindowManager.isTalkEnabledAt(winID);
    }

    @Override
    public void closeSoundAll() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "closeSound: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.closeSoundAll();
    }

    @Override
    public void stopAt(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "stop: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.stopAt(winID);
    }

    @Override
    public void stopByUserAt(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "stopByUser: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.stopByUserAt(winID);
    }

    @Override
    public void pauseByUserAt(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "pausePlayByUser: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.pauseByUserAt(winID);
    }

    @Override
    public boolean isRecording(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "isRecording: mCellWindowManager == null");
            return false;
        }
        return mCellWindowManager.isRecording(winID);
    }

    @Override
    public void startRecord(int winId, PlayerSource src) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "startRecord: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.startRecord(winId, src);
    }

    @Override
    public void snapPicWithCallback(int windowId, ParamEvent event) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "snapPic: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.snapPicWithCallback(windowId, event);
    }

    @Override
    public void stopRecord(int windowId) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "stopRecord: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.stopRecord(windowId);
    }

    @Override
    public void openSound(int windowId) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "openSound: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.openSound(windowId);
    }

    @Override
    public void closeSound(int windowId) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "closeSound: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.closeSound(windowId);
    }

    @Override
    public void setPlayerAt(int winID, Player player) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "addPlayer: mCellWindowManager == null");
            return;
        }

        // Unlike the window manager's own setPlayerAt, this also keeps the registry and mPlayerIds
        // in step with the new binding.
        final CellWindow cellWindow = mCellWindowManager.getItemAt(winID);
        Logger2.info("apptest.PageManager", "addPlayer" + winID + "CellWindow" + cellWindow);
        if (ViewUtils2.isNull(cellWindow)) {
            Logger2.warn("apptest.PageManager", "addPlayer: cellWindow == null");
            return;
        }

        if (ViewUtils2.isNull(mPlayerManager)) {
            Logger2.warn("apptest.PageManager", "addPlayer: mPlayerManager == null");
            return;
        }

        // 最终存到mPlayerIds的pos -- page player pos
        int pos;
        // For a zoomed window, getCurPageIndex() - 1 is already its global position. With 4
        // windows, mCurPageIndex 1 and winPos 2, getCurPageIndex() is 3 and pos is 2, the same as
        // the split formula 0 * 4 + 2.
        if (cellWindow.isZoomed()) {
            pos = getCurPageIndex() - 1;
        } else {
            pos = (getCurPageIndex() - 1) * getWindowsPerPage() + cellWindow.getWinPos();
        }

        // This check comes after pos is computed but before any write, so a null player leaves the
        // window, the registry and the table unchanged.
        if (ViewUtils2.isNull(player)) {
            Logger2.warn("apptest.PageManager", "addPlayer: player == null");
            return;
        }

        // A player the registry does not contain is registered and bound; its ID is stored at pos
        // at the end.
        if (!mPlayerManager.containsPlayer(player)) {
            // player是新的, 直接替换
            mPlayerManager.addPlayer(player);
            mCellWindowManager.setPlayerAt(winID, player);
        } else {
            // 已经有这个设备，查询设备所在窗口，与目标窗口交换，
            // moveItem 后，player的pos需要即时更新
            int newIndex = getWinIDByPlaySource(player.getPlaySource());
            // 把player原来的position存起来
            final int oldPos = findPosOfPlayerId(player.getPlayerID());
            // newIndex is the ID of a window already showing this player's source, or -1 if none
            // is found.
            if (newIndex != -1) {
                // 窗口调换
                moveItem(newIndex, winID);
                // moveItem has rewritten both positions, so pos is read back from the table.
                // findPosOfPlayerId gives the first slot holding the ID, or 128, which
                // setPlayerIdAtPos ignores.
                pos = findPosOfPlayerId(player.getPlayerID());
            } else {
                // 正常换窗口逻辑
                mCellWindowManager.setPlayerAt(winID, player);
                // The player's old slot is cleared. If the player had no slot, oldPos is 128 and
                // nothing is written.
                setPlayerIdAtPos(oldPos, -1);
            }
        }

        // Reached by every non-null player in all three branches, recording it at its final
        // position.
        setPlayerIdAtPos(pos, player.getPlayerID());
    }

    /* Player */

    @Override
    public void replaceSourceAt(int winID, Player oldPlayer, BundleParams params) {
        if (ViewUtils2.isNull(mPlayerManager)) {
            Logger2.warn("apptest.PageManager", "replacePlayer: mPlayerManager == null");
            return;
        }

        final CellWindow cellWindow = mCellWindowManager.getItemAt(winID);
        if (ViewUtils2.isNull(cellWindow)) {
            Logger2.warn("apptest.PageManager", "addPlayer: cellWindow == null");
            return;
        }

        Player player;
        // The concrete player type follows the runtime class of params, tested in this order;
        // anything else becomes an LCPlayer.
        if (params instanceof RecordInfo2) {
            player = new NodeEventHandler(params);
        } else if (params instanceof RecordFileInfo) {
            player = new ViewEventHandler(params);
        } else if (params instanceof PlayerInfo) {
            player = new NamedPlayer(params);
        } else {
            player = new LCPlayer(params);
        }

        // 沿用旧player的extras
        if (!ViewUtils2.isNull(oldPlayer)) {
            // The old player's extras are copied into a fresh Bundle. Both players are cast to
            // LCPlayer, so each must be one at runtime, or a ClassCastException is thrown.
            final Bundle bundle = new Bundle();
            bundle.putAll(((LCPlayer) oldPlayer).getExtras());
            ((LCPlayer) player).setExtras(bundle);

            // 移除掉旧的player
            mPlayerManager.removePlayer(oldPlayer);
        }

        // Same position rule as setPlayerAt. The old player's slot is overwritten only if it sits
        // at this same position.
        final int pos;
        // 窗口在全屏状态下，保存到索引值 pageIndex - 1，在非全屏状态下，保存到正常的页索引
        if (cellWindow.isZoomed()) {
            pos = getCurPageIndex() - 1;
        } else {
            pos = (getCurPageIndex() - 1) * getWindowsPerPage() + cellWindow.getWinPos();
        }
        mPlayerManager.addPlayer(player);
        setPlayerIdAtPos(pos, player.getPlayerID());

        // The window is rebound only after the new player is registered and its ID is written to
        // the table.
        replacePlayerAt(winID, player);
    }

    @Override
    public void replacePlayerAt(int winID, Player player) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "removePlayer: mCellWindowManager == null");
            return;
        }

        mCellWindowManager.replacePlayerAt(winID, player);
    }

    @Override
    public void removePlayerAt(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "removePlayer: mCellWindowManager == null");
            return;
        }

        // A window without a player returns at once, and neither the registry nor the table is
        // touched.
        final CellWindow cellWindow = mCellWindowManager.getItemAt(winID);
        if (!cellWindow.hasPlayer()) {
            return;
        }

        final Player player = cellWindow.getPlayer();
        // Removal goes in this order: registry entry, table slot, then window binding.
        mPlayerManager.removePlayer(player);
        // If the ID is not in the table, 128 comes back and the clear is skipped.
        final int pos = findPosOfPlayerId(player.getPlayerID());
        setPlayerIdAtPos(pos, -1);
        mCellWindowManager.removePlayerAt(winID);
    }

    /*  pos --> player id
     *  pos 越界时忽略
     * */
    private void setPlayerIdAtPos(int pos, int id) {
        // Every table write made through this helper passes this range check, including the 128
        // not-found value.
        if (pos < 0 || pos >= 128) {
            return;
        }

        mPlayerIds[pos] = id;
    }

    /* player id --> pos, 找不到时返回 128 */
    private int findPosOfPlayerId(int id) {
        // Linear scan; if an ID appears more than once, the lowest position is returned.
        for (int i = 0; i < 128; i++) {
            if (mPlayerIds[i] == id) {
                return i;
            }
        }
        return 128;
    }

    @Override
    public int getCurTalkWinID() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "getCurTalkWinID: mCellWindowManager == null");
            return -1;
        }
        return mCellWindowManager.getCurTalkWinID();
    }

    @Override
    public boolean isCurPageTalkOpened() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "isCurPageTalkOpened: mCellWindowManager == null");
            return false;
        }
        return mCellWindowManager.isCurPageTalkOpened();
    }

    @Override
    public boolean isCurPageRecording() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "isCurPageRecording: mCellWindowManager == null");
            return false;
        }
        return mCellWindowManager.isCurPageRecording();
    }

    @Override
    public boolean isCurPageRecordingFlag() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "resumePlay: mCellWindowManager == null");
            return false;
        }
        return mCellWindowManager.isCurPageRecordingFlag();
    }

    @Override
    public void resumePlayAt(int curMaxWinId) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "resumePlay: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.resumePlayAt(curMaxWinId);
    }

    @Override
    public void setPlaySpeed(int winID, int speed) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "resumePlay: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.setPlaySpeed(winID, speed);
    }

    @Override
    public void pausePlayAt(int winID) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "pausePlay: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.pausePlayAt(winID);
    }

    @Override
    public void seekTo(int winID, int progress) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "seek: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.seekTo(winID, progress);
    }

    @Override
    public void playAll() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "playAll: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.playAll();
    }

    @Override
    public void removeAllPlayers() {
        // Unbinds at window-manager level only. mPlayerIds keeps its entries, so a later
        // addPlayersOfPage can bind them again.
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "removeAll: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.removeAllPlayers();
    }

    @Override
    public void playAudioAt(int winId) {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "pausePlay: mCellWindowManager == null");
            return;
        }
        mCellWindowManager.getItemAt(winId).playAudio();
    }

    @Override
    public void resetPlayersAll() {
        if (ViewUtils2.isNull(mCellWindowManager)) {
            Logger2.warn("apptest.PageManager", "uninit: mCellWindowManager == null");
            return;
        }
        // mPlayerIds and mCurPageIndex are left as they are here. Only the windows are reset,
        // followed by the static resetWinIdCounter call on AbstractCellWin.
        mCellWindowManager.resetAll();
        AbstractCellWin.resetWinIdCounter();
    }
}
