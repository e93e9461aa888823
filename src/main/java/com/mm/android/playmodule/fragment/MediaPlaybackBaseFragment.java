/*
 * Abstract playback screen that shows one recorded stream in window 0 of an LCVideoView, with a
 * vertical toolbar for portrait and a landscape overlay made of top, left, right and bottom bars.
 * onCreateView builds the views through initViews, initPlaybackViews and the subclass's
 * initExtraViews, then lays them out for the current orientation. Player callbacks keep both
 * toolbars in step: play and sound state, seek progress and snapshot thumbnails. The shared
 * fullscreen and toolbarsVisible flags decide which overlay bars a tap shows. User actions re-arm
 * timeouts through the shared handler, and onHandlerMessage hides the bars or the thumbnail when
 * its messages arrive.
 */
package com.mm.android.playmodule.fragment;

import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.RecordInfo2;
import com.lorreno.videoview.command.RecordFileInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlaybackController2;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.ui.HorizontalPlaybackToolBar;
import com.mm.android.playmodule.ui.PlaybackControl;
import com.mm.android.playmodule.ui.RecordProgressBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ThumbImageView.ThumbClickListener;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalPlaybackToolBar;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public abstract class MediaPlaybackBaseFragment extends MediaPlayBaseFragment implements View.OnClickListener, CoverView.CoverViewListener, RecordProgressBar.ProgressListener, ThumbClickListener, ToolBarListener {

    /**
     * Landscape-only bar, shown by showToolbars only in fullscreen and hidden by hideToolbars.
     */
    private RelativeLayout topToolbarLayout;

    private RelativeLayout controllerLayout;

    /**
     * Shown in landscape only when the selected window plays a RecordInfo2 source; in all other
     * cases it stays GONE.
     */
    RelativeLayout leftToolbarLayout;

    private LinearLayout rightToolbarLayout;

    /**
     * Portrait toolbar; every play, sound and progress update is applied to it and to
     * horizontalToolBar alike.
     */
    VerticalPlaybackToolBar verticalToolBar;

    HorizontalPlaybackToolBar horizontalToolBar;

    TextView titleView;

    private ImageView lockButton;

    ImageView landscapeIcon;

    /**
     * Set only by showToolbars and hideToolbars; onWindowSelected reads it to choose which one to
     * call.
     */
    private boolean toolbarsVisible;

    /**
     * Holds the snapshot preview loaded in onSnapSuccess; it is hidden on rotation and when
     * message 8193 arrives.
     */
    ThumbImageView thumbImageView;

    int state;

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_module_fragment_play_back_layout, null);
    }

    @Override
    protected void initViews(View root) {
        initPlaybackViews(root);
    }

    @Override
    protected void initTitle(CommonTitle title) {
        super.initTitle(title);
        title.setVisibleBottom(View.GONE);
        title.setTitleLeft(R.drawable.play_module_common_title_back);

    }

    /**
     * No-op: received messages cause no UI change in this class.
     */
    @Override
    protected void onMessageReceived(String msgId) {

    }

    /**
     * No-op: saved-file notifications need no handling here.
     */
    @Override
    protected void onFileSaved(String path, String shortPath) {
    }

    /**
     * initExtraViews runs after the shared views are bound, so subclasses can use them. It runs
     * before the initial enable flags are set, so those flags win. Sound, record and picture stay
     * disabled until onPlayerBegin enables them.
     */
    private void initPlaybackViews(View root) {
        verticalToolBar  = (VerticalPlaybackToolBar) root.findViewById(R.id.vertical_tool_bar);
        verticalToolBar.setToolBarListener(this);
        verticalToolBar.setRecordProgressBarListener(this);

        topToolbarLayout = (RelativeLayout) root.findViewById(R.id.play_back_landscape_top_toolbar_layout);
        ImageView back = (ImageView) root.findViewById(R.id.iv_landscape_preview_back);
        back.setOnClickListener(this);
        titleView = (TextView) root.findViewById(R.id.tv_landscape_title);
        rightToolbarLayout = (LinearLayout) root.findViewById(R.id.play_back_landscape_right_toolbar_layout);
        leftToolbarLayout = (RelativeLayout) root.findViewById(R.id.play_back_landscape_left_toolbar_layout);
        lockButton = (ImageView) root.findViewById(R.id.iv_landscape_lock);
        controllerLayout =(RelativeLayout) root.findViewById(R.id.media_playback_controller);

        lockButton.setOnClickListener(this);

        horizontalToolBar =(HorizontalPlaybackToolBar) root.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        horizontalToolBar.setToolBarListener(this);
        horizontalToolBar.setRecordProgressBarListener(this);

        thumbImageView = (ThumbImageView) root.findViewById(R.id.iv_thumb_img);
        thumbImageView.hideThumb();
        thumbImageView.setThumbImageOnClickListener(this);

        initExtraViews(root);

        verticalToolBar.setPlayEnabled(true);
        verticalToolBar.setSoundEnabled(false);
        horizontalToolBar.setPlayEnabled(true);
        horizontalToolBar.setSoundEnabled(false);
        horizontalToolBar.setRecordEnabled(false);
        horizontalToolBar.setPictureEnabled(false);

    }

    /**
     * Called once per view creation with the same root that initViews receives.
     */
    protected abstract void initExtraViews(View root);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // fullscreen is set before hideToolbars, so the next showToolbars call lays the bars out
        // for the new orientation.
        fullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayoutForOrientation(newConfig);
        // With toolbarsVisible now false, the next tap on window 0 shows the bars rather than
        // hiding them.
        hideToolbars();
        thumbImageView.hideThumb();
    }

    /**
     * Portrait shows the controller and title bar and leaves full screen; any other orientation
     * hides them and goes full screen. Only views and window flags change here; the fullscreen
     * field is set in onConfigurationChanged.
     */
    void updateLayoutForOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            controllerLayout.setVisibility(View.VISIBLE);
            getTitle().setVisibility(View.VISIBLE);
            ScreenUtils.exitFullScreen(getActivity());
        } else {
            getTitle().setVisibility(View.GONE);
            controllerLayout.setVisibility(View.GONE);
            ScreenUtils.setFullScreen(getActivity());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the show/hide cycle in the visible state and arms the default timeouts through
        // showToolbars.
        showToolbars();
    }

    /**
     * toolbarsVisible becomes true even when not fullscreen and every bar stays hidden. The next
     * onWindowSelected call then hides rather than shows.
     */
    private void showToolbars() {
        toolbarsVisible = true;
        if (fullscreen) {
            topToolbarLayout.setVisibility(View.VISIBLE);
            rightToolbarLayout.setVisibility(View.VISIBLE);
            PlayerSource playSource = videoView.getPlayerSource(videoView.getSelectedWinID());
            // The instanceof test is false for null, so a window without a source also keeps the
            // left bar hidden.
            leftToolbarLayout.setVisibility(playSource != null && playSource instanceof RecordInfo2 ? View.VISIBLE : View.GONE);
            horizontalToolBar.setVisibility(View.VISIBLE);
        } else {
            topToolbarLayout.setVisibility(View.GONE);
            rightToolbarLayout.setVisibility(View.GONE);
            leftToolbarLayout.setVisibility(View.GONE);
            horizontalToolBar.setVisibility(View.GONE);
        }

        // Each show re-arms the timeouts on the fragment's handler.
        PlayUtils.scheduleDefaultTimeouts(getHandler());

    }

    /**
     * Only the landscape bars are hidden; the vertical toolbar is left as it is.
     */
    private void hideToolbars() {
        toolbarsVisible = false;
        topToolbarLayout.setVisibility(View.GONE);
        rightToolbarLayout.setVisibility(View.GONE);
        leftToolbarLayout.setVisibility(View.GONE);
        horizontalToolBar.setVisibility(View.GONE);
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        // No presenter is supplied for this screen.
        return null;
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        final int what = msg.what;
        switch (what){
            case 11:
                if (videoView.isRecording(getCurrentWindowId())) {
                    toast(R.string.play_record_no_drag_while_recordings);
                }
            break;
            case 8192:
                hideToolbars();
                break;
            case 8193:
                if (thumbImageView.isThumbVisible()) {
                    thumbImageView.hideThumb();
                }
            break;

        }
    }

    @Override
    protected CommonTitle createTitleBar(View root) {
        return (CommonTitle) root.findViewById(R.id.common_title);
    }

    @Override
    protected LCVideoView createVideoView(View root) {
        return (LCVideoView) root.findViewById(R.id.video_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);
        // onConfigurationChanged fires only on later rotations, so the starting orientation must
        // be applied here, after the base class has created the views.
        updateLayoutForOrientation(getResources().getConfiguration());
        return ret;
    }


    @Override
    public void onDestroyView() {
        // Playback is stopped only while window 0 is playing or paused, and before super tears the
        // views down.
        PlayState playState = videoView.getPlayState(getCurrentWindowId());
        if (playState == PlayState.PLAYING || playState == PlayState.PAUSE) {
            videoView.stopAt(getCurrentWindowId());
        }
        super.onDestroyView();
    }

    @Override
    public void onSeekEnd(PlaybackControl playBackControl, int currentTime) {
        ProviderFactory.getStatisticsProvider().onEvent("C03_playBack_playSlider","C03_playBack_playSlider");
        // The bar that was not dragged is synced. For example, a drag on horizontalToolBar ends
        // here with playBackControl equal to it, so verticalToolBar.setProgress(currentTime) runs.
        if (!verticalToolBar.equals(playBackControl)) {
            verticalToolBar.setProgress(currentTime);
        } else {
            horizontalToolBar.setProgress(currentTime);
        }
        // Default timeouts resume once the drag ends; onSeekStart had switched them.
        PlayUtils.scheduleDefaultTimeouts(getHandler());
    }

    /**
     * The screen uses a single window: every window-id check in this class compares against this
     * 0.
     */
    int getCurrentWindowId(){
        return 0;
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView videoView1) {
        // The cover controller reports to this fragment and is built with controls, loading
        // indicator and dynamic cover turned off.
        return new PlaybackController2(videoView1, this, null, new PlayConfig.Builder()
                .setShowControls(false)
                .setShowLoading(false)
                .setDynamicCover(false)
                .setActivity(getActivity()).build());
    }

    @Override
    protected void setupVideoView(LCVideoView videoView1) {
        // The window is maximized before freeze mode is set, which would block it.
        videoView1.maximizeOrResume();
        videoView1.setFreezeMode(true);
        videoView1.addWindowListener(this);
        videoView1.setCoverViewAdapter(getPlayerController());
    }


    @Override
    public void onTouchDown(PlaybackControl playControl) {
        Handler handler = getHandler();
        if(handler != null){
            // Removing before sending leaves at most one pending message 11, even after repeated
            // touches.
            handler.removeMessages(11);
            handler.sendEmptyMessage(11);
        }
        PlayUtils.scheduleDefaultTimeouts(getHandler());
    }

    @Override
    public void onSeekStart(PlaybackControl playBackControl) {
        // While the user drags, timeouts are scheduled with false; onSeekEnd restores the
        // defaults.
        PlayUtils.scheduleTimeouts(getHandler(), false);
    }

    @Override
    public void onStartTimeChanged(PlaybackControl playBackControl, String startTime) {

    }

    @Override
    public void onEndTimeChanged(PlaybackControl playBackControl, String endTime) {

    }

    @Override
    public void onProgressUpdated(PlaybackControl playBackControl, int progress) {
    }

    @Override
    public void onWindowSelected(int windowID, float scale, float scale2) {
        // Taps on other windows are ignored; a tap on window 0 flips the overlay bars.
        if(windowID == getCurrentWindowId()) {
            if (toolbarsVisible) {
                hideToolbars();
            } else {
                showToolbars();
            }
        }
    }


    @Override
    public void onRecordFailed(final int windowID) {
        // Record failures show a toast with the failure icon, whatever the window.
        toastWithImg(videoView.getResources().getString(R.string.play_module_media_play_record_failed), R.drawable.play_module_toast_failed_icon);
    }

    @Override
    public void onSnapFailed(int windowID) {
        toast(R.string.play_module_media_play_capture_failed);

    }

    @Override
    public void onSoundChanged(int windowID) {
        // Sound state is mirrored to both bars as 1 for open and 0 for closed.
        if(windowID == getCurrentWindowId()) {
            verticalToolBar.setSound(videoView.isSoundOpened(windowID) ? 1 : 0);
            horizontalToolBar.setSound(videoView.isSoundOpened(windowID) ? 1 : 0);
        }
    }

    @Override
    public void onSnapSuccess(int windowID) {
        // The shade is shown for every snapshot, but only the selected window loads a thumbnail
        // and plays the capture sound.
        this.showDefaultShade();
        if(windowID == videoView.getSelectedWinID()) {
            String thumbPath = videoView.getStringProperty(windowID, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            int screenScaleRatio = 0;
            if (videoView.isMaximized()) {
                // A maximized view passes 5 to loadThumb; otherwise the window's position is
                // passed.
                screenScaleRatio = 5;
            } else {
                screenScaleRatio = videoView.getWindowPosByWinID(windowID);
            }
            if (thumbImageView != null) {
                thumbImageView.loadThumb(thumbPath, videoView, screenScaleRatio);
            }
            getCaptureSoundPlayer().playSound(0, 0);
            // The saved image is handed to MediaScannerConnection so that it is indexed by the
            // media store.
            MediaScannerConnection.scanFile(getActivity(), new String[]{thumbPath}, null, null);
            PlayUtils.schedulePlayTimeout(getHandler());

        }
    }

    @Override
    public void onPlayerBegin(int windowID) {
        // Playing enables play, picture, record and seeking on both bars. These stay disabled from
        // initPlaybackViews until this runs.
        if(windowID == getCurrentWindowId()) {
            verticalToolBar.setPlay(true);
            verticalToolBar.setPlayEnabled(true);

            verticalToolBar.setRecordProgressBarTouchable(true);

            horizontalToolBar.setPlay(true);
            horizontalToolBar.setPlayEnabled(true);
            horizontalToolBar.setPictureEnabled(true);
            horizontalToolBar.setRecordProgressBarTouchable(true);
            horizontalToolBar.setRecordEnabled(true);

            PlayerSource playSource = videoView.getPlayerSource(getCurrentWindowId());
            if(playSource != null) {
               // A RecordFileInfo source whose channel reports the AudioEncodeOff ability gets
               // sound forced off and disabled. Every other source gets sound enabled and shows
               // the player's state. With a null source, the sound flags are left unchanged.
               if (playSource instanceof RecordFileInfo
                       && !isAudioAllowed((UniChannelInfo)videoView.getExtra(windowID, "channelInfo"))) {
                    verticalToolBar.setSound(0);
                    verticalToolBar.setSoundEnabled(false);
                    horizontalToolBar.setSound(0);
                    horizontalToolBar.setSoundEnabled(false);
               } else {
                    verticalToolBar.setSoundEnabled(true);
                    verticalToolBar.setSound(videoView.isSoundOpened(windowID) ? 1 : 0);
                    horizontalToolBar.setSoundEnabled(true);
                    horizontalToolBar.setSound(videoView.isSoundOpened(windowID) ? 1 : 0);
               }
            }
        }
    }

    /**
     * A missing channel info counts as allowing audio.
     */
    private boolean isAudioAllowed(UniChannelInfo m_channelInfo) {
        return m_channelInfo == null || !m_channelInfo.hasAbility("AudioEncodeOff");
    }

    @Override
    public void onToolBarClick(View view, int id) {
        // Any toolbar click re-arms the timeouts. Id 3 toggles sound, id 2 switches to landscape,
        // and other ids do nothing further.
        PlayUtils.scheduleDefaultTimeouts(getHandler());
        if (id == 3) {
            toggleSound();
        } else if(id == 2) {
            switchToLandscape();
        }
    }

    private void toggleSound() {
        int current = getCurrentWindowId();
        // Sound on window 0 is flipped according to the player's current state, not the toolbar's.
        if (videoView.isSoundOpened(current)) {
            videoView.closeSound(current);
        } else {
            videoView.openSound(current);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_landscape_lock) {
            toggleLock();
        } else if (id == R.id.iv_landscape_preview_back) {
            // A locked orientation is unlocked first, keeping the lock button's selection in step,
            // before portrait is requested.
            if (isOrientationLocked()) {
                toggleLock();
            }
            switchToPortrait();
        }

        PlayUtils.scheduleDefaultTimeouts(getHandler());
    }

    private void toggleLock() {
        // Both lines read the old lock state before the setter flips it. If locked, the button
        // becomes unselected and the lock is cleared.
        lockButton.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    @Override
    public boolean onBackPressed() {
        // A showing encrypt-input dialog is dismissed and the press consumed. A detached fragment
        // returns false. In landscape the screen unlocks if needed and returns to portrait,
        // consuming the press. Otherwise the base class decides.
        boolean result = true;
        if (PlayUtils.isEncryptInputDialogShowing(getActivity())) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
        } else if (!isAdded()) {
            result = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isOrientationLocked()) {
                toggleLock();
            }
            switchToPortrait();
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    @Override
    public void onThumbClick(int winId) {
        // openLocalFiles receives true only when the thumbnail's id is 101.
        ProviderFactory.getAPPProvider().openLocalFiles(101 == winId);
    }
}
