/*
 * Plays back a recording in window 0 of an LCVideoView, with a title bar and a bottom toolbar
 * above and below it. The base fragment inflates the layout, takes the video view and controller
 * from the factory methods here, and then calls setupVideoView and initViews. From then on, player
 * callbacks (onPlayerBegin, onSoundChanged, onSnapSuccess) keep the toolbar and thumbnail in step
 * with the player. Handler messages 8192, 8193 and 11 hide the bars, hide the thumbnail, and warn
 * against dragging while recording. The bottomVisible flag holds whether the bars are shown, so
 * that tapping the window can toggle them.
 */
package com.mm.android.playmodule.corridormode;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.RecordFileInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.CoverView;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.PlaybackController2;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.ui.CorridorPlaybackToolBar;
import com.mm.android.playmodule.ui.PlaybackControl;
import com.mm.android.playmodule.ui.RecordProgressBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.utils.PlayViewUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CorridorPlaybackFragment extends MediaPlayBaseFragment implements CoverView.CoverViewListener, CorridorPlaybackToolBar.PlaybackToolBarListener, RecordProgressBar.ProgressListener, ThumbImageView.ThumbClickListener {

    ImageView checkImage;
    CorridorPlaybackToolBar toolBar;

    ImageView playImage;

    ThumbImageView thumbImage;

    int lastWinId;
    private LinearLayout bottomLayout;
    /**
     * True while the title and bottom bar are visible. Only onDownloadClick and onCancelClick set
     * it, and onWindowSelected reads it to choose which of the two to call.
     */
    private boolean bottomVisible;


    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_module_fragment_corridor_play_back_layout, null);
    }

    @Override
    protected CommonTitle createTitleBar(View contentView) {
        return (CommonTitle) contentView.findViewById(R.id.common_title);
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected LCVideoView createVideoView(View contentView) {
        return (LCVideoView) contentView.findViewById(R.id.video_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with the bars shown. This relies on initPlaybackViews having already assigned
        // bottomLayout.
        onDownloadClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops window 0 only when it is playing or paused. Any other state is left as it is.
        PlayState playState = videoView.getPlayState(getWindowId());
        if (playState == PlayState.PLAYING || playState == PlayState.PAUSE) {
            videoView.stopAt(getWindowId());
        }
        super.onDestroyView();
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        // The cover shows no loading indicator and no controls, and this fragment is passed as the
        // controller's listener.
        return new PlaybackController2(videoView, this, null, new PlayConfig.Builder().setShowLoading(false).setShowControls(false).setDynamicCover(true).setActivity(getActivity()).build());
    }

    @Override
    protected void setupVideoView(LCVideoView videoView) {
        videoView.maximizeOrResume();
        videoView.setFreezeMode(true);
        // Registering this fragment as the window listener is what routes onWindowSelected,
        // onSnapSuccess, onPlayerBegin and the other window callbacks here.
        videoView.addWindowListener(this);
        videoView.setCoverViewAdapter(getPlayerController());
    }

    @Override
    protected void initViews(View contentView) {
        initPlaybackViews(contentView);
    }

    void initPlaybackViews(View contentView) {
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.bottom_layout_ll);
        toolBar = (CorridorPlaybackToolBar) contentView.findViewById(R.id.play_back_bottom_toolbar_layout);

        toolBar.setPlaybackToolBarListener(this);
        toolBar.setRecordProgressBarListener(this);

        thumbImage = (ThumbImageView) contentView.findViewById(R.id.iv_thumb_img);
        // The thumbnail stays hidden until a capture shows it in onSnapSuccess.
        thumbImage.hideThumb();
        thumbImage.setThumbImageOnClickListener(this);

        // Puts the toolbar in its starting state. onPlayerBegin enables play, capture, record and
        // sound once playback has actually begun.
        toolBar.resetToStart();

        checkImage = (ImageView) contentView.findViewById(R.id.image_check);
        // The layout may have no image_check view, so the retry button is optional. When it
        // exists, it starts hidden.
        if (checkImage != null) {
            checkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on retry restarts the hide delay first, so the bars stay up while the
                    // user interacts with them.
                    PlayViewUtils.resetHideDelay(getHandler());
                    onRetryClick();
                }
            });
            checkImage.setVisibility(View.GONE);
        }
    }

    void onRetryClick() {

    }

    @Override
    protected void initTitle(CommonTitle titleBar) {
        super.initTitle(titleBar);
        titleBar.setVisibleBottom(View.GONE);
        titleBar.setTitleLeft(R.drawable.play_module_nav_icon_back_white);
        titleBar.setTextColorCenter(R.color.c43);
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onFileSaved(String fileType, String savedFileUri) {
    }

    @Override
    protected void onMessageReceived(String devSN) {

    }

    /**
     * Despite its name, this only shows the bars. It gives the controller the title height as the
     * top offset of the selected window, and onCancelClick sets that offset back to 0.
     */
    private void onDownloadClick(){
        bottomVisible = true;
        getTitle().setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        PlayViewUtils.resetHideDelay(getHandler());
        playerController.setTopOffset(videoView.getSelectedWinID(), getTitle().getHeight());
    }

    private void onCancelClick() {
        bottomVisible = false;
        getTitle().setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        playerController.setTopOffset(videoView.getSelectedWinID(), 0);
    }

    /**
     * The fragment uses a single window, so every per-window call here goes to window 0.
     */
    int getWindowId() {
        return 0;
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 8192:
                // hide the title and bottom bars
                onCancelClick();
                break;
            case 8193:
                // hide the capture thumbnail
                if (thumbImage.isThumbVisible()) {
                    thumbImage.hideThumb();
                }
                break;
            case 11:
                // Message 11 is posted by onTouchDown on the progress bar. The toast appears only
                // when window 0 is recording, and otherwise the message does nothing.
                if (videoView.isRecording(getWindowId())) {
                    toast(R.string.play_record_no_drag_while_recordings);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onThumbClick(int type) {
        // Passes true only when the thumbnail type is 101, and false for any other type.
        ProviderFactory.getAPPProvider().openLocalFiles(101 == type);
    }

    @Override
    public void onSeekEnd(PlaybackControl view, int progress) {
        if (getActivity() != null) {
            ProviderFactory.getStatisticsProvider().onEvent("C03_playBack_playSlider", "C03_playBack_playSlider");
            // The toolbar is only updated while the fragment is attached to an activity.
            toolBar.setProgress(progress);
            PlayViewUtils.resetHideDelay(getHandler());
        }
    }

    @Override
    public void onTouchDown(PlaybackControl view) {
        Handler handler = getHandler();
        if(null!= handler){
            // Removing any pending message 11 before sending a new one means repeated touch-downs
            // leave at most one queued.
            handler.removeMessages(11);
            handler.sendEmptyMessage(11);
        }
        PlayViewUtils.resetHideDelay(getHandler());
    }

    @Override
    public void onSeekStart(PlaybackControl view) {
        // Auto-hide is switched off while the slider is dragged, so the bars cannot vanish in the
        // middle of a seek.
        PlayViewUtils.setAutoHide(getHandler(), false);
    }

    @Override
    public void onStartTimeChanged(PlaybackControl view, String startTime) {

    }

    @Override
    public void onEndTimeChanged(PlaybackControl view, String endTime) {

    }

    @Override
    public void onProgressUpdated(PlaybackControl view, int progress) {

    }

    @Override
    public void onWindowSelected(int winID, float fScaleX, float fScaleY) {
        // A tap selecting window 0 toggles the bars between shown and hidden.
        if (winID == getWindowId()) {
            // For example, with the bars shown (bottomVisible true), a tap on window 0 hides them,
            // and the next tap shows them again. Taps on other windows are ignored.
            if (bottomVisible) {
                onCancelClick();
            } else {
                onDownloadClick();
            }
        }
    }

    @Override
    public void onRecordFailed(int winID) {
        // The text is read through the video view's resources rather than the activity's.
        String failTxt = videoView.getResources().getString(R.string.play_module_media_play_record_failed);
        toastWithImg(failTxt, R.drawable.play_module_toast_failed_icon);
    }

    @Override
    public void onSnapFailed(int winID) {
        toast(R.string.play_module_media_play_capture_failed);
    }

    @Override
    public void onSoundChanged(int winID) {
        if(winID == getWindowId()){
            // Mirrors the player's actual sound state into the "sound" button rather than assuming
            // the toggle succeeded.
            toolBar.setViewSelected(videoView.isSoundOpened(winID), "sound");
        }
    }

    @Override
    public void onSnapSuccess(int winId) {
        // The shade is shown for any window. The thumbnail, sound and scan steps only run when the
        // capture came from the selected window.
        showDefaultShade();
        if(winId == videoView.getSelectedWinID()){
            String snapPath = videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            // The thumbnail type is 5 whenever the view is maximized. Otherwise it is the window's
            // position; for example, a window at position 2 gives type 2.
            int type = videoView.isMaximized() ? 5 : videoView.getWindowPosByWinID(winId);

            if (thumbImage != null) {
                thumbImage.loadThumb(snapPath, videoView, type);
            }
            getCaptureSoundPlayer().playSound(0, 0);
            // Scanning the new file makes it visible to other media apps right away.
            MediaScannerConnection.scanFile(getActivity(), new String[]{snapPath}, null, null);
            // Queues the delayed hide of the thumbnail, which ends in message 8193 being handled
            // above.
            PlayViewUtils.delayHideThumb(getHandler());
        }

    }
    @Override
    public void onPlayerBegin(int winId) {
        if(winId ==getWindowId()){
            toolBar.setViewSelected(true, "play");
            toolBar.setViewEnabled(true, "play");
            toolBar.setViewEnabled(true, "capture");
            toolBar.setRecordProgressBarTouchable(true);
            toolBar.setViewEnabled(true, "record");
            PlayerSource playerSource = videoView.getPlayerSource(getWindowId());
            if (playerSource != null) {
                // Sound is turned off and disabled only for RecordFileInfo sources whose channel
                // reports AudioEncodeOff. When getPlayerSource returns null, the sound button
                // keeps its previous state.
                if (playerSource instanceof RecordFileInfo && !hasAudioAbility((UniChannelInfo) videoView.getExtra(winId,"channelInfo"))) {
                    toolBar.setViewSelected(false, "sound");
                    toolBar.setViewEnabled(false, "sound");
                } else {
                    toolBar.setViewSelected(videoView.isSoundOpened(winId), "sound");
                    toolBar.setViewEnabled(true, "sound");
                }
            }
        }


    }

    private boolean hasAudioAbility(UniChannelInfo component) {
        // Missing channel info counts as having audio, so a null component returns true.
        return  component == null || !component.hasAbility("AudioEncodeOff");
    }

    @Override
    public void onToolBarAction(View view, String actionTag) {
        PlayViewUtils.resetHideDelay(getHandler());
        // Every toolbar action restarts the hide delay, but only "sound" triggers any action here.
        if (TextUtils.equals(actionTag, "sound")) {
            toggleSound();
        }
    }

    private void toggleSound() {
        int selectId = getWindowId();
        // Chooses open or close from the player's current sound state. The toolbar button itself
        // is updated later, through onSoundChanged.
        if (videoView.isSoundOpened(selectId)) {
            videoView.closeSound(selectId);
        } else {
            videoView.openSound(selectId);
        }
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, back only rotates to portrait and consumes the event. The fragment is left
        // only when back is pressed in portrait.
        if (PlayViewUtils.isLandscape(getActivity())) {
            PlayViewUtils.setPortrait(getActivity());
            return true;
        }
        return super.onBackPressed();
    }
}
