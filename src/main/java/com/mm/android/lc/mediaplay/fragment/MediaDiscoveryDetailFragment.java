/*
 * Plays one live stream of a discovery activity in video window 0, with a pager of description and
 * comment tabs below it. onViewCreated shows a progress dialog and queries the activity. A
 * successful reply builds the tabs, fills the titles, asks for play counts, prepares the stream
 * source and then plays it after a network check. Callbacks from the video view keep both toolbars
 * in step, using the shared soundState and definition fields. Rotation swaps between the portrait
 * layout and full-screen landscape, and a tap on the video toggles the toolbars. A
 * discovery_live_switch event changes liveIndex and runs the same prepare, play, title and
 * play-count steps again.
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
import com.lorreno.videoview.command.LiveStreamInfo;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.mediaplay.fragment.live.CommentFragment;
import com.mm.android.lc.mediaplay.fragment.live.LiveTabFragment;
import com.mm.android.lc.mediaplay.fragment.live.SummaryFragment;
import com.mm.android.lc.mediaplay.ui.HorizontalLiveToolBar;
import com.mm.android.lc.mediaplay.ui.ToolBarListener;
import com.mm.android.lc.mediaplay.ui.VerticalLiveToolBar;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonSubTitle;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.SmartPlayController;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Registered as the video view's window listener, as the toolbar listener of both live toolbars,
 * as click listener for the landscape back and lock buttons, and as the sub-title bar's click
 * listener; every callback acts only on window 0.
 */
@SuppressWarnings("deprecation")
public class MediaDiscoveryDetailFragment extends MediaPlayBaseFragment implements View.OnClickListener, ToolBarListener,
        CommonSubTitle.OnTitleSubClickListener {

    /**
     * Message code that onHandlerMessage answers by hiding every toolbar.
     */
    private static final int MSG_HIDE_TOOLS = 8192;

    private CommonSubTitle subTitleBar;
    private ViewPager viewPager;
    private ImageView cursorView;
    private LinearLayout tabIndicatorLayout;
    private LinearLayout tabCursorLayout;

    /**
     * Left margin that centres the cursor image in one tab slot, set by createCursors;
     * MyOnPageChangeListener adds it twice to cursorWidth to get the slide distance per tab.
     */
    private int cursorOffset = 0;
    private int cursorWidth;

    /**
     * Page the cursor currently sits under; onPageSelected animates from this page to the new one,
     * then stores the new one.
     */
    private int currentTabIndex = 0;

    private int selectedTabColor;
    private int normalTabColor;

    /**
     * Written to the PLAYER_AUDIO extra by onRetryClick; playLiveStream reloads it from the window
     * when the window already holds a source.
     */
    private boolean audioEnabled = true;

    /**
     * Comes from the ACTIVITY_ID argument in initialize and is the key of the activity query;
     * stays 0 when the argument is absent.
     */
    private long activityId;

    /**
     * Null until the first successful activity query, which is why each reader checks it first.
     */
    private ActivityInfo activityInfo;
    /**
     * Number of pages: one per description up to three, plus one comment page, so at most four.
     */
    private int tabCount;
    private List<Fragment> fragmentList;

    private List<TextView> tabTitleViews;

    /**
     * Each handler is created on first use and reused for later queries.
     */
    private BusinessHandler activityInfoHandler;
    private BusinessHandler playTimesHandler;

    private List<DescriptionInfo> descriptionList;
    /**
     * Engine named Update_Play_Times; fetchPlayTimes posts the refreshed activity on it.
     */
    private EventEngine eventEngine;
    /**
     * Position in the activity's live list of the live being shown; only a discovery_live_switch
     * event changes it.
     */
    private int liveIndex = 0;

    // horizontal state and toolbar
    private VerticalLiveToolBar verticalToolBar;
    private HorizontalLiveToolBar horizontalToolBar;
    /**
     * True in landscape; onConfigurationChanged and enterLandscape set it, and
     * showLandscapeToolBars uses it to pick which toolbar set to show.
     */
    private boolean landscape = false;
    /**
     * soundState is 1 for sound on and 0 for off, definition 1 for the main stream and 0 for the
     * assist stream; onPlayerLoading and onPlayerStopped write these last recorded values back
     * onto both toolbars.
     */
    private int soundState = 1;
    private int definition = 1;

    private RelativeLayout landscapeTopToolBar;
    private ImageView landscapeBackButton;
    private TextView landscapeTitleView;
    private TextView landscapeSubTitleView;
    private LinearLayout landscapeRightToolBar;
    private ImageView lockButton;
    /**
     * Tracks whether a tap last showed or hid the toolbars, so onWindowSelected can toggle them.
     */
    private boolean toolBarVisible;

    /**
     * Streams of the live last prepared by playLiveStream; switchStream chooses from it, and
     * onPlayerBegin turns the definition button off when it has exactly one entry.
     */
    private List<StreamInfo> streamList;

    @Override
    protected void onMessageReceived(String message) {
        // Stops the window and puts its cover back; nothing happens before the video view exists.
        if (videoView != null) {
            videoView.stopAt(getWindowId());
            onDownloadClick();
        }
    }

    /**
     * Shows the current source's cover image on window 0, falling back to the default big cover
     * when there is no source or its cover URL is null or empty.
     */
    private void onDownloadClick() {
        LiveStreamInfo streamInfo = (LiveStreamInfo) videoView.getPlayerSource(getWindowId());
        String coverUrl = null;
        if (streamInfo != null) {
            coverUrl = streamInfo.getCoverUrl();
        }
        if (TextUtils.isEmpty(coverUrl)) {
            playerController.setCoverResource(getWindowId(), R.drawable.common_defaultcover_big);
        } else {
            playerController.setCoverUrl(getWindowId(), coverUrl);
        }
    }

    @Override
    protected void onFileSaved(String filePath, String fileName) {
        // A paused window resumes. A finished window, or one with no play state yet, is left as it
        // is. Any other state goes back through the network check before playing.
        if (videoView != null) {
            PlayState playState;
            int windowId = getWindowId();
            playState = videoView.getPlayState(windowId);
            if (playState == PlayState.PAUSE) {
                videoView.resume(windowId);
            } else if (playState == null || playState == PlayState.FINISHED) {
                return;
            } else {
                checkNetworkAndPlay();
            }
        }
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        // Controls and loading indicator are turned off. Later code casts playerController to
        // SmartPlayController, so it depends on this concrete type.
        PlayWindowAdapter controllerWithLoading = new SmartPlayController(videoView, this, new PlayConfig.Builder().
                setShowControls(false).setShowLoading(false).setActivity(getActivity()).build());
        return controllerWithLoading;
    }

    /**
     * The fragment drives a single window, index 0, and each listener callback compares its
     * windowId to this value.
     */
    public int getWindowId() {
        return 0;
    }

    /**
     * Reached only through onAddCamera. It restores the cover as onDownloadClick does, marks the
     * window playable, applies the saved audio flag, and then hides the cover panel.
     */
    private void onRetryClick() {
        LiveStreamInfo streamInfo = (LiveStreamInfo) videoView.getPlayerSource(getWindowId());
        String coverUrl = null;
        if (streamInfo != null) {
            coverUrl = streamInfo.getCoverUrl();
        }
        if (TextUtils.isEmpty(coverUrl)) {
            playerController.setCoverResource(getWindowId(), R.drawable.common_defaultcover_big);
        } else {
            playerController.setCoverUrl(getWindowId(), coverUrl);
        }
        videoView.setBoolExtra(getWindowId(), "lc.player.property.CAN_PLAY", true);
        videoView.setBoolExtra(getWindowId(), "lc.player.property.PLAYER_AUDIO", audioEnabled);

        playerController.hideCoverPanel(getWindowId());
    }

    @Override
    public void initialize() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            // With pan mode the soft keyboard shifts the window instead of resizing it, so the
            // video area keeps its size.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ACTIVITY_ID")) {
            activityId = bundle.getLong("ACTIVITY_ID");
        }
        eventEngine = EventEngine.getEventEngine("Update_Play_Times");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tab fragments sit inside the pager, so results are passed on to each of them; before the
        // tabs exist, nothing is forwarded.
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops playback before the base class tears down the view that holds the video.
        videoView.stopAt(getWindowId());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(View parent) {
        initDiscoveryViews(parent);
    }

    private void initDiscoveryViews(View root) {
        // Colours are read here, before any tab exists, because highlightTab uses them for each
        // title.
        selectedTabColor = root.getResources().getColor(R.color.discovery_tab_title_pressed_color);
        normalTabColor = root.getResources().getColor(R.color.discovery_tab_title_normal_color);
        initToolBars(root);
        initViewPager(root);
    }

    private void initToolBars(View root) {
        verticalToolBar = (VerticalLiveToolBar) root.findViewById(R.id.discovery_live_vertical_live_tool_bar);
        verticalToolBar.setToolBarListener(this);
        // Both toolbars start with the sound icon set to 1 and with sound and definition disabled;
        // onPlayerBegin enables them once playback starts.
        verticalToolBar.setSound(1);
        verticalToolBar.setSoundEnabled(false);
        verticalToolBar.setDefinitionEnabled(false);

        horizontalToolBar = (HorizontalLiveToolBar) root.findViewById(R.id.discovery_live_landscape_bottom_toolbar_layout);
        horizontalToolBar.setToolBarControl(this);
        horizontalToolBar.setSound(1);
        horizontalToolBar.setSoundEnabled(false);
        horizontalToolBar.setDefinitionEnabled(false);

        landscapeTopToolBar = (RelativeLayout) root.findViewById(R.id.discovery_live_landscape_top_toolbar_layout);
        landscapeTitleView = (TextView) root.findViewById(R.id.tv_landscape_title);
        landscapeSubTitleView = (TextView) root.findViewById(R.id.tv_landscape_sub_title);
        // Made visible here; refreshTitles hides it again unless the activity has more than one
        // live.
        landscapeSubTitleView.setVisibility(View.VISIBLE);
        landscapeBackButton = (ImageView) root.findViewById(R.id.iv_landscape_live_back);
        landscapeBackButton.setOnClickListener(this);
        landscapeRightToolBar = (LinearLayout) root.findViewById(R.id.discovery_live_landscape_right_toolbar_layout);
        lockButton = (ImageView) root.findViewById(R.id.iv_landscape_lock);
        lockButton.setOnClickListener(this);
    }

    private void initViewPager(View rootView) {
        // Only the views are looked up here; the pages are attached later in onCancelClick, once
        // the activity info has arrived.
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabIndicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_tab_indicator);
        tabCursorLayout = (LinearLayout) rootView.findViewById(R.id.ll_tab_cursor);
    }

    /**
     * Builds the tab pager from activityInfo.
     */
    private void onCancelClick() {
        // Example: two descriptions give tabCount 3 (summary, live tab, comment); five give 4,
        // titled with the first three names and then the comment. A null description list leaves
        // the pager without pages.
        if (activityInfo != null) {
            descriptionList = activityInfo.getDescriptionList();
            if (descriptionList == null) {
                return;
            }
            if (descriptionList.size() <= 3) {
                tabCount = descriptionList.size() + 1;
            } else {
                tabCount = 4;
            }
            // Fragments, titles and cursors must all exist before the adapter is set. The page
            // listener is created after createCursors so that its slide width uses the measured
            // cursor values.
            checkStorageAvailable();
            createTabTitles();
            createCursors();

            viewPager.setAdapter(new TabPagerAdapter2(getChildFragmentManager(), fragmentList));
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        }
    }

    @SuppressLint("ResourceAsColor")
    private TextView createTabTitle(String title) {
        // Inflated without a parent, so addTabTitle supplies the layout params.
        TextView view = (TextView) LayoutInflater.from(getActivity())
                .inflate(R.layout.textview_live_tab_name, null);
        view.setText(title);
        return view;
    }

    private void addTabTitle(TextView view) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Equal weights split the indicator row evenly across all tabs.
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;
        tabIndicatorLayout.addView(view, lp);
    }

    private void checkStorageAvailable() {
        // Page 0 is the summary, the last page is the comment list, and pages in between are live
        // tabs. Each page gets its own Bundle holding the activity and its own index.
        fragmentList = new ArrayList<>();
        for (int i = 0; i < tabCount; i++) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("discovery_activity", activityInfo);
            Fragment fragment;
            if (i == 0) {
                fragment = new SummaryFragment();
            } else if (i == tabCount - 1) {
                fragment = new CommentFragment();
            } else {
                fragment = new LiveTabFragment();
            }
            bundle.putInt("discovery_live_tab_index", i);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
    }

    private void createTabTitles() {
        // getResources needs an attached fragment, so nothing is built after detach.
        if (!isAdded()) {
            return;
        }
        tabTitleViews = new ArrayList<>();
        for (int i = 0; i < tabCount; i++) {
            String title;
            // The last tab always carries the comment label. The others take their description
            // name, or an empty title when the entry is null or nameless.
            if (i == tabCount - 1) {
                title = getResources().getString(R.string.discovery_live_detail_comment);
            } else {
                DescriptionInfo descInfo = descriptionList.get(i);
                if (descInfo != null && !TextUtils.isEmpty(descInfo.getName())) {
                    title = descInfo.getName();
                } else {
                    title = "";
                }
            }
            TextView view = createTabTitle(title);
            view.setOnClickListener(new TabClickListener());
            // The tag holds the page index, which TabClickListener reads back.
            view.setTag(i);
            addTabTitle(view);
            tabTitleViews.add(view);
        }
        // Matches the pager starting on page 0.
        highlightTab(0);
    }

    private void createCursors() {
        if (!isAdded()) {
            return;
        }
        // The width is measured by decoding the selected-tab drawable.
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.live_tab_choosed).getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Example: a 1080 px wide screen, 4 tabs and a 100 px cursor give (270 - 100) / 2 = 85 px.
        // Integer division drops any remainder.
        cursorOffset = ((screenW / tabCount) - cursorWidth) / 2;

        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        // One cursor view is added per tab so the row lines up with the titles, but only the first
        // one is shown; it slides to the other slots.
        for (int i = 0; i < tabCount; i++) {
            ImageView view = (ImageView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.imageview_live_tab_cursor, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER;
            tabCursorLayout.addView(view, lp);

            if (i == 0) {
                cursorView = view;
                cursorView.setVisibility(View.VISIBLE);
                // The matrix moves the image by cursorOffset so it sits centred in slot 0.
                cursorView.setImageMatrix(matrix);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void highlightTab(int page) {
        // A page number outside the list leaves every title in the normal colour.
        for (int i = 0; i < tabTitleViews.size(); i++) {
            if (page == i) {
                tabTitleViews.get(i).setTextColor(selectedTabColor);
            } else {
                tabTitleViews.get(i).setTextColor(normalTabColor);
            }
        }
    }

    /**
     * Prepares the source for the live at liveIndex. A missing live or an empty stream list marks
     * the window with the play-end feature instead, and checkNetworkAndPlay and onResume then
     * refuse to play.
     */
    private void playLiveStream(int playIndex) {
        if (activityInfo != null && activityInfo.getLiveInfoList() != null) {
            List<LiveInfo> liveList = activityInfo.getLiveInfoList();
            if (liveList.size() > liveIndex && liveList.get(liveIndex) != null) {
                List<StreamInfo> streams = liveList.get(liveIndex).getStreamList();
                if (streams == null || streams.isEmpty()) {
                    ((SmartPlayController) playerController).adjustCoverSize(getWindowId(),
                            R.string.discovery_live_play_end);
                    return;
                }
                streamList = streams;
                playerController.setCoverResource(getWindowId(), R.drawable.common_defaultcover_big);
                playerController.hideCoverPanel(getWindowId());
                // With a single stream, definition follows its type (main gives 1, otherwise 0).
                // With several streams it keeps its earlier value, which starts at 1.
                if (streams != null && streams.size() == 1) {
                    definition = streams.get(0).getLiveStreamType() == StreamInfo.LiveStreamType.STREAM_TYPE_MAIN
                            ? 1 : 0;
                }
                // Reuses the window's current source object when there is one, so its fields are
                // overwritten in place.
                LiveStreamInfo streamInfo = (LiveStreamInfo) videoView.getPlayerSource(getWindowId());
                boolean isNew = videoView.isCameraExist(getWindowId());
                if (streamInfo == null) {
                    streamInfo = new LiveStreamInfo();
                }
                // The URL comes from the entries whose type matches the first stream's type, while
                // the stream type label is taken from definition.
                fillStreamInfo(streams, streamInfo, streams.get(0).getLiveStreamType(), definition);
                verticalToolBar.setDefinition(streamInfo.getStreamType());
                horizontalToolBar.setDefinition(streamInfo.getStreamType());
                // A window that is not open just takes the new source. An open one records whether
                // the audio extra is present and goes through onAddCamera, which restores the
                // cover and the CAN_PLAY and PLAYER_AUDIO extras.
                if (!isNew) {
                    videoView.addCamera(getWindowId(), streamInfo);
                } else {
                    audioEnabled = videoView.getBoolExtra(getWindowId(), "lc.player.property.PLAYER_AUDIO");
                    onAddCamera(getWindowId());
                }
            } else {
                ((SmartPlayController) playerController).adjustCoverSize(getWindowId(),
                        R.string.discovery_live_play_end);
            }
        }
    }

    private void fillStreamInfo(List<StreamInfo> streamInfos, LiveStreamInfo streamInfo,
                                StreamInfo.LiveStreamType type, int definition) {
        // Copies URL and cover from every entry of the wanted type, so when several match the last
        // one wins. If none match or the list is null, the target is left unchanged. Each match
        // also sets HLS type 3 and the given definition.
        if (streamInfos != null) {
            for (StreamInfo info : streamInfos) {
                if (info != null && info.getLiveStreamType() == type) {
                    streamInfo.setUrl(info.getUrl());
                    streamInfo.setCoverUrl(info.getCoverUrl());
                    streamInfo.setHlsType(3);
                    streamInfo.setStreamType(definition);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The progress dialog stays up until the query handler runs, which dismisses it on success
        // and on failure alike.
        startOrientationTracking();
        showProgressDialog(R.layout.common_progressdialog_layout);
        fetchActivityInfo();
    }

    private void fetchActivityInfo() {
        if (activityInfoHandler == null) {
            // A reply counts as success only when what is 1 and arg1 is 0; otherwise arg1 is
            // turned into an error toast. Replies that arrive after the fragment has detached are
            // dropped.
            activityInfoHandler = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    dissmissProgressDialog();
                    if (isAdded() && getActivity() != null) {
                        if (msg.what == 1 && msg.arg1 == 0) {
                            activityInfo = (ActivityInfo) msg.obj;
                            // playLiveStream must run before checkNetworkAndPlay, because it may
                            // set the play-end feature that the check reads.
                            onCancelClick();
                            refreshTitles();
                            fetchPlayTimes();
                            playLiveStream(0);
                            checkNetworkAndPlay();
                        } else {
                            toast(ErrorMessages.getErrorMessage(msg.arg1));
                        }
                    }
                }

            };
        }
        LiveManager2.getInstance().queryActivity(activityId, activityInfoHandler);
    }

    /**
     * Asks again for the activity, keyed by the current live's token, to refresh play counts.
     */
    private void fetchPlayTimes() {
        if (activityInfo != null) {
            List<LiveInfo> liveInfos = activityInfo.getLiveInfoList();
            if (liveInfos != null && liveInfos.size() > liveIndex && liveInfos.get(liveIndex) != null) {
                if (playTimesHandler == null) {
                    playTimesHandler = new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (isAdded() && getActivity() != null) {
                                if (msg.what == 1) {
                                    ActivityInfo info = (ActivityInfo) msg.obj;
                                    if (info != null) {
                                        // The overall play count is replaced. Each old live entry
                                        // takes the per-live count of a new entry with the same
                                        // non-empty token; entries without a match keep their
                                        // count.
                                        activityInfo.setPlayTimes(info.getPlayTimes());
                                        List<LiveInfo> oldLiveInfos = activityInfo.getLiveInfoList();
                                        List<LiveInfo> newLiveInfos = info.getLiveInfoList();

                                        if (oldLiveInfos != null && newLiveInfos != null) {
                                            for (int i = 0; i < oldLiveInfos.size(); i++) {
                                                if (oldLiveInfos.get(i) == null) {
                                                    continue;
                                                }
                                                // copy play times from the new entry with the same token
                                                for (LiveInfo liveInfo : newLiveInfos) {
                                                    if (liveInfo != null && !TextUtils.isEmpty(oldLiveInfos.get(i).getToken())
                                                            && TextUtils.equals(oldLiveInfos.get(i).getToken(),
                                                            liveInfo.getToken())) {
                                                        oldLiveInfos.get(i).setPlayTimess(liveInfo.getPlayTimess());
                                                    }
                                                }
                                            }
                                            // The refreshed activity is posted only when both the
                                            // old and the new live lists are non-null.
                                            Event event = Event.obtain(R.id.discovery_update_play_times);
                                            event.putSerializable("discovery_activity", activityInfo);
                                            eventEngine.post(event);
                                        }
                                    }
                                } else {
                                    toast(ErrorMessages.getErrorMessage(msg.arg1));
                                }
                            }
                        }
                    };
                }
                LiveManager2.getInstance().queryActivityWithKey(activityInfo.getActivityId(), liveInfos.get(liveIndex).getToken(), playTimesHandler);
            }
        }
    }

    private void refreshTitles() {
        // Both sub-titles start hidden and reappear only when the activity has more than one live
        // and the entry at liveIndex is not null. Example: with a single live, only the activity
        // name shows.
        landscapeSubTitleView.setVisibility(View.GONE);
        subTitleBar.setVisibleCenterSub(View.GONE);
        if (activityInfo != null) {
            subTitleBar.setTitleTextCenter(activityInfo.getName());
            landscapeTitleView.setText(activityInfo.getName());
            List<LiveInfo> lives = activityInfo.getLiveInfoList();
            if (lives != null && lives.size() > liveIndex && lives.size() > 1) {
                LiveInfo liveInfo = lives.get(liveIndex);
                if (liveInfo != null) {
                    landscapeSubTitleView.setVisibility(View.VISIBLE);
                    landscapeSubTitleView.setText(liveInfo.getTitle());
                    subTitleBar.setVisibleCenterSub(View.VISIBLE);
                    subTitleBar.setTextColorCenterSub(R.color.discovery_live_subtitle_color);
                    subTitleBar.setTextSizeCenterSub(R.dimen.discovery_live_subtitle_size);
                    subTitleBar.setTitleTextCenterSub(liveInfo.getTitle());
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Restarts playback only when the window has a play state and is not marked as ended. This
        // runs before super.onResume.
        if (videoView.getPlayState(getWindowId()) != null && !((SmartPlayController) playerController)
                .hasFeature(getWindowId(), R.string.discovery_live_play_end)) {
            checkNetworkAndPlay();
        }
        super.onResume();
    }

    private void checkNetworkAndPlay() {
        // Does nothing once the play-end feature is set. Otherwise PlayUtils chooses a callback
        // depending on the network.
        if (!((SmartPlayController) playerController).hasFeature(getWindowId(), R.string.discovery_live_play_end)) {
            PlayUtils.checkNetworkBeforePlay(getActivity(), new PlayCheckCallback() {

                @Override
                public void onWifiConnected() {
                    videoView.play(0);
                }

                @Override
                public void onBeforeCellularDialog() {
                    // Orientation tracking is paused while the cellular warning dialog is up and
                    // resumed when it is dismissed or accepted.
                    stopOrientationTracking();
                }

                @Override
                public void onCellularDialogDismissed() {
                    startOrientationTracking();
                }

                @Override
                public void onCellularAllowed() {
                    videoView.play(0);
                    startOrientationTracking();
                    // Accepting cellular playback plays, restores tracking and clears
                    // FlagEvent.verbose.
                    FlagEvent.verbose = false;
                }

                @Override
                public void onCellularConnected() {
                    videoView.play(0);
                    toast(R.string.media_play_mobile_network_toast);
                }

                @Override
                public void onNetworkUnavailable() {
                    toast(R.string.common_network_unusual);
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Playback stops on every pause. When there is no network, the window shows the refresh
        // icon and error text, and the toolbars switch to their stopped layout with the definition
        // button enabled.
        videoView.stopAt(0);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ((SmartPlayController) playerController).updateWindowProgress(0,
                    R.drawable.videotape_icon_refresh, R.string.discovery_live_play_error);
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setDefinitionEnabled(true);
            verticalToolBar.setSound(1);

            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setDefinitionEnabled(true);
            horizontalToolBar.setSound(1);
        }
        super.onPause();
    }

    @Override
    public void onPlayerLoading(int windowId) {
        // While loading, both buttons are disabled but keep showing the recorded sound and
        // definition.
        if (windowId == getWindowId()) {
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setDefinitionEnabled(false);
            // soundState and definition hold the values last recorded by onSoundChanged,
            // playLiveStream and switchStream.
            verticalToolBar.setSound(soundState);
            verticalToolBar.setDefinition(definition);

            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setDefinitionEnabled(false);
            horizontalToolBar.setSound(soundState);
            horizontalToolBar.setDefinition(definition);
        }
    }

    @Override
    public void onPlayerStopped(int windowId) {
        // Same as loading, except the definition button stays enabled, so a stopped stream can
        // still be switched.
        if (windowId == getWindowId()) {
            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setDefinitionEnabled(true);
            verticalToolBar.setSound(soundState);
            verticalToolBar.setDefinition(definition);

            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setDefinitionEnabled(true);
            horizontalToolBar.setSound(soundState);
            horizontalToolBar.setDefinition(definition);
        }
    }

    @Override
    public void onAddCamera(int windowId) {
        if (windowId == getWindowId()) {
            // Restores cover and extras only for this fragment's window.
            onRetryClick();
        }
    }

    @Override
    public void onPlayerBegin(int windowId) {
        if (windowId == getWindowId()) {
            // Sound reflects the player's actual state. Definition is enabled unless streamList
            // holds a single stream, so a null list also enables it.
            LiveStreamInfo currentFile = (LiveStreamInfo) videoView.getPlayerSource(windowId);
            verticalToolBar.setSoundEnabled(true);
            verticalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);

            horizontalToolBar.setSoundEnabled(true);
            horizontalToolBar.setSound(videoView.isSoundOpened(windowId) ? 1 : 0);
            verticalToolBar.setDefinition(currentFile.getStreamType());
            horizontalToolBar.setDefinition(currentFile.getStreamType());
            if (streamList != null && streamList.size() == 1) {
                verticalToolBar.setDefinitionEnabled(false);
                horizontalToolBar.setDefinitionEnabled(false);
            } else {
                verticalToolBar.setDefinitionEnabled(true);
                horizontalToolBar.setDefinitionEnabled(true);
            }
        }
    }

    @Override
    public void onPlayerFinished(int windowId) {
        // Marks the window with the play-end feature and disables both controls on both toolbars.
        if (windowId == getWindowId()) {
            ((SmartPlayController) playerController).adjustCoverSize(getWindowId(),
                    R.string.discovery_live_play_end);

            verticalToolBar.setSoundEnabled(false);
            verticalToolBar.setDefinitionEnabled(false);
            horizontalToolBar.setSoundEnabled(false);
            horizontalToolBar.setDefinitionEnabled(false);
        }
    }

    @Override
    public void onSoundChanged(int windowId) {
        if (windowId == getWindowId()) {
            // Mirrors the player's sound state on both toolbars and records it in soundState for
            // later loading and stopped callbacks.
            if (videoView.isSoundOpened(windowId)) {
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
    protected void setupVideoView(LCVideoView videoView) {
        // Maximises the window, turns on freeze mode, registers this fragment for window callbacks
        // and attaches the cover adapter, then starts with the default cover and the panel hidden.
        videoView.maximizeOrResume();

        videoView.setFreezeMode(true);

        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getPlayerController());
        playerController.setCoverResource(getWindowId(), R.drawable.common_defaultcover_big);
        playerController.hideCoverPanel(getWindowId());
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_detail_layout, null);
    }

    @Override
    protected CommonTitle createTitleBar(View parent) {
        // The sub-title bar is kept here and null goes back to the base class; initTitle then
        // configures subTitleBar directly.
        subTitleBar = (CommonSubTitle) parent.findViewById(R.id.common_title);

        return null;
    }

    @Override
    protected void initTitle(CommonTitle titleBar) {
        subTitleBar.setTitleLeft(R.drawable.common_title_back);
        subTitleBar.setTitleRight(R.drawable.live_icon_share);
        subTitleBar.setOnTitleSubClickListener(this);
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return (LCVideoView) view.findViewById(R.id.video_view);
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Records the new orientation before changing the layout, because showLandscapeToolBars
        // reads landscape.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyOrientationLayout(newConfig);
        // Every rotation starts with all toolbars hidden; a tap through onWindowSelected shows them
        // again.
        hideLandscapeToolBars();
        super.onConfigurationChanged(newConfig);
    }

    private void applyOrientationLayout(Configuration newConfig) {
        // Portrait shows the title bar, vertical toolbar and pager and leaves full screen. Every
        // other orientation hides them and goes full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            subTitleBar.setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.VISIBLE);
            ScreenUtils.exitFullScreen(getActivity());
            viewPager.setVisibility(View.VISIBLE);
        } else {
            subTitleBar.setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.GONE);
            ScreenUtils.setFullScreen(getActivity());
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_TOOLS:
                hideLandscapeToolBars();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back button releases a held orientation lock before asking for portrait.
        if (id == R.id.iv_landscape_lock) {
            toggleLock();
        } else if (id == R.id.iv_landscape_live_back) {
            if (isOrientationLocked()) {
                toggleLock();
            }
            switchToPortrait();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Clicks that UiUtils reports as too fast are ignored. The left icon leaves the page; the
        // right icon records a share statistic and opens the share popup once activity info
        // exists.
        if (UiUtils.isFastClick()) {
            return;
        }
        if (id == CommonTitle.ID_LEFT) {
            exitPage();
        } else if (id == CommonTitle.ID_RIGHT) {
            ProviderFactory.getStatisticsProvider().recordEvent("G06_discovery_live_share", "G06_discovery_live_share");
            if (activityInfo != null) {
                showSharePopup(activityInfo.getShareUrl(), activityInfo.getCoverUrl(), activityInfo.getName());
            }
        }
    }

    private void showSharePopup(String shareUrl, String subject, String extra) {
        // Nothing is shown when the share URL is null or empty. The popup is built once and then
        // only its content is updated; the caller passes the cover URL as subject and the name as
        // extra.
        if (!TextUtils.isEmpty(shareUrl)) {
            if (sharePopupWindow == null) {
                sharePopupWindow = new LCSharePopupWindow(getActivity(), 4
                        , shareUrl, subject, extra);
            } else {
                sharePopupWindow.setShareContent(shareUrl);
                sharePopupWindow.setShareSubject(subject);
                sharePopupWindow.setShareExtra(extra);
            }
            sharePopupWindow.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
            sharePopupWindow.showAtBottom(getContentView());
        }
    }

    private LCSharePopupWindow sharePopupWindow;

    private void exitPage() {
        if (getActivity() != null) {
            // Sets result code 20087 and finishes the host activity; nothing happens once
            // detached.
            getActivity().setResult(20087);
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // While attached the event is always consumed: landscape unlocks if needed and rotates to
        // portrait, portrait leaves the page.
        if (!isAdded()) {
            return false;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isOrientationLocked()) {
                toggleLock();
            }
            switchToPortrait();
        } else {
            exitPage();
        }
        return true;
    }

    @Override
    public void switchToPortrait() {
        if (!isAdded()) {
            return;
        }
        // Only acts when the current configuration is landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyOrientation(1);
        }
    }

    public void toggleLock() {
        // The button's selected state is set from the lock state read before the flip, so
        // afterwards it matches the new lock state.
        lockButton.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    @Override
    public void onWindowSelected(int windowId, float xOffset, float yOffset) {
        // A tap on this fragment's window flips the toolbars between shown and hidden.
        if (windowId == getWindowId()) {
            if (!toolBarVisible) {
                showLandscapeToolBars();
            } else {
                hideLandscapeToolBars();
            }
        }
    }

    /**
     * Shows the landscape top, right and bottom bars in landscape, and only the vertical toolbar
     * in portrait, then schedules the default timeouts on the fragment's handler.
     */
    private void showLandscapeToolBars() {
        toolBarVisible = true;
        if (landscape) {
            landscapeTopToolBar.setVisibility(View.VISIBLE);
            landscapeRightToolBar.setVisibility(View.VISIBLE);
            horizontalToolBar.setVisibility(View.VISIBLE);
            verticalToolBar.setVisibility(View.GONE);
        } else {
            landscapeTopToolBar.setVisibility(View.GONE);
            landscapeRightToolBar.setVisibility(View.GONE);
            horizontalToolBar.setVisibility(View.GONE);
            verticalToolBar.setVisibility(View.VISIBLE);
        }
        PlayUtils.scheduleDefaultTimeouts(getHandler());
    }

    private void hideLandscapeToolBars() {
        // Hides all four toolbars whatever the orientation.
        toolBarVisible = false;
        landscapeTopToolBar.setVisibility(View.GONE);
        landscapeRightToolBar.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
        verticalToolBar.setVisibility(View.GONE);
    }

    @Override
    public void onReplayClick(int windowId) {
        // Replay and play both go through the network check, so they respect the play-end feature
        // and the cellular prompt.
        checkNetworkAndPlay();
    }

    @Override
    public void onPlayClick(int windowId) {
        checkNetworkAndPlay();
    }

    @Override
    public void onToolBarAction(View view, int action) {
        // Using a visible landscape toolbar restarts the default timeouts. Action 1 switches
        // stream, 2 enters landscape, 3 toggles sound, and any other value is ignored.
        if (horizontalToolBar != null && horizontalToolBar.isShown()) {
            PlayUtils.scheduleDefaultTimeouts(getHandler());
        }
        switch (action) {
            case 1:
                switchStream();
                break;
            case 2:
                enterLandscape();
                break;
            case 3:
                toggleSound();
                break;
            default:
                break;
        }
    }

    private void toggleSound() {
        int windowId = getWindowId();
        // Flips the player's sound for window 0.
        if (videoView.isSoundOpened(windowId)) {
            videoView.closeSound(windowId);
        } else {
            videoView.openSound(windowId);
        }
    }

    private void enterLandscape() {
        // landscape is set at once so that a second tap before the configuration change arrives
        // does nothing.
        if (!landscape) {
            applyOrientation(0);
            landscape = true;
        }
    }

    public void switchStream() {
        // Ignored on fast clicks or when the window holds no source. It works on the video view's
        // selected window rather than on getWindowId.
        if (!UiUtils.isFastClick() && videoView.isCameraExist(getWindowId())) {
            ProviderFactory.getStatisticsProvider().recordEvent("realPlay_stream_switch", "realPlay_stream_switch");

            int winId = videoView.getSelectedWinID();
            LiveStreamInfo currentFile = (LiveStreamInfo) videoView.getPlayerSource(winId);
            videoView.stopAt(winId);
            // Example: type 1 becomes 0 and the URL is taken from the assist entry of streamList;
            // 0 becomes 1 and uses the main entry. Without an entry of that type only the label
            // flips and the URL stays.
            if (currentFile.getStreamType() == 0) {
                currentFile.setStreamType(1);
            } else {
                currentFile.setStreamType(0);
            }
            definition = currentFile.getStreamType();
            fillStreamInfo(streamList, currentFile, definition == 1 ? StreamInfo.LiveStreamType.STREAM_TYPE_MAIN
                    : StreamInfo.LiveStreamType.STREAM_TYPE_ASSIST, definition);
            verticalToolBar.setDefinition(currentFile.getStreamType());
            horizontalToolBar.setDefinition(currentFile.getStreamType());

            // The window is stopped before the source is changed and played again afterwards.
            videoView.play(winId);
        }
    }

    @Subscribe
    public void handlePlayEventOnUiThread(Event event) {
        // Only discovery_live_switch events that carry an index are handled. The old stream stops,
        // the new live is prepared and played, and the titles and play counts are refreshed for
        // the new liveIndex.
        if (event.getEventId() == R.id.discovery_live_switch && event.containsKey("discovery_live_index")) {
            liveIndex = event.getInt("discovery_live_index");
            videoView.stopAt(getWindowId());
            playLiveStream(0);
            checkNetworkAndPlay();
            refreshTitles();
            fetchPlayTimes();
        }
    }

    /**
     * Serves the tab fragments in list order; a null list gives a count of 0.
     */
    class TabPagerAdapter2 extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public TabPagerAdapter2(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null || fragments.size() == 0) {
                return null;
            } else {
                return fragments.get(position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are given here; the tab row is built in tabIndicatorLayout instead.
            return null;
        }

        @Override
        public int getCount() {
            if (fragments == null) {
                return 0;
            } else {
                return fragments.size();
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the page index stored as the tag in createTabTitles and moves the highlight
            // and the pager to it.
            int tab = (Integer) v.getTag();
            highlightTab(tab);
            viewPager.setCurrentItem(tab);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Fixed when the listener is created, right after createCursors. Example: 85 * 2 + 100 =
         * 270 px, one tab slot on a 1080 px screen with four tabs.
         */
        private int pageWidth = cursorOffset * 2 + cursorWidth;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any scroll between pages hides the soft keyboard.
            ScreenUtils.hideSoftInput(getActivity());
        }

        @Override
        public void onPageSelected(int pageNumber) {
            // Slides the cursor from the old page's slot to the new one, so a jump over several
            // tabs moves it by several slot widths.
            Animation animation = new TranslateAnimation(pageWidth * currentTabIndex, // Start
                    // X
                    pageWidth * pageNumber, // End X
                    0, // start y
                    0 // end y
            );
            currentTabIndex = pageNumber;
            animation.setFillAfter(true);// true means that the image is still
            // displayed after the animation last image
            animation.setDuration(300);// animation duration
            cursorView.startAnimation(animation);
            highlightTab(pageNumber);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
