/*
 * Lets the user edit a grid of motion-detection regions drawn over a live video window, then save
 * it. Two presenters share the work. mvpPresenter is the region presenter built in
 * onPlayStateChanged during initialize, and it loads, tracks changes to and saves the grid.
 * getPresenter() returns the ChannelPlayPresenter from createPresenter; cast to PlaybackView, it
 * drives playback, passwords and camera state on videoView. The grid overlay and its four buttons
 * become visible only through showRegion, and only while window 0 reports PLAYING. The grid is
 * also kept as the "motionRegion" extra on window 0, so a later onPlayerBegin can restore it.
 */
package com.mm.android.playmodule.previewsetting.p_motionarea;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.PlaybackListener;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplay.ChannelPlayPresenter;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.player.PlaybackView;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.previewsetting.contract.PreviewSettingContract.PreviewSettingPresenter;
import com.mm.android.playmodule.previewsetting.contract.PreviewSettingContract.PreviewSettingView;
import com.mm.android.playmodule.previewsetting.presenter.MotionRegionSettingPresenter;
import com.mm.android.playmodule.previewsetting.views.MotionAreaView;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * The type parameter bounds mvpPresenter. The fragment listens for its own button clicks, password
 * dialog results, player window callbacks and grid edits from MotionAreaView.
 */
public class MotionAreaSettingFragment<T extends PreviewSettingPresenter> extends
        MediaPlayBaseFragment<T> implements View.OnClickListener,
        VideoEncryptInputDialog.OnPasswordInputListener, VideoViewHost, PreviewSettingView,
        MotionAreaView.OnAreaChangedListener {
    /**
     * Puts both IDs into the arguments bundle, which initialize later hands to
     * mvpPresenter.initWithArguments. The fragment is created as a raw type.
     */
    public static MotionAreaSettingFragment newInstance(String deviceId, String channelId) {
        Bundle arguments = new Bundle();
        arguments.putString("channel_id", channelId);
        arguments.putString("device_id", deviceId);
        MotionAreaSettingFragment fragment = new MotionAreaSettingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    protected Button saveButton;
    protected TextView clearButton;
    protected TextView reverseButton;
    protected TextView wipeButton;
    protected MotionAreaView motionAreaView;
    /**
     * When false, onClick ignores every button, including back. Only setEditable changes it; a
     * hardware back press still goes through onCancelClick.
     */
    protected boolean interactive = true;

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            // The window index comes in arg1. The video view is rebound in every case, but a
            // replay starts only if that window is PLAYING and obj is not the string
            // "RECEIVE_CAMERA_OPEN_NOTIFY". obj must be a String or null, or the cast throws.
            case 12291:
                final int windowIndex = msg.arg1;
                boolean shouldRetry = (videoView.getPlayState(windowIndex) == PlayState.PLAYING)
                        && !"RECEIVE_CAMERA_OPEN_NOTIFY".equals((String) msg.obj);
                ((PlaybackView) getPresenter()).bindVideoView(videoView);
                if (shouldRetry) {
                    onReplayClick(windowIndex);
                }
                break;
            // Message 12292 hides the grid overlay and its buttons.
            case 12292:
                onDownloadClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMessageReceived(String path) {
        ((PlaybackView) getPresenter()).setVideoUrl(videoView, path);
    }

    /**
     * path and fileName are not used; this only re-prompts for the encryption key, with the same
     * false flag that onResume uses.
     */
    @Override
    protected void onFileSaved(String path, String fileName) {
        ((PlaybackView) getPresenter()).promptEncryptKey(videoView, false, this);
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView lcVideoView) {
        // Built with controls and the loading indicator disabled, so the grid overlay is the only
        // layer drawn over the window.
        return new SmartPlayAdapter(lcVideoView, this, null,
                new PlayConfig.Builder().setShowControls(false).setShowLoading(false)
                        .setActivity(getActivity()).build());
    }

    @Override
    protected void initViews(View contentView) {
        // Views are bound and hidden first, so the overlay and buttons exist before any data from
        // loadData reaches showRegion.
        bindViews(contentView);
        mvpPresenter.loadData();
    }

    @Override
    protected CommonTitle createTitleBar(View view) {
        // No title bar is created; the layout's own back button is wired up in bindViews.
        return null;
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_motion_area_setting, null);
    }

    @Override
    protected LCVideoView createVideoView(View contentView) {
        return contentView.findViewById(R.id.motion_area_setting_play_view);
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        // The simple class name is passed to the playback presenter as a tag.
        return new ChannelPlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    public PlaybackListener getPlayer() {
        return getPlayerController();
    }

    @Override
    protected void setupVideoView(LCVideoView lcVideoView) {
        // Registers this fragment for the window callbacks handled below, such as onPlayerBegin,
        // onPlayerStopped and onAuthFailed.
        lcVideoView.setNeedRefreshAllCellWindowLayout(false);
        ((PlaybackView) getPresenter()).attachVideoListener(lcVideoView, this, true, true);
    }

    public void onPlayStateChanged() {
        // Called from initialize. Each call replaces mvpPresenter with a new region presenter, so
        // any earlier presenter state is dropped. The cast to T is unchecked.
        mvpPresenter = (T) new MotionRegionSettingPresenter<>(this);
    }

    @Override
    protected void initialize() {
        onPlayStateChanged();
        // The presenter must exist before it can read the arguments.
        mvpPresenter.initWithArguments(getArguments());
    }

    @Override
    public void closeView() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showRegion(byte[][] data) {
        // Null data is ignored. The column count is taken from the first row, so all rows are
        // assumed to be the same length, and an empty outer array would fail at data[0]. For
        // example, 18 rows of 22 bytes give setGridSize(18, 22).
        if (data == null) return;
        // Kept on the window so that onPlayerBegin can restore the same grid.
        videoView.setExtra(getRegionIndex(), "motionRegion", data);
        motionAreaView.setGridSize(data.length, data[0].length);
        motionAreaView.setAreas(data);
        // If the window is not playing, the grid is stored but kept hidden until a later
        // onPlayerBegin shows it.
        if (videoView.getPlayState(getRegionIndex()) == PlayState.PLAYING) {
            motionAreaView.setVisibility(View.VISIBLE);
            UiUtils.setVisibility(
                    View.VISIBLE, saveButton, clearButton, reverseButton, wipeButton);
        } else {
            onDownloadClick();
        }
    }

    /**
     * Hides the overlay and all four buttons. It is called from bindViews, from showRegion when
     * the window is not playing, from onPlayerStopped, from onPlayerBegin when no grid is stored,
     * and for message 12292.
     */
    public void onDownloadClick() {
        motionAreaView.setVisibility(View.GONE);
        UiUtils.setVisibility(View.GONE, saveButton, clearButton, reverseButton, wipeButton);
    }

    @Override
    public byte[][] getRegionData() {
        return motionAreaView.getAreas();
    }

    @Override
    public void setEditable(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    public void onCameraAdded(int position) {
        // Starts talk through checkStorageAvailable once device and channel info are both loaded.
        checkStorageAvailable();
    }

    public int getRegionIndex() {
        // The screen uses a single window, so every region extra and every stop call targets index
        // 0.
        return 0;
    }

    @Override
    public void onPlayerStopped(int position) {
        onDownloadClick();
    }

    @Override
    public void onPlayerBegin(int position) {
        // Assumes the source implements both DeviceSource and Encryptable, or a cast throws. Its
        // serial and password are recorded with the device provider.
        PlayerSource playerSource = videoView.getPlayerSource(position);
        if (playerSource != null) {
            ProviderFactory.getDeviceProvider().setDevicePassword(
                    ((DeviceSource) playerSource).getDeviceSn(),
                    ((Encryptable) playerSource).getPassword());
        }
        // Clears the password-error state set by onAuthFailed.
        videoView.setBoolExtra(position, "lc.player.property.RTSP_AUTH_FAILED", false);
        videoView.setBoolExtra(position, "lc.player.property.CAN_PLAY", true);
        // A playback that has started no longer needs the password dialog for this window.
        PlayUtils.dismissEncryptInputDialog(getActivity(),
                position);
        // The grid is stored by showRegion or onPause. If one is stored, it is shown without
        // reloading; otherwise the overlay stays hidden and the presenter loads it again, which
        // reaches showRegion.
        byte[][] data =
                (byte[][]) videoView.getExtra(position, "motionRegion");
        if (data != null) {
            showRegion(data);
        } else {
            onDownloadClick();
            mvpPresenter.loadData();
        }
    }

    @Override
    public void onAuthFailed(int position, boolean visibility) {
        // The visibility flag is stored on the window and also controls whether the password error
        // tip is shown.
        videoView.setBoolExtra(position, "lc.player.property.RTSP_AUTH_FAILED", visibility);
        PlayUtils.showPasswordErrorTip(getActivity(), position, visibility);
    }

    @Override
    public void onPlayerError(int position, String activityType, int errorCode) {
        PlayUtils.dismissEncryptInputDialog(getActivity(), position);
    }

    private void checkStorageAvailable() {
        // Does nothing until both infos are loaded; onCameraAdded and onActivityCreated both rely
        // on this check.
        if (mvpPresenter.getDeviceInfo() != null && mvpPresenter.getChannelInfo() != null) {
            ((PlaybackView) getPresenter()).
                    startTalk(mvpPresenter.getChannelInfo(),
                            mvpPresenter.getDeviceInfo(), videoView);
        }
    }

    private void bindViews(View view) {
        motionAreaView =
                (MotionAreaView) view.findViewById(R.id.motion_area_setting_motion_area_view);
        // Dragging animation is off, and grid edits are reported back through onAreasChanged.
        motionAreaView.setDraggingAnimation(false);
        motionAreaView.setMotionAreaChangedListener(this);
        view.findViewById(R.id.motion_area_setting_back_btn)
                .setOnClickListener(this);
        saveButton = (Button) view.findViewById(R.id.motion_area_setting_save_btn);
        saveButton.setOnClickListener(this);
        // Save starts disabled. Inverting, a confirmed clear and onAreasChanged enable it.
        UiUtils.setEnabledWithAnimation(
                false, saveButton);
        clearButton = (TextView) view.findViewById(R.id.motion_area_setting_clear_btn);
        clearButton.setOnClickListener(this);
        reverseButton = (TextView) view.findViewById(R.id.motion_area_setting_reverse_btn);
        reverseButton.setOnClickListener(this);
        wipeButton = (TextView) view.findViewById(R.id.motion_area_setting_wipe_btn);
        wipeButton.setOnClickListener(this);
        // The overlay starts hidden until region data arrives while the window is playing.
        onDownloadClick();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts talk if the infos are ready, forces full screen and landscape, resets playback
        // and then stops talk. Unlike checkStorageAvailable, the stopTalk call does not check that
        // the infos are loaded.
        checkStorageAvailable();
        ScreenUtils.setFullScreen(getActivity());
        applyOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((PlaybackView) getPresenter()).reset();
        ((PlaybackView) getPresenter())
                .stopTalk(mvpPresenter.getChannelInfo(),
                        mvpPresenter.getDeviceInfo(), videoView);
    }

    @Override
    public void onResume() {
        ((PlaybackView) getPresenter()).promptEncryptKey(videoView, false, this);
        // The key prompt runs before super.onResume.
        super.onResume();
    }

    @Override
    public void onPause() {
        // Playback stops first, then the current grid is stored on the window. A later
        // onPlayerBegin then shows the user's unsaved edits, not the last loaded grid.
        videoView.stopAt(getRegionIndex());
        videoView.setExtra(getRegionIndex(), "motionRegion",
                motionAreaView.getAreas());
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // super.onBackPressed runs only when onCancelClick does not consume the press.
        return onCancelClick() || super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (!interactive) return;
        int id = view.getId();
        if (id == R.id.motion_area_setting_back_btn) {
            // With unsaved changes, back asks for confirmation; otherwise the activity finishes at
            // once.
            if (mvpPresenter.isRegionChanged()) {
                confirmExit();
            } else {
                closeView();
            }
        } else if (id == R.id.motion_area_setting_save_btn) {
            mvpPresenter.saveRegion();
        } else if (id == R.id.motion_area_setting_clear_btn) {
            confirmClear();
        } else if (id == R.id.motion_area_setting_reverse_btn) {
            // Inverting enables Save at once, with no confirmation, unlike Clear.
            motionAreaView.invertAreas();
            UiUtils.setEnabledWithAnimation(true, saveButton);
        } else if (id == R.id.motion_area_setting_wipe_btn) {
            // Each tap toggles selection, and the icon switches to its highlighted variant while
            // selected.
            view.setSelected(!view.isSelected());
            int wipeTipRes = view.isSelected() ? R.drawable.setting_icon_erase_h :
                    R.drawable.setting_icon_erase;
            wipeButton.setCompoundDrawablesWithIntrinsicBounds(0, wipeTipRes, 0, 0);
            // selected wipe button switches the area view to erase mode
            motionAreaView.setMode(view.isSelected() ? 1 : 0);
        }
    }

    private void confirmExit() {
        // Only the right button closes the screen; the left button has no listener.
        new LCAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.media_play_not_saved_tip))
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(
                        getString(R.string.media_play_exit), new LCAlertDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                                closeView();
                            }
                        }
                )
                .build().show(getChildFragmentManager(), null);
    }

    private void confirmClear() {
        // The grid is cleared only after the user confirms, and Save is then enabled.
        new LCAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.media_play_motion_area_clear_tip))
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(
                        getString(R.string.media_play_clear),
                        new LCAlertDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                                motionAreaView.clearAreas();
                                UiUtils.setEnabledWithAnimation(true, saveButton);
                            }
                        }
                )
                .build().show(getChildFragmentManager(), null);
    }

    @Override
    public void onReplayClick(int windowIndex) {
        // Replay goes through the same path as play.
        onPlayClick(windowIndex);
    }

    /**
     * Passes true here, where onResume and onFileSaved pass false.
     */
    @Override
    public void onPlayClick(int windowIndex) {
        ((PlaybackView) getPresenter()).promptEncryptKey(videoView, true, this);
    }

    /**
     * The lock icon requests a password with false; onAuthRetryClick passes true after the base
     * handling runs.
     */
    @Override
    public void onLockClick(int windowIndex) {
        ((PlaybackView) getPresenter()).requestPassword(this, windowIndex, false);
    }

    @Override
    public void onAuthRetryClick(int windowIndex) {
        super.onAuthRetryClick(windowIndex);
        ((PlaybackView) getPresenter()).requestPassword(this, windowIndex, true);
    }

    @Override
    public void onPasswordCancelled() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    /**
     * Restarts playback on the same window using the typed password and the loaded device and
     * channel info.
     */
    @Override
    public void onPasswordConfirmed(int position, String password) {
        ((PlaybackView) getPresenter())
                .restartPlayback(videoView, position, mvpPresenter.getDeviceInfo(),
                        mvpPresenter.getChannelInfo(),
                        password);
    }

    @Override
    public void onDestroy() {
        // Dismisses any open password dialog before the fragment is destroyed.
        PlayUtils.dismissEncryptInputDialog(getActivity());
        super.onDestroy();
    }

    /**
     * Returns true when the back press is consumed. An open password dialog is closed first.
     * Otherwise exit is confirmed only if the overlay is visible and the grid changed. For
     * example, a hidden overlay with changes returns false, so super.onBackPressed runs.
     */
    public boolean onCancelClick() {
        boolean handled = false;

        if (PlayUtils.isEncryptInputDialogShowing(getActivity())) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
            handled = true;
        } else if (motionAreaView.getVisibility() == View.VISIBLE
                && mvpPresenter.isRegionChanged()) {
            confirmExit();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected IntentFilter createBroadCast() {
        // Only camera close-state changes are received.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored. A missing "CAMERA_CLOSE_STATE" reads as false,
        // and the device ID comes from "sncode".
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())
                && intent.getExtras() != null) {
            boolean cameraCloseState = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
            String deviceId = intent.getStringExtra("sncode");
            ((PlaybackView) getPresenter())
                    .updateCameraCloseState(videoView, getHandler(), mvpPresenter.getChannelInfo(), deviceId,
                            cameraCloseState);
        }
    }

    @Override
    public void onTagClick(int windowIndex, String id) {
        // After the base handling, preview restarts on that window for the given ID.
        super.onTagClick(windowIndex, id);
        ((PlaybackView) getPresenter()).startPreview(videoView, windowIndex, getHandler(),
                mvpPresenter.getChannelInfo(), id);
    }

    @Override
    public void onAreasChanged(byte[][] areas) {
        // Any grid edit enables Save; only bindViews ever disables it.
        UiUtils.setEnabledWithAnimation(true, saveButton);
    }
}
