/*
 * Plays back the recorded streams of one activity in a single player window and shows the
 * activity's summary, live and comment pages in a tabbed pager below it. Once the view exists it
 * queries the activity by the id from the arguments. The answer builds the tabs and child pages,
 * sets the titles, fetches play counts and loads the selected live's stream into window 0. Player
 * window callbacks drive two toolbars, one for portrait and one for landscape, which are updated
 * side by side; their progress bars use a 0–10000 scale derived from the live's record length.
 * Each stream in streamList keeps its own player time, which ticks, seeks and errors write back
 * and which a definition switch or restart resumes from.
 */
package com.mm.android.lc.mediaplay.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.ActivityInfo;
import com.android.business.entity.DescriptionInfo;
import com.android.business.entity.LiveInfo;
import com.android.business.entity.StreamInfo;
import com.android.business.live.LiveManager2;
import com.android.business.share.LCSharePopupWindow;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.PlaybackSliceInfo;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.fragment.live.CommentFragment;
import com.mm.android.lc.mediaplay.fragment.live.LiveTabFragment;
import com.mm.android.lc.mediaplay.fragment.live.SummaryFragment;
import com.mm.android.lc.mediaplay.ui.HorizontalLiveHistoryToolBar;
import com.mm.android.lc.mediaplay.ui.RecordProgressBar;
import com.mm.android.lc.mediaplay.ui.RecordProgressSource;
import com.mm.android.lc.mediaplay.ui.ToolBarListener;
import com.mm.android.lc.mediaplay.ui.VerticalLiveHistoryToolBar;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonSubTitle;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.ReplayController;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MediaDiscoveryHistoryFragment extends MediaPlayBaseFragment implements View.OnClickListener, RecordProgressBar.RecordProgressListener, ToolBarListener, CommonSubTitle.OnTitleSubClickListener {
    /**
     * Created once by requestActivityInfo and reused for every later activity query.
     */
    private BusinessHandler activityCallback;
    /**
     * Created on the first requestPlayTimes call and reused; it merges the returned play counts
     * into activityInfo.
     */
    private BusinessHandler playTimesCallback;
    private CommonSubTitle titleBar;
    private ViewPager viewPager;
    private ImageView cursorView;
    private LinearLayout tabIndicatorLayout;
    private LinearLayout tabCursorLayout;
    /**
     * Child pages built by onCancelClick in tab order: summary first, comment last, live tabs
     * between them. onActivityResult forwards results to each of them.
     */
    private List<Fragment> fragments;
    /**
     * Tab labels in the same order as fragments; each label's tag holds its index for
     * TabClickListener.
     */
    private List<TextView> tabTextViews;
    /**
     * Descriptions of the loaded activity; the one at index i names tab i for every tab except the
     * last.
     */
    private List<DescriptionInfo> descriptionList;
    /**
     * Streams of the live being played. Besides the URLs, each entry stores its own player time,
     * so a stream resumes where it left off.
     */
    private List<StreamInfo> streamList;
    private int selectedTabColor;
    private int normalTabColor;
    /**
     * Number of tabs and pages, set in onRetryClick from the description count and capped at 4.
     */
    private int tabCount;
    private ActivityInfo activityInfo;
    private LCSharePopupWindow sharePopupWindow;
    /**
     * Read from the "ACTIVITY_ID" argument; stays 0 when the argument is absent.
     */
    private long activityId;
    private HorizontalLiveHistoryToolBar horizontalToolBar;
    private VerticalLiveHistoryToolBar verticalToolBar;
    /**
     * 1 while the player's sound is open and 0 while closed, as mirrored by onSoundChanged; used
     * to redraw the sound icon while a window loads or stops.
     */
    private int soundState = 1;
    /**
     * 1 selects the main stream and any other value the assist stream through toStreamType; the
     * definition icons are selected while the slice's type is 0.
     */
    private int streamType = 1;
    private ImageView landscapeBackView;
    private ImageView landscapeLockView;
    private TextView landscapeTitleView;
    private TextView landscapeSubTitleView;
    private ImageView landscapeDefinitionView;
    private RelativeLayout landscapeTopToolbarLayout;
    private LinearLayout landscapeRightToolbarLayout;
    private LinearLayout verticalRightToolbarLayout;
    private ImageView verticalDefinitionView;
    /**
     * Written to the window's PLAYER_AUDIO extra by onDownloadClick; playLive reads it back from
     * the player before reusing an existing window.
     */
    private boolean audioEnabled = true;
    /**
     * True after showControls and false after hideToolbars; onWindowSelected toggles between the
     * two on it.
     */
    private boolean controlsVisible;
    /**
     * Engine through which requestPlayTimes publishes the refreshed activity to other listeners.
     */
    private EventEngine updatePlayTimesEngine;

    /**
     * Width of the tab cursor image and its left inset inside one tab, both set by createCursors;
     * MyOnPageChangeListener derives its step from them.
     */
    private int cursorWidth;
    private int cursorOffset = 0;
    /**
     * Last selected page, used as the start point of the cursor animation.
     */
    private int currentPage = 0;
    /**
     * Index into the activity's live list of the live being played; replaced by the live-switch
     * event.
     */
    private int liveIndex = 0;
    private boolean isLandscape = false;

    /**
     * Record length of the current live, in the units of the player time; denominator of the
     * progress scale and bound for seek clamping.
     */
    private int recordLength;

    /**
     * A single player window is used, so every window callback compares its winId with this
     * constant and ignores other windows.
     */
    private int getPlayWinId() {
        return 0;
    }

    @Override
    public void onMessageReceived(String runId) {
        // Stops the window and then redraws its cover from the current slice, so the stopped
        // window shows the recording's image instead of a frozen frame.
        if (videoView != null) {
            videoView.stopAt(getPlayWinId());
            this.updateCoverImage();
        }

    }

    /**
     * Uses the slice's cover URL, falling back to the default big cover when the window has no
     * slice or the URL is empty.
     */
    private void updateCoverImage() {
        PlaybackSliceInfo sliceInfo = (PlaybackSliceInfo) this.videoView.getPlayerSource(this.getPlayWinId());
        String coverPath = sliceInfo != null ? sliceInfo.getCoverUrl() : null;
        if (TextUtils.isEmpty(coverPath)) {
            playerController.setCoverResource(getPlayWinId(), R.drawable.common_defaultcover_big);
        } else {
            playerController.setCoverUrl(getPlayWinId(), coverPath);
        }
    }

    @Override
    protected void onFileSaved(String key, String value) {
        // Same restart rule as onResume: a paused window resumes directly, any other known state
        // except FINISHED restarts through the network check, and a null or finished state is left
        // alone.
        if (videoView != null) {
            int winId = getPlayWinId();
            PlayState playState = videoView.getPlayState(winId);
            if (playState == PlayState.PAUSE) {
                videoView.resume(winId);
            } else if (playState != null && playState != PlayState.FINISHED) {
                playWithNetworkCheck();
            }
        }
    }

    @Override
    public BasePlayPresenter createPresenter() {
        // No presenter is used; playback here is driven through videoView and playerController
        // directly.
        return null;
    }

    @Subscribe
    protected void handlePlayEventOnUiThread(Event event) {
        // Only the live-switch event is handled; any other id is ignored, as is a switch event
        // without an index.
        switch (event.getEventId()) {
            case R.id.discovery_live_switch: {
                if (event.containsKey("discovery_live_index")) {
                    // stop the current live and switch to the selected one
                    liveIndex = event.getInt("discovery_live_index");
                    // The old stream is stopped before playLive rebuilds the slice from the new
                    // live, then playback starts through the network check; the title and play
                    // counts follow the new liveIndex afterwards.
                    this.videoView.stopAt(this.getPlayWinId());
                    playLive(0);
                    playWithNetworkCheck();
                    updateTitle();
                    requestPlayTimes();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Message code 8192 hides every toolbar; showControls and toolbar actions pass this same
        // handler to PlayUtils.scheduleDefaultTimeouts.
        switch (msg.what) {
            case 8192: {
                hideToolbars();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView lcVideoView) {
        // The controller shows neither its own controls nor its loading view; this fragment's two
        // toolbars carry play, sound and progress instead.
        return new ReplayController(lcVideoView, this,
                                    new PlayConfig.Builder()
                                            .setShowControls(false)
                                            .setShowLoading(false)
                                            .setActivity(getActivity())
                                            .build());
    }

    @Override
    protected void initialize() {
        // Adjust-pan keeps the window from resizing when the keyboard opens, for example while
        // typing a comment in a child page.
        if (this.getActivity() != null && this.getActivity().getWindow() != null) {
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        Bundle bundle = this.getArguments();
        // Without the argument activityId stays 0 and that id is what requestActivityInfo queries.
        if (bundle != null && bundle.containsKey("ACTIVITY_ID")) {
            activityId = bundle.getLong("ACTIVITY_ID");
        }
        updatePlayTimesEngine = EventEngine.getEventEngine("Update_Play_Times");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Child pages exist only after the activity loads, so results arriving earlier are handled
        // by the base class alone.
        if (fragments != null) {
            for (Fragment mFragment : fragments) {
                mFragment.onActivityResult(requestCode, resultCode, data);// invoke sub
                // fragment's
                // onActivityResult
            }
        }

    }

    @Override
    public void onDestroyView() {
        //stop play
        this.videoView.stopAt(this.getPlayWinId());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(final View v) {
        this.initContentViews(v);
    }


    @Override
    protected CommonTitle createTitleBar(View v) {
        // Keeps the layout's subtitle bar in the field and returns null; initTitle then configures
        // the field rather than its parameter.
        this.titleBar = (CommonSubTitle) v.findViewById(R.id.common_title);
        return null;
    }

    @Override
    protected void initTitle(CommonTitle titleBar2) {
        this.titleBar.setTitleLeft(R.drawable.common_title_back);
        this.titleBar.setTitleRight(R.drawable.live_icon_share);
        this.titleBar.setOnTitleSubClickListener(this);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without a parent, so the root keeps no layout params from the container.
        View root = inflater.inflate(R.layout.fragment_discovery_history_layout, null);
        return root;
    }

    @Override
    protected LCVideoView createVideoView(View root) {
        return (LCVideoView) root.findViewById(R.id.video_view);
    }

    @Override
    public void onSeekStart(int winId) {
        // A seek start resets the toolbars the same way as opening a window.
        this.onPlayerLoading(winId);
    }

    @Override
    public void onPlayerLoading(int winId) {
        // While a window opens, play, sound, progress and definition controls are all disabled,
        // and the sound icon keeps showing the last known soundState.
        if (winId == getPlayWinId()) {
            verticalToolBar.setPlayEnabled(false);
            horizontalToolBar.setPlayEnabled(false);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setSound(soundState);
            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setSound(soundState);
            // set progress bar untouchable when opening and snapshot
            verticalToolBar.setRecordProgressBarEanble(false);
            horizontalToolBar.setRecordProgressBarEanble(false);
            verticalDefinitionView.setEnabled(false);
            landscapeDefinitionView.setEnabled(false);
        }
    }

    @Override
    public void onPlayerStopped(int winId) {
        // When the window stops, the toolbars reset and show the stopped state; play and
        // definition become usable again while the bar stays untouchable until playback begins.
        if (winId == getPlayWinId()) {
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setSound(soundState);
            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setSound(soundState);
            verticalDefinitionView.setEnabled(true);
            landscapeDefinitionView.setEnabled(true);
            verticalToolBar.reset();
            horizontalToolBar.reset();
            verticalToolBar.setPlay(false);
            horizontalToolBar.setPlay(false);
            verticalToolBar.setPlayEnabled(true); // enable play button when
            // snapshot
            horizontalToolBar.setPlayEnabled(true);
            // set progress bar untouchable when opening and snapshot
            verticalToolBar.setRecordProgressBarEanble(false);
            horizontalToolBar.setRecordProgressBarEanble(false);
        }
    }

    @Override
    public void onPlayerBegin(int winId) {
        // Once the stream begins every control is enabled and the sound and play icons are read
        // back from the player; a state other than PAUSE or PLAYING leaves the play icon as it
        // was.
        if (winId == getPlayWinId()) {
            PlaybackSliceInfo sliceInfo = (PlaybackSliceInfo) videoView.getPlayerSource(winId);
            verticalToolBar.setRecordProgressBarEanble(true);
            horizontalToolBar.setRecordProgressBarEanble(true);
            verticalToolBar.setSoundEnabled(true);
            verticalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
            horizontalToolBar.setSoundEnabled(true);
            horizontalToolBar.setSound(videoView.isSoundOpened(winId) ? 1 : 0);
            verticalToolBar.setRecordProgressBarEanble(true);
            horizontalToolBar.setRecordProgressBarEanble(true);
            verticalToolBar.setPlayEnabled(true);
            horizontalToolBar.setPlayEnabled(true);
            if (videoView.getPlayState(winId) == PlayState.PAUSE) {
                verticalToolBar.setPlay(false);
                horizontalToolBar.setPlay(false);
            } else if (videoView.getPlayState(winId) == PlayState.PLAYING) {
                verticalToolBar.setPlay(true);
                horizontalToolBar.setPlay(true);
            }
            // The definition icon is selected when the slice carries stream type 0. With exactly
            // one stream there is nothing to switch to, so the control is disabled; with two
            // streams it is enabled.
            verticalDefinitionView.setSelected(sliceInfo.getStreamType() == 0);
            landscapeDefinitionView.setSelected(sliceInfo.getStreamType() == 0);
            if (streamList != null && streamList.size() == 1) {
                verticalDefinitionView.setEnabled(false);
                landscapeDefinitionView.setEnabled(false);
            } else {
                verticalDefinitionView.setEnabled(true);
                landscapeDefinitionView.setEnabled(true);
            }
        }
    }

    @Override
    protected void setupVideoView(LCVideoView lcVideoView) {
        // Registers this fragment for window callbacks and installs the controller as cover
        // adapter; the default cover is set before its panel is hidden so a later redraw has an
        // image to show.
        lcVideoView.maximizeOrResume();
        lcVideoView.setFreezeMode(true);
        lcVideoView.addWindowListener(this);
        lcVideoView.setCoverViewAdapter(this.getPlayerController());
        playerController.setCoverResource(getPlayWinId(), R.drawable.common_defaultcover_big);
        playerController.hideCoverPanel(getPlayWinId());
    }

    @Override
    public void onSeekFailed(int winId) {
        // A failed seek makes the bar usable again and moves it back to the slice's stored start
        // time, so the bar no longer shows the rejected position.
        if (winId == getPlayWinId()) {
            verticalToolBar.setRecordProgressBarEanble(true);
            horizontalToolBar.setRecordProgressBarEanble(true);
            PlaybackSliceInfo sliceInfo = (PlaybackSliceInfo) videoView.getPlayerSource(this.getPlayWinId());
            if (sliceInfo != null) {
                int currentTime = sliceInfo.getStartTime();
                updateProgress(currentTime);
            }
        }

    }


    @Override
    public void onPlayerFinished(int winId) {
        // After an error the slice and the stored stream time go back to 0, so the next play
        // starts from the beginning. Seeking ends up untouchable until onPlayerTime reports a
        // running time.
        if (winId == getPlayWinId()) {
            //play error
            verticalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.setRecordProgressBarTouchable(true);
            PlaybackSliceInfo sliceInfo = (PlaybackSliceInfo) videoView.getPlayerSource(this.getPlayWinId());
            if (sliceInfo != null) {
                sliceInfo.setStartTime(0);
            }
            // The reset is stored on the stream of the current type, so a definition switch after
            // the error also starts at 0.
            setStreamPlayerTime(streamList, toStreamType(streamType), 0);
            verticalToolBar.reset();
            horizontalToolBar.reset();
            verticalToolBar.setPlay(false);
            horizontalToolBar.setPlay(false);
            verticalToolBar.setRecordProgressBarTouchable(false);
            horizontalToolBar.setRecordProgressBarTouchable(false);
        }
    }

    @Override
    public void onPlayerTime(int winId, long nowTime) {
        // Each tick moves both bars, stores the time on the stream of the current type so a
        // restart or definition switch resumes there, and marks the toolbars playing and seekable.
        if (winId == this.getPlayWinId()) {
            this.updateProgress((int)nowTime);
            setStreamPlayerTime(streamList, toStreamType(streamType), (int)nowTime);
            verticalToolBar.setPlay(true);
            horizontalToolBar.setPlay(true);
            //any operation and play success, set enable.
            verticalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onFileTime(int winId, long startTime, long endTime) {
        // The file span only goes to the debug log; the toolbars are set to playing and seekable.
        if (winId == getPlayWinId()) {
            Logger2.debug("seektime", "seektime fileLength = " + (int)(endTime - startTime));
            verticalToolBar.setPlay(true);
            verticalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.setPlay(true);
            horizontalToolBar.setRecordProgressBarTouchable(true);
        }
    }

    @Override
    public void onSoundChanged(int winId) {
        // soundState is updated alongside the icons so later loading and stop callbacks redraw the
        // same state.
        if (winId == this.getPlayWinId()) {
            // sync the sound state with the player
            if (videoView.isSoundOpened(winId)) {
                verticalToolBar.setSound(1);
                horizontalToolBar.setSound(1);
                soundState = 1;
            } else {
                verticalToolBar.setSound(0);
                horizontalToolBar.setSound(0);
                soundState = 0;
            }
        }

    }

    @Override
    public void onAddCamera(int winId) {
        // A tap on the window's add button restores the cover and re-arms the window. playLive
        // also calls this when a player already exists.
        if (winId == getPlayWinId()) {
            onDownloadClick();
        }
    }

    @Override
    public void onPauseOrResume(int winId) {
        // Only the icons change here; states other than PAUSE and PLAYING leave them as they were.
        if (winId == getPlayWinId()) {
            if (PlayState.PAUSE == videoView
                    .getPlayState(winId)) {
                verticalToolBar.setPlay(false);
                horizontalToolBar.setPlay(false);
            } else if (PlayState.PLAYING == videoView
                    .getPlayState(winId)) {
                verticalToolBar.setPlay(true);
                horizontalToolBar.setPlay(true);
            }
        }
    }


    private void onDownloadClick() {
        // Reads the window's current slice, so a source must already be set on the window.
        PlaybackSliceInfo sliceInfo = (PlaybackSliceInfo) this.videoView.getPlayerSource(this.getPlayWinId());
        String coverPath = sliceInfo.getCoverUrl();
        if (TextUtils.isEmpty(coverPath)) {
            playerController.setCoverResource(getPlayWinId(), R.drawable.common_defaultcover_big);
        } else {
            playerController.setCoverUrl(getPlayWinId(), coverPath);
        }

        // Marks the window playable and restores the audio choice kept in audioEnabled before the
        // cover panel is hidden.
        this.videoView.setBoolExtra(getPlayWinId(), "lc.player.property.CAN_PLAY", true);
        this.videoView.setBoolExtra(getPlayWinId(), "lc.player.property.PLAYER_AUDIO", audioEnabled);
        playerController.hideCoverPanel(this.getPlayWinId());
    }

    private void initContentViews(View v) {
        // Both colours are read before the tabs exist, because checkStorageAvailable ends with
        // updateTabColors.
        selectedTabColor = v.getResources().getColor(R.color.discovery_tab_title_pressed_color);
        normalTabColor = v.getResources().getColor(R.color.discovery_tab_title_normal_color);
        initToolBars(v);
        initTabViews(v);

    }

    private void initToolBars(View v) {
        // Both toolbars start with the sound icon open but disabled and the bar untouchable;
        // onPlayerBegin and onPlayerTime enable them once a stream plays.
        verticalToolBar = (VerticalLiveHistoryToolBar) v.findViewById(R.id.discovery_live_vertical_live_playback_tool_bar);
        verticalToolBar.setToolBarListener(this);
        verticalToolBar.setRecordProgressBarListener(this);
        verticalToolBar.setSound(1);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setRecordProgressBarTouchable(false);

        verticalRightToolbarLayout = (LinearLayout) v.findViewById(R.id.discovery_history_vertical_right_toolbar_layout);
        verticalDefinitionView = (ImageView) v.findViewById(R.id.iv_vertical_definition);
        verticalDefinitionView.setOnClickListener(this);

        horizontalToolBar = (HorizontalLiveHistoryToolBar) v.findViewById(R.id.discovery_live_landscape_bottom_toolbar_layout);
        horizontalToolBar.setToolBarListener(this);
        horizontalToolBar.setRecordProgressBarListener(this);
        horizontalToolBar.setSound(1);
        horizontalToolBar.setSoundEnabled(false);
        horizontalToolBar.setRecordProgressBarTouchable(false);
        landscapeTopToolbarLayout = (RelativeLayout) v.findViewById(R.id.discovery_live_landscape_top_toolbar_layout);
        landscapeTitleView = (TextView) v.findViewById(R.id.tv_landscape_title);
        landscapeSubTitleView = (TextView) v.findViewById(R.id.tv_landscape_sub_title);
        // Visible at first; updateTitle hides it again unless the activity has more than one live.
        landscapeSubTitleView.setVisibility(View.VISIBLE);
        landscapeBackView = (ImageView) v.findViewById(R.id.iv_landscape_live_back);
        landscapeBackView.setOnClickListener(this);

        landscapeRightToolbarLayout = (LinearLayout) v.findViewById(R.id.discovery_live_landscape_right_toolbar_layout);
        landscapeLockView = (ImageView) v.findViewById(R.id.iv_landscape_lock);
        landscapeLockView.setOnClickListener(this);
        landscapeDefinitionView = (ImageView) v.findViewById(R.id.iv_landscape_definition);
        landscapeDefinitionView.setOnClickListener(this);
    }

    private void initTabViews(View v) {
        // Only looked up here; tabs, cursors and the adapter are added once the activity has
        // loaded.
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        tabIndicatorLayout = (LinearLayout) v.findViewById(R.id.ll_tab_indicator);
        tabCursorLayout = (LinearLayout) v.findViewById(R.id.ll_tab_cursor);
    }

    private void onRetryClick() {
        // Builds the pager from the loaded activity and does nothing until both the activity and
        // its description list exist.
        if (activityInfo == null) {
            return;
        }

        descriptionList = activityInfo.getDescriptionList();
        if (descriptionList == null) {
            return;
        }

        // one tab per description (at most three) plus the comment tab
        if (descriptionList.size() <= 3) {
            tabCount = descriptionList.size() + 1;
        } else {
            tabCount = 4;
        }

        // Order matters: pages and labels first, then cursors, and the page listener last, because
        // it computes its step from cursorOffset and cursorWidth when it is constructed.
        onCancelClick();
        checkStorageAvailable();
        createCursors();
        viewPager.setAdapter(new HistoryPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @SuppressLint("ResourceAsColor")
    private TextView createTabView(String tabName) {
        // Inflated without a parent; addTabView supplies the layout params when the label is
        // attached.
        TextView tabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.textview_live_tab_name, null);
        tabView.setText(tabName);
        return tabView;
    }

    private void addTabView(TextView tabView) {
        // Weight 1 splits the indicator width equally between tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        // Each label is appended, so calling this twice for the same tab adds a second label.
        tabIndicatorLayout.addView(tabView, params);
    }

    private void onCancelClick() {
        // A fresh list replaces any previous pages. Each page receives the activity and its tab
        // index, and only the summary page gets the history flag.
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < tabCount; i++) {
            Fragment f = null;
            Bundle bundle = new Bundle();
            bundle.putSerializable("discovery_activity", activityInfo);

            // For tabCount 3 the pages are summary at 0, a live tab at 1 and comments at 2; index
            // 0 is checked first, so with a single tab that tab gets the summary page.
            if (i == 0) {
                f = new SummaryFragment();
                bundle.putBoolean("IS_DISCOVERY_DETAIL_HISTORY", true);
            } else if (i == (tabCount - 1)) {
                f = new CommentFragment();
            } else {
                f = new LiveTabFragment();
            }

            bundle.putInt("discovery_live_tab_index", i);
            f.setArguments(bundle);
            fragments.add(f);
        }
    }

    private void checkStorageAvailable() {
        // Needs the fragment attached because labels are inflated from its activity and the
        // comment label is read from its resources.
        if (!isAdded()) {
            return;
        }

        tabTextViews = new ArrayList<TextView>();

        for (int i = 0; i < tabCount; i++) {
            // A null description or one without a name leaves the label empty rather than skipping
            // the tab, so labels and pages keep the same indices.
            String tabName = "";
            if (i == tabCount - 1) {
                tabName = getResources().getString(R.string.discovery_live_detail_comment);
            } else {
                DescriptionInfo descriptionInfo = descriptionList.get(i);
                if (descriptionInfo != null && !TextUtils.isEmpty(descriptionInfo.getName())) {
                    tabName = descriptionInfo.getName();
                }
            }

            TextView tabView = createTabView(tabName);
            tabView.setOnClickListener(new TabClickListener());
            tabView.setTag(i);
            addTabView(tabView);
            tabTextViews.add(tabView);
        }

        // The first tab starts highlighted, matching setCurrentItem(0) in onRetryClick.
        updateTabColors(0);
    }

    private void createCursors() {
        if (!isAdded()) {
            return;
        }

        // The inset centres the cursor inside one tab's width. For a 1080 px screen, 4 tabs and a
        // 60 px cursor image: itemWidth 270, cursorOffset (270 - 60) / 2 = 105.
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.live_tab_choosed).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int itemWidth = screenWidth / tabCount;
        cursorOffset = (itemWidth - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);

        // One cursor slot is added per tab to keep the weights equal, but only the first is shown
        // and animated; the others stay invisible.
        for (int i = 0; i < tabCount; i++) {
            ImageView cursor = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.imageview_live_tab_cursor, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER;
            tabCursorLayout.addView(cursor, params);

            if (i == 0) {
                cursorView = cursor;
                cursorView.setVisibility(View.VISIBLE);
                cursorView.setImageMatrix(matrix);
            } else {
                cursor.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateTabColors(int selectedIndex) {
        // Recolours every label; an index outside the range leaves all of them in the normal
        // colour.
        for (int i = 0; i < tabTextViews.size(); i++) {
            if (selectedIndex == i) {
                tabTextViews.get(i).setTextColor(selectedTabColor);
            } else {
                tabTextViews.get(i).setTextColor(normalTabColor);
            }
        }
    }

    private void playLive(int pageIndex) {
        // Missing lives, an index past the list, a null live or a live without streams all show
        // the play-end cover in the window and load nothing.
        if (activityInfo == null || activityInfo.getLiveInfoList() == null) {
            return;
        }

        List<LiveInfo> liveList = activityInfo.getLiveInfoList();
        if (liveList.size() <= liveIndex || liveList.get(liveIndex) == null) {
            ((ReplayController) playerController).adjustCoverSize(getPlayWinId(), R.string.discovery_live_play_end);
            return;
        }

        LiveInfo liveInfo = liveList.get(liveIndex);
        // The bars span 0 to the live's record length, and recordLength gives updateProgress and
        // clampSeekTime the same bound.
        verticalToolBar.setRelativeStartTime(0);
        horizontalToolBar.setRelativeStartTime(0);
        verticalToolBar.setRelativeEndTime(liveInfo.getRecLength());
        horizontalToolBar.setRelativeEndTime(liveInfo.getRecLength());
        recordLength = (int) liveInfo.getRecLength();

        List<StreamInfo> streams = liveList.get(liveIndex).getStreamList();
        if (streams == null || streams.isEmpty()) {
            // 直播结束
            ((ReplayController) playerController).adjustCoverSize(getPlayWinId(), R.string.discovery_live_play_end);
            return;
        }

        streamList = streams;
        playerController.setCoverResource(this.getPlayWinId(), R.drawable.common_defaultcover_big);
        playerController.hideCoverPanel(getPlayWinId());
        // With a single stream, streamType follows that stream: main gives 1, anything else 0.
        // With several streams the current streamType is kept.
        if (streamList != null && streamList.size() == 1) {
            StreamInfo streamInfo = streamList.get(0);
            if (streamInfo.getLiveStreamType() == StreamInfo.LiveStreamType.STREAM_TYPE_MAIN) {
                streamType = 1;
            } else {
                streamType = 0;
            }
        }

        // Checked before startStream, while the window still reflects the previous source.
        PlaybackSliceInfo sliceInfo = (PlaybackSliceInfo) videoView.getPlayerSource(getPlayWinId());
        boolean isCurrentStreamPlaying = videoView.isCameraExist(getPlayWinId());
        if (sliceInfo == null) {
            // A new slice is created only when the window holds none; an existing slice is reused
            // and rewritten.
            sliceInfo = new PlaybackSliceInfo(null, 1, 0, 2, 60);
        }

        sliceInfo.setSlicePrefixStartTime(2);
        // The URL comes from the stream whose type matches the first stream's type, while the
        // slice's stream type is set from the streamType field.
        startStream(streamList, sliceInfo, streamList.get(0).getLiveStreamType(), streamType);
        verticalDefinitionView.setSelected(sliceInfo.getStreamType() == 0);
        landscapeDefinitionView.setSelected(sliceInfo.getStreamType() == 0);
        if (!isCurrentStreamPlaying) {
            // An empty window gets the slice as a new camera; an occupied one keeps its audio
            // setting and is re-armed through onAddCamera instead of receiving a second camera.
            videoView.addCamera(getPlayWinId(), sliceInfo);//init video source
        } else {
            // keep the current audio state and refresh the cover
            audioEnabled = videoView.getBoolExtra(
                    getPlayWinId(), "lc.player.property.PLAYER_AUDIO");
            onAddCamera(this.getPlayWinId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Orientation tracking starts with the view, and the progress dialog stays up until the
        // activity query answers.
        super.onViewCreated(view, savedInstanceState);
        startOrientationTracking();
        this.showProgressDialog(R.layout.common_progressdialog_layout);
        requestActivityInfo();
    }

    private void requestActivityInfo() {
        if (activityCallback == null) {
            // The handler dismisses the dialog on every answer but ignores the result once the
            // fragment is detached.
            activityCallback = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    if (isAdded() == false || getActivity() == null) {
                        return;
                    }

                    // Success is what 1 with arg1 0; any other answer shows the error message for
                    // arg1. Tabs are built before the title, play counts and first stream.
                    if (msg.what == 1
                            && msg.arg1 == 0) {
                        activityInfo = (ActivityInfo) msg.obj;
                        onRetryClick();
                        updateTitle();
                        requestPlayTimes();
                        playLive(0);
                    } else {
                        toast(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            };
        }

        LiveManager2.getInstance().queryActivity(activityId, activityCallback);
    }

    private void requestPlayTimes() {
        // Queries by the activity id and the current live's token; nothing is sent when the
        // activity or that live is missing.
        if (activityInfo == null) {
            return;
        }

        List<LiveInfo> liveList = activityInfo.getLiveInfoList();
        if (liveList == null || liveList.size() <= liveIndex || liveList.get(liveIndex) == null) {
            return;
        }

        if (playTimesCallback == null) {
            playTimesCallback = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }

                    // Only what 1 counts as success here; arg1 is read only for the error toast.
                    if (msg.what == 1) {
                        ActivityInfo info = (ActivityInfo) msg.obj;
                        if (info == null) {
                            return;
                        }
                        // The total play count is copied first, and the merge stops early when
                        // either live list is missing.
                        activityInfo.setPlayTimes(info.getPlayTimes());
                        List<LiveInfo> originList = activityInfo.getLiveInfoList();
                        List<LiveInfo> newList = info.getLiveInfoList();
                        if (originList == null || newList == null) {
                            return;
                        }
                        int size = originList.size();
                        // Counts are matched by token: if the stored lives have tokens A and B and
                        // the answer holds only B, only B's count changes. Lives with an empty
                        // token are never updated.
                        for (int i = 0; i < size; i++) {
                            LiveInfo livefo = originList.get(i);
                            if (livefo == null) {
                                continue;
                            }
                            for (LiveInfo infoTemp : newList) {
                                if (infoTemp != null && !TextUtils.isEmpty(livefo.getToken())) {
                                    if (TextUtils.equals(livefo.getToken(), infoTemp.getToken())) {
                                        livefo.setPlayTimess(infoTemp.getPlayTimess());
                                    }
                                }
                            }
                        }

                        // The whole merged activity is posted, not only the counts, so listeners
                        // receive the full object.
                        Event event = Event.obtain(R.id.discovery_update_play_times);
                        event.putSerializable("discovery_activity", activityInfo);
                        updatePlayTimesEngine.post(event);
                    } else {
                        toast(ErrorMessages.getErrorMessage(msg.arg1));
                    }
                }
            };
        }

        LiveManager2.getInstance().queryActivityWithKey(activityInfo.getActivityId(), liveList.get(liveIndex).getToken(), playTimesCallback);
    }

    private void updateTitle() {
        // Sub-titles start hidden on every call and are shown only when there is more than one
        // live and liveIndex points at a non-null live; with one live only the activity name is
        // shown.
        landscapeSubTitleView.setVisibility(View.GONE);
        titleBar.setVisibleCenterSub(View.GONE);
        if (activityInfo == null) {
            return;
        }

        titleBar.setTitleTextCenter(activityInfo.getName());
        landscapeTitleView.setText(activityInfo.getName());

        List<LiveInfo> liveList = activityInfo.getLiveInfoList();
        if (liveList == null || liveList.size() <= liveIndex || liveList.size() <= 1) {
            return;
        }

        LiveInfo liveInfo = liveList.get(liveIndex);
        if (liveInfo == null) {
            return;
        }

        landscapeSubTitleView.setVisibility(View.VISIBLE);
        landscapeSubTitleView.setText(liveInfo.getTitle());

        titleBar.setVisibleCenterSub(View.VISIBLE);
        titleBar.setTextColorCenterSub(R.color.discovery_live_subtitle_color);
        titleBar.setTextSizeCenterSub(R.dimen.discovery_live_subtitle_size);
        titleBar.setTitleTextCenterSub(liveInfo.getTitle());
    }

    @Override
    public void onResume() {
        // Restarts playback before the base onResume runs: a paused window resumes, other known
        // states except FINISHED restart through the network check.
        int winId = getPlayWinId();
        PlayState playState = this.videoView.getPlayState(winId);
        if (playState == PlayState.PAUSE) {
            this.videoView.resume(winId);
        } else if (playState != null && playState != PlayState.FINISHED) {
            playWithNetworkCheck();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // A playing window is paused so it can resume later; any other state stops it outright.
        if (videoView.getPlayState(getPlayWinId()) == PlayState.PLAYING) {
            videoView.pause(getPlayWinId());
        } else {
            videoView.stopAt(getPlayWinId());
        }

        // Offline, the cover shows the error with a refresh icon and both toolbars go back to
        // sound open but disabled with the definition icons selected.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ((ReplayController) playerController).updateProgress(0,
                                                                 R.drawable.videotape_icon_refresh,
                                                                 R.string.discovery_live_play_error);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setSound(1);
            verticalDefinitionView.setSelected(true);
            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setSound(1);
            landscapeDefinitionView.setSelected(true);
        }
        super.onPause();
    }

    private void playOrResume(boolean log) {
        // Acts as a toggle: paused resumes, playing pauses, a null, STOPPED or FINISHED window
        // starts playing, and any other state such as opening is left alone.
        int winId = getPlayWinId();
        PlayState playState = videoView.getPlayState(winId);
        if (playState == PlayState.PAUSE) {
            videoView.resumeWithFlag(winId, log);
        } else if (playState != null && playState != PlayState.STOPPED && playState != PlayState.FINISHED) {
            if (playState == PlayState.PLAYING) {
                // log picks the user variants, pauseByUser and resumeWithFlag, and is true only
                // for presses of play, replay and toolbar action 9.
                if (log) {
                    videoView.pauseByUser(winId);
                } else {
                    videoView.pause(winId);
                }
            }
        } else {
            videoView.play(winId);
        }
    }

    private void playWithNetworkCheck() {
        // The automatic path, used by lifecycle restarts and live switches, passes log false.
        checkNetworkAndPlay(false);
    }

    private void checkNetworkAndPlay(final boolean log) {
        // Playback starts directly on Wi-Fi and mobile data, the latter with a toast; orientation
        // tracking pauses while the mobile data dialog is shown and restarts once it closes or is
        // accepted.
        PlayUtils.checkNetworkBeforePlay(getActivity(), new PlayCheckCallback() {
            @Override
            public void onWifiConnected() {
                playOrResume(log);
            }

            @Override
            public void onBeforeCellularDialog() {
                stopOrientationTracking();
            }

            @Override
            public void onCellularDialogDismissed() {
                startOrientationTracking();
            }

            @Override
            public void onCellularAllowed() {
                playOrResume(log);
                startOrientationTracking();
                // Cleared after the user accepts mobile data, alongside starting playback.
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                playOrResume(log);
                toast(R.string.media_play_mobile_network_toast);
            }

            @Override
            public void onNetworkUnavailable() {
                toast(R.string.common_network_unusual);
            }
        });
    }

    /**
     * When horizontalToolBar shown and any operation, restart timer.
     */
    @Override
    public void onSeekFinished(RecordProgressSource progressSource, int action) {
        // The restart only happens when the landscape bar is on screen.
        if (horizontalToolBar != null && horizontalToolBar.isShown()) {
            PlayUtils.scheduleDefaultTimeouts(getHandler());
        }

        int winId = getPlayWinId();

        PlaybackSliceInfo sliceInfo = (PlaybackSliceInfo) videoView.getPlayerSource(winId);
        if (sliceInfo == null) {
            return;
        }

        PlayState playState = videoView.getPlayState(this.getPlayWinId());
        // A paused or playing window seeks in place. Action 0 is sent as 1, and targets in the
        // last three units are clamped by clampSeekTime.
        if (playState != null
                && playState != PlayState.STOPPED
                && playState != PlayState.FINISHED) {
            if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
                videoView.seek(this.getPlayWinId(),
                            action == 0 ? 1 : clampSeekTime(action));
            }
        } else {
            // A stopped or finished window is not seeked but restarted. If the target lies in the
            // last three units, the slice start time, which onProgressUpdated keeps in step with
            // the bar, is pulled back by 3 and stored on the stream; with recordLength 600 and
            // start time 598 it becomes 595.
            if (action >= (recordLength - 3)) {
                sliceInfo.setStartTime(sliceInfo.getStartTime() - 3);
                setStreamPlayerTime(streamList, toStreamType(streamType),
                                    sliceInfo.getStartTime());
            }
            playWithNetworkCheck();
        }
    }

    /**
     * Seeks within the last three seconds are moved back to the last three seconds.
     */
    private int clampSeekTime(int action) {
        // With recordLength 600, action 599 returns 597 and action 300 returns 300.
        if (action >= (recordLength - 3)) {
            return recordLength - 3;
        } else {
            return action;
        }
    }

    @Override
    public void onTouchDown(RecordProgressSource videoTransportMode) {
    }

    @Override
    public void onSeekStart(RecordProgressSource videoTransportMode) {

    }

    @Override
    public void onStartTimeChanged(RecordProgressSource progressSource,
                                   String currentTime) {
    }

    @Override
    public void onEndTimeChanged(RecordProgressSource progressSource,
                                 String endTime) {
    }

    @Override
    public void onProgressUpdated(RecordProgressSource progressSource, int currentTime) {
        // The bar's time becomes the slice start time and the stream's stored time, so the next
        // play or definition switch starts from there; with no slice nothing is stored.
        PlaybackSliceInfo sliceInfo = (PlaybackSliceInfo) videoView.getPlayerSource(this.getPlayWinId());
        if (sliceInfo != null) {
            sliceInfo.setStartTime(currentTime);
            setStreamPlayerTime(streamList, toStreamType(streamType),
                                currentTime);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // isLandscape is set first so the next showControls picks the matching toolbar set, and
        // every rotation hides the toolbars.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyOrientation(newConfig);
        hideToolbars();
        super.onConfigurationChanged(newConfig);

    }

    private void applyOrientation(Configuration newConfig) {
        // Portrait shows the title bar, portrait toolbar and pager and leaves full screen; every
        // other orientation hides them and goes full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
            ScreenUtils.exitFullScreen(getActivity());
            viewPager.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
            ScreenUtils.setFullScreen(getActivity());
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_landscape_lock) {
            toggleLock();

        } else if (id == R.id.iv_landscape_live_back) {
            // A locked orientation is released first, which also clears the lock icon, before
            // switching to portrait.
            if (isOrientationLocked()) {
                toggleLock();
            }
            switchToPortrait();

        } else if (id == R.id.iv_landscape_definition
                || id == R.id.iv_vertical_definition) {
            switchDefinition();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Repeated taps within the fast-click window are ignored.
        if (UiUtils.isFastClick()) {
            return;
        }

        if (id == CommonTitle.ID_LEFT) {
            finishActivity();
        } else if (id == CommonTitle.ID_RIGHT) {
            // The statistics event is sent on every share tap, even when no activity has loaded
            // and no popup opens.
            ProviderFactory.getStatisticsProvider().onEvent("G06_discovery_live_share", "G06_discovery_live_share");
            if (activityInfo != null) {
                showSharePopup(activityInfo.getShareUrl(), activityInfo.getCoverUrl(), activityInfo.getName());
            }
        }
    }

    private void showSharePopup(String shareUrl, String sharePic, String shareContent) {

        // Without a share URL nothing is shown.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        // The popup is created once; later calls write the new URL, picture and text into the
        // existing popup.
        if (sharePopupWindow == null) {
            sharePopupWindow = new LCSharePopupWindow(this.getActivity(),
                                                      4, shareUrl, sharePic, shareContent);
        } else {
            sharePopupWindow.setShareContent(shareUrl);
            sharePopupWindow.setShareSubject(sharePic);
            sharePopupWindow.setShareExtra(shareContent);
        }

        sharePopupWindow.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
        sharePopupWindow.showAtBottom(getContentView());
    }

    private void finishActivity() {
        if (getActivity() != null) {
            // The result code is set before finishing so the caller's onActivityResult receives
            // it.
            getActivity().setResult(20087);
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Once attached the press is always consumed: landscape returns to portrait, unlocking
        // first if needed, and portrait closes the activity.
        if (!isAdded()) {
            return false;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isOrientationLocked()) {
                toggleLock();
            }
            switchToPortrait();
        } else {
            finishActivity();
        }
        return true;
    }

    @Override
    public void switchToPortrait() {
        // No-op unless the fragment is attached and currently in landscape.
        if (!isAdded() || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        applyOrientation(1);
    }


    public void toggleLock() {
        // The icon is computed from the state before the flip, so it ends up selected exactly when
        // the lock turns on.
        landscapeLockView.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    @Override
    public void onWindowSelected(int winId, float x, float y) {
        // A tap on the window toggles the controls for the current orientation.
        if (winId == this.getPlayWinId()) {
            if (!controlsVisible) {
                showControls();
            } else {
                hideToolbars();
            }
        }
    }

    private void showControls() {
        controlsVisible = true;
        // Only the set for the current orientation is shown and the other is hidden, then the hide
        // timeout is scheduled.
        if (isLandscape) {
            landscapeTopToolbarLayout.setVisibility(View.VISIBLE);
            landscapeRightToolbarLayout.setVisibility(View.VISIBLE);
            horizontalToolBar.setVisibility(View.VISIBLE);

            verticalRightToolbarLayout.setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
        } else {
            landscapeTopToolbarLayout.setVisibility(View.GONE);
            landscapeRightToolbarLayout.setVisibility(View.GONE);
            horizontalToolBar.setVisibility(View.GONE);

            verticalRightToolbarLayout.setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
        }
        PlayUtils.scheduleDefaultTimeouts(getHandler());
    }

    private void hideToolbars() {
        // Hides all five toolbar views whatever the orientation, so it is also safe after a
        // rotation.
        controlsVisible = false;
        landscapeTopToolbarLayout.setVisibility(View.GONE);
        landscapeRightToolbarLayout.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
        verticalRightToolbarLayout.setVisibility(View.GONE);
        verticalToolBar.setVisibility(View.GONE);
    }


    @Override
    public void onReplayClick(int winId) {
        // Replay and play clicks from the window take the user path with log true.
        checkNetworkAndPlay(true);
    }

    @Override
    public void onPlayClick(int winId) {
        checkNetworkAndPlay(true);
    }

    @Override
    public void onToolBarAction(View view, int actionCode) {
        // The hide timer restarts only when the landscape bar is visible.
        if (horizontalToolBar != null && horizontalToolBar.isShown()) {
            PlayUtils.scheduleDefaultTimeouts(getHandler());
        }

        // Code 2 enters landscape, 3 toggles sound and 9 plays or pauses through the network
        // check; other codes only restart the timer.
        switch (actionCode) {
            case 2:
                enterLandscape();
                break;
            case 3:
                toggleSound();
                break;
            case 9:
                checkNetworkAndPlay(true);
                break;
            default:
                break;
        }

    }

    private void toggleSound() {
        int winId = getPlayWinId();
        // Only the player is changed; the icons and soundState follow through onSoundChanged.
        if (videoView.isSoundOpened(winId)) {
            videoView.closeSound(winId);
        } else {
            videoView.openSound(winId);
        }
    }

    private void enterLandscape() {
        // The flag is set at once, so repeated presses are ignored before the configuration change
        // arrives.
        if (isLandscape) {
            return;
        }
        applyOrientation(0);
        isLandscape = true;
    }

    public void switchDefinition() {
        ProviderFactory.getStatisticsProvider().onEvent("realPlay_stream_switch", "realPlay_stream_switch");
        // Uses the view's selected window rather than getPlayWinId. The type flips between 0 and
        // 1, so a slice of type 1 becomes 0, which toStreamType maps to the assist stream.
        int winId = videoView.getSelectedWinID();
        PlaybackSliceInfo sliceInfo = (PlaybackSliceInfo) videoView.getPlayerSource(winId);
        if (sliceInfo == null) {
            return;
        }
        // The window is stopped before its source is rewritten, then played again from the new
        // stream's stored player time.
        videoView.stopAt(winId);
        if (sliceInfo.getStreamType() == 0) {
            sliceInfo.setStreamType(1);
        } else {
            sliceInfo.setStreamType(0);
        }
        this.streamType = sliceInfo.getStreamType();
        startStream(streamList, sliceInfo, this.toStreamType(streamType), streamType);
        verticalDefinitionView.setSelected(sliceInfo.getStreamType() == 0);
        landscapeDefinitionView.setSelected(sliceInfo.getStreamType() == 0);
        videoView.play(winId);
    }

    private StreamInfo.LiveStreamType toStreamType(int streamType) {
        // 1 maps to the main stream; every other value maps to the assist stream.
        return streamType == 1 ? StreamInfo.LiveStreamType.STREAM_TYPE_MAIN : StreamInfo.LiveStreamType.STREAM_TYPE_ASSIST;
    }

    private void startStream(List<StreamInfo> streamList, PlaybackSliceInfo sliceInfo,
                             StreamInfo.LiveStreamType liveStreamType, int streamType) {
        // Copies URL, cover, stream type and stored player time from each stream of the requested
        // type and moves the bars to that time. With two streams of the same type the last one
        // wins; with none the slice is left unchanged.
        if (streamList == null) {
            return;
        }

        for (StreamInfo v : streamList) {
            if (v.getLiveStreamType() == liveStreamType) {
                sliceInfo.setUrl(v.getUrl());
                sliceInfo.setCoverUrl(v.getCoverUrl());
                sliceInfo.setHlsType(1);
                sliceInfo.setStreamType(streamType);
                sliceInfo.setStartTime(v.getPlayerTime());
                updateProgress(v.getPlayerTime());
            }
        }
    }

    private void setStreamPlayerTime(List<StreamInfo> streamList,
                                     StreamInfo.LiveStreamType liveStreamType, int playerTime) {
        // Writes the time to every stream of the given type; with no stream list nothing is
        // stored.
        if (streamList == null) {
            return;
        }

        for (StreamInfo v : streamList) {
            if (v.getLiveStreamType() == liveStreamType) {
                v.setPlayerTime(playerTime);
            }
        }
    }

    private void updateProgress(int currentTime) {
        // recordLength is an int, so the check is true for any length of 1 or more. With
        // recordLength 600, time 150 gives 150 * 10000 / 600 = 2500; a zero length shows 0.
        boolean hasStartTime = recordLength - 0.0001 > 0.0;
        long currentProgress = 0;
        if (verticalToolBar != null) {
            if (hasStartTime) {
                currentProgress = currentTime * 10000 / recordLength;
            } else {
                currentProgress = 0;
            }
            verticalToolBar.setCurrentTime(currentProgress);
        }

        if (horizontalToolBar != null) {
            if (hasStartTime) {
                currentProgress = currentTime * 10000 / recordLength;
            } else {
                currentProgress = 0;
            }
            horizontalToolBar.setCurrentTime(currentProgress);
        }
    }

    class HistoryPagerAdapter extends FragmentPagerAdapter {
        /**
         * Serves the pages built by onCancelClick; an empty list returns null pages and a null
         * list reports no pages.
         */
        private List<Fragment> fragmentList;

        public HistoryPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int pos) {
            return (fragmentList != null && fragmentList.size() != 0) ? fragmentList.get(pos) : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Fixed at construction, so this listener must be created after createCursors. With
         * cursorOffset 105 and cursorWidth 60 the step is 270, one tab's width.
         */
        private int pageWidth = cursorOffset * 2 + cursorWidth;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any scroll hides the soft keyboard, for example one opened by the comment page.
            ScreenUtils.hideSoftInput(getActivity());
        }

        @Override
        public void onPageSelected(int position) {
            // Animates from the old page's offset to the new one, so moving from page 0 to page 2
            // with a 270 step slides from 0 to 540; fill-after keeps the cursor at the end
            // position.
            Animation animation = new TranslateAnimation(
                    pageWidth * currentPage, pageWidth * position, 0, 0);
            currentPage = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursorView.startAnimation(animation);

            updateTabColors(position);
        }
    }

    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is the index set in checkStorageAvailable. setCurrentItem triggers
            // onPageSelected when the page changes, which also moves the cursor.
            int tabIndex = (Integer) v.getTag();
            updateTabColors(tabIndex);
            viewPager.setCurrentItem(tabIndex);
        }

    }
}
