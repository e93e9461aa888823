/*
 * Plays one channel's live video in window 0, lets the user steer pan and tilt with an on-screen
 * rudder, and submits a linkage setting with a button. initialize reads the arguments that
 * newInstance stored, loads the device and channel from caches, and finishes the host activity if
 * the device, channel or linkage is missing. Playback goes through the presenter, cast to
 * PlaybackView, and player callbacks switch the setting button and rudder on and off. Rudder
 * gestures become PTZ requests, and only the handler of the latest request is kept. A successful
 * linkage submit returns the linkage to the caller with RESULT_OK and finishes the activity.
 */
package com.mm.android.playmodule.previewsetting.p_linkagevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorreno.videoview.Direction;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.PlaybackListener;
import com.lorreno.videoview.PlayerInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.liveplay.ChannelPlayPresenter;
import com.mm.android.playmodule.player.PlaybackView;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class LinkageVideoFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.OnPasswordInputListener, VideoViewHost {
    /**
     * deviceInfo, channelInfo and linkageInfo are assigned in initialize; channelInfo is also
     * replaced by a fresh cache copy in onReplayClick.
     */
    protected UniDeviceInfo               deviceInfo;
    private   UniChannelInfo              channelInfo;
    private   LinkageInfo                 linkageInfo;
    private   Button                      settingButton;
    /**
     * Passed unchanged to setApLinkage when the linkage is submitted.
     */
    private   String                      parentApId, apId;
    private   Rudder                      rudder;

    /**
     * The bundle keys here must match the ones initialize reads. channelId must be a decimal
     * integer string, because initialize parses it with Integer.valueOf. linkageInfo travels as a
     * Serializable.
     */
    public static LinkageVideoFragment newInstance(String uuid, String channelId, LinkageInfo linkageInfo, String apParentId, String apId) {
        LinkageVideoFragment fragment = new LinkageVideoFragment();
        Bundle arg = new Bundle();
        arg.putString("channel_id", channelId);
        arg.putString("device_id", uuid);
        arg.putSerializable("linkage_info", linkageInfo);
        arg.putString("ap_id", apId);
        arg.putString("ap_parent_id", apParentId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void initialize() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            String uuid = bundle.getString("device_id");
            String cn = bundle.getString("channel_id");
            try {
                // A BusinessException is only printed, so the field stays null and the null check
                // below then finishes the activity.
                deviceInfo = (UniDeviceInfo) ProviderFactory.getDHOldDeviceCacheProvider().getDevice(uuid);
                channelInfo = ProviderFactory.getDHOldChannelCacheProvider().findChannel(uuid, Integer.valueOf(cn));
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            linkageInfo = (LinkageInfo) bundle.getSerializable("linkage_info");
            parentApId = bundle.getString("ap_parent_id");
            apId = bundle.getString("ap_id");
            // Any one missing piece ends the screen. With no arguments bundle, nothing is loaded
            // and nothing is finished.
            if (deviceInfo == null || channelInfo == null || linkageInfo == null) {
                if (getActivity() != null) getActivity().finish();
            }
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Message 12291 carries the window index in arg1 and a string in obj. A null obj counts as
        // not opened.
        if (msg.what == 12291) {
            int windowIndex = msg.arg1;
            boolean hasOpen = "RECEIVE_CAMERA_OPEN_NOTIFY".equals((String) msg.obj);
            // A replay is started only when the window still needs to play and the message is not
            // the open notification. The video view is rebound to the presenter in both cases, and
            // before the replay.
            boolean shouldUpdate = videoView.isWindowNeedToPlay(windowIndex)
                    && !hasOpen;
            ((PlaybackView) getPresenter()).bindVideoView(videoView);
            if (shouldUpdate) {
                onReplayClick(windowIndex);
            }
        } else if (msg.what == 12292) {
            // Message 12292 disables only the setting button; the rudder keeps its state.
            settingButton.setEnabled(false);
        }
    }

    @Override
    public void onMessageReceived(String sn) {
        ((PlaybackView) getPresenter()).setVideoUrl(videoView, sn);
    }

    /**
     * Both arguments are ignored; the only effect is a new key prompt with the flag false.
     */
    @Override
    public void onFileSaved(String messageType, String code) {
        ((PlaybackView) getPresenter()).promptEncryptKey(videoView, false, this);
    }

    @Override
    public void initViews(View contentView) {
        findViews(contentView);
    }

    @Override
    protected CommonTitle createTitleBar(View contentView) {
        return (CommonTitle) contentView.findViewById(R.id.common_title);
    }

    @Override
    protected void initTitle(CommonTitle titleBar) {
        titleBar.setTitleLeft(R.drawable.mobile_common_title_back);
        titleBar.setTitleCenter(R.string.media_play_setting_linkage_video);
        super.initTitle(titleBar);
    }

    @Override
    public View inflateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's layout parameters come from the host
        // rather than the parent.
        return inflater.inflate(R.layout.fragment_linkage_video, null);
    }

    @Override
    public LCVideoView createVideoView(View contentView) {
        return (LCVideoView) contentView.findViewById(R.id.video_view);
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        // This fragment is passed as both listener arguments, and the adapter's loading indicator
        // is turned off.
        return new SmartPlayAdapter(videoView, this, this, new PlayConfig.Builder()
                .setShowLoading(false)
                .setActivity(getActivity()).build());
    }

    @Override
    public BasePlayPresenter createPresenter() {
        return new ChannelPlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    public PlaybackListener getPlayer() {
        return getPlayerController();
    }

    /**
     * Handler of the most recent PTZ request. sendPtzCommand cancels and replaces it on each send.
     */
    private BusinessHandler ptzCallback;

    @Override
    public void setupVideoView(LCVideoView videoView) {
        ((PlaybackView) getPresenter()).attachVideoListener(videoView, this, true, true);
    }

    /**
     * The screen has a single play window, so every window operation uses index 0.
     */
    public int getWindowIndex() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter is reset and talk stopped before the rudder is wired. setupRudder and
        // updateRudderVisibility dereference rudder, which findViews assigns.
        super.onActivityCreated(savedInstanceState);

        ((PlaybackView) getPresenter()).reset();
        ((PlaybackView) getPresenter()).stopTalk(channelInfo, deviceInfo, videoView);
        setupRudder();
        updateRudderVisibility();
    }

    private void updateRudderVisibility() {
        final boolean supportPtzOrPt = MediaPlayFuncSupportUtils.supportsPtzOrPt(channelInfo, deviceInfo);
        // INVISIBLE rather than GONE keeps the rudder's space in the layout when PT or PTZ is not
        // supported.
        rudder.setVisibility(supportPtzOrPt ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Direction last sent as a long move, or null when no drag is active.
     */
    private Direction lastDirection;

    private void setupRudder() {
        rudder.setRudderListener(new Rudder.RudderListener() {

            @Override
            public void onTouchStart() {

            }

            @Override
            public void onDirectionChange(Direction direction) {
                // Example: dragging up gives Up with last null, so last becomes Up and a long Move
                // Up is sent. Sliding left sends a long Move Left. Releasing gives null with last
                // Left, so a short Stop Left is sent and last is cleared. Repeating the same
                // direction, or null with no last direction, sends nothing.
                if (direction == null && lastDirection != null) {//Touch Release
                    sendPtzCommand(lastDirection, PtzReqParams.Duration.Short, true);
                    lastDirection = null;
                } else if (direction != lastDirection) {//Direction Change
                    lastDirection = direction;
                    sendPtzCommand(lastDirection, PtzReqParams.Duration.Long, false);
                }
            }

            @Override
            public void onDirectionRelease(Direction direction) {
                // Sends a short move, never a stop, for whatever direction is reported, and leaves
                // lastDirection unchanged.
                sendPtzCommand(direction, PtzReqParams.Duration.Short, false);
            }

            @Override
            public void onTouchEnd() {

            }
        });
    }

    private void sendPtzCommand(Direction direction, PtzReqParams.Duration duration, boolean isStop) {
        // Cancelling the previous handler before replacing it means only the newest request's
        // reply reaches a handler, and that handler ignores the reply.
        if (null != ptzCallback) {
            ptzCallback.cancle();
            ptzCallback = null;
        }
        ptzCallback = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

            }
        };
        // The statistics event is logged even when channelInfo is null and no command goes out.
        ProviderFactory.getStatisticsProvider().onEvent("A04_realPlay_PTZ", "A04_realPlay_PTZ");
        PtzReqParams params = new PtzReqParams(PtzReqParams.Operation.Move, PlayUtils.toPtzDirection(direction));
        params.setDuration(duration);
        // The Move given to the constructor is overwritten here, so the operation depends only on
        // isStop.
        params.setOperation(isStop ? PtzReqParams.Operation.Stop : PtzReqParams.Operation.Move);
        if (null != channelInfo) {
            ProviderFactory.getChannelProvider().controlPtz(channelInfo.getUuid(), params, ptzCallback);
        }
    }

    /**
     * The button and rudder start disabled. Only onPlayerBegin enables them; stop, pause and
     * RTSP auth failure disable them again.
     */
    private void findViews(View view) {
        settingButton = (Button) view.findViewById(R.id.setting_btn);
        settingButton.setEnabled(false);
        settingButton.setOnClickListener(this);
        rudder = (Rudder) view.findViewById(R.id.rudder);
        rudder.setRudderEnabled(false);
    }

    @Override
    public void onResume() {
        ((PlaybackView) getPresenter()).promptEncryptKey(videoView, false, this);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops window 0 before the base class pauses.
        videoView.stopAt(0);
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open password dialog and consumes the press; only without a dialog
        // does it reach the base class.
        if (PlayUtils.isEncryptInputDialogShowing(getActivity())) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /** The window got its camera (ADD_CAMERA_SUCCESS), as the motion area page reads it. */
    @Override
    public void onCameraAdded(int windowIndex) {
        // playPreview shows the default cover instead of playing when the device, channel or
        // window source is missing.
        playPreview();
    }

    @Override
    public void onPlayerStopped(int windowIndex) {
        settingButton.setEnabled(false);
        rudder.setRudderEnabled(false);
    }

    @Override
    public void onAuthFailed(int windowIndex, boolean status) {
        // The auth-failed flag is stored on the window before the tip is shown, and status is
        // passed through to both.
        videoView.setBoolExtra(windowIndex, "lc.player.property.RTSP_AUTH_FAILED", status);
        dissmissProgressDialog();
        PlayUtils.showPasswordErrorTip(getActivity(), windowIndex, status);
        settingButton.setEnabled(false);
    }

    @Override
    public void onPlayerError(int windowIndex, String url, int result) {
        dissmissProgressDialog();
        // Closes only this window's password dialog and leaves the controls as they are.
        PlayUtils.dismissEncryptInputDialog(getActivity(), windowIndex);
    }

    /**
     * Play began (PLAYER_BEGIN). Assumes the window's source is a PlayerInfo. Marks the window
     * playable and stores the password that played before enabling the controls.
     */
    @Override
    public void onPlayerBegin(int windowIndex) {
        PlayerSource playerSource = videoView.getPlayerSource(windowIndex);
        videoView.setBoolExtra(windowIndex, "lc.player.property.CAN_PLAY", true);
        // The password is saved under the device id taken from the player source, not from
        // deviceInfo.
        ProviderFactory.getDeviceProvider().saveDevicePassword(((PlayerInfo) playerSource).getDeviceId(), ((PlayerInfo) playerSource).getPassword());
        PlayUtils.dismissEncryptInputDialog(getActivity(), windowIndex);
        settingButton.setEnabled(true);
        rudder.setRudderEnabled(true);
    }

    @Override
    public void onPlayerFinishedBegin(int windowIndex) {
        // Both controls are disabled until the next onPlayerBegin.
        settingButton.setEnabled(false);
        rudder.setRudderEnabled(false);
    }

    private void playPreview() {
        // Both early returns show the default cover and skip startTalk.
        if (null == channelInfo || null == deviceInfo) {
            showDefaultCover();
            return;
        }
        if (null == videoView.getPlayerSource(getWindowIndex())) {
            showDefaultCover();
            return;
        }
        // Unavailable device or channel with PT/PTZ ability: keep the rudder disabled
        if ((!deviceInfo.isOnline() || MediaPlayFuncSupportUtils.isCameraClosed(channelInfo, deviceInfo)
                || deviceInfo.isShareFrom() && !MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 1))
                && (deviceInfo.isMultiDevice() && deviceInfo.hasAbility("PT") || deviceInfo.hasAbility("PT")
                || channelInfo.hasAbility("PT")
                || deviceInfo.isMultiDevice() && deviceInfo.hasAbility("PTZ") || deviceInfo.hasAbility("PTZ")
                || channelInfo.hasAbility("PTZ"))) {
            // Because && binds tighter than ||, the ability test holds when the device or channel
            // has PT or PTZ, whether or not the device is a multi-device. Example: an offline
            // device whose channel has PTZ disables the rudder; an online, open, unshared device
            // leaves it alone. startTalk runs in either case.
            rudder.setRudderEnabled(false);
        }

        ((PlaybackView) getPresenter()).startTalk(channelInfo, deviceInfo, videoView);
    }

    private void showDefaultCover() {
        // Sets window 0's default cover image, then hides its cover panel.
        playerController.setCoverResource(getWindowIndex(), R.drawable.play_module_common_defaultcover_big);
        playerController.hideCoverPanel(getWindowIndex());
    }

    @Override
    public void onWindowSelected(int windowIndex, float x1, float y1) {
    }

    @Override
    public void onClick(View v) {
        // Only the setting button is handled; other views with this listener are ignored.
        if (v.getId() == R.id.setting_btn) {
            submitLinkage();
        }
    }

    @Override
    public void onReplayClick(int windowIndex) {
        UniChannelInfo channelInfo = null;
        try {
            // this.channelInfo must be non-null here, since its uuid keys the fresh cache lookup.
            channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannel(this.channelInfo.getUuid());
        } catch (BusinessException e) {
            Log.i("32752", "medialinkageVideoFragment->" + e.errorDescription);
        }
        // On an exception or a null result, the old channel is kept and no play starts.
        if (channelInfo != null) {
            this.channelInfo = channelInfo;
            onPlayClick(windowIndex);
        }
    }

    @Override
    public void onPlayClick(int windowIndex) {
        ((PlaybackView) getPresenter()).promptEncryptKey(videoView, true, this);
    }

    @Override
    public void onLockClick(int windowIndex) {
        ((PlaybackView) getPresenter()).requestPassword(this, windowIndex, false);
    }

    @Override
    public void onAuthRetryClick(int windowIndex) {
        // The base retry runs before the password is requested again with the flag true.
        super.onAuthRetryClick(windowIndex);
        ((PlaybackView) getPresenter()).requestPassword(this, windowIndex, true);
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the base class destroys the fragment.
        PlayUtils.dismissEncryptInputDialog(getActivity());
        super.onDestroy();
    }

    @Override
    public void onPasswordCancelled() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    @Override
    public void onPasswordConfirmed(int windowIndex, String password) {
        // The event is logged, then playback restarts with the typed password.
        ProviderFactory.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        ((PlaybackView) getPresenter()).restartPlayback(videoView, windowIndex, deviceInfo, channelInfo, password);
    }

    @Override
    protected IntentFilter createBroadCast() {
        // Only camera close state changes are listened for.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return intentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        Logger2.log("", "!!********onReceive" + intent.getAction());
        // Intents without extras are ignored. A missing CAMERA_CLOSE_STATE reads as false, and a
        // missing sncode as null.
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction()) && intent.getExtras() != null) {
            boolean cameraStateTag = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
            String code = intent.getStringExtra("sncode");
            ((PlaybackView) getPresenter()).updateCameraCloseState(videoView, getHandler(), channelInfo, code,
                    cameraStateTag);
        }
    }

    @Override
    public void onTagClick(int windowIndex, String tagData) {
        // The base handling runs first; then a preview starts with the tag data.
        super.onTagClick(windowIndex, tagData);
        ((PlaybackView) getPresenter()).startPreview(videoView, windowIndex, getHandler(), channelInfo, tagData);
    }

    private void submitLinkage() {
        // Without linkage info there is nothing to submit, so no dialog or request is made.
        if (null == linkageInfo) {
            return;
        }
        ProviderFactory.getStatisticsProvider().onEvent("F09_device_ap_linkage", "F09_device_ap_linkage");
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        // The dialog cannot be cancelled, so it stays until the callback dismisses it.
        setProgressDialogCancelable(false);
        ProviderFactory.getDeviceProvider().setApLinkage(parentApId, apId, linkageInfo, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after the fragment is gone is dropped, and the dialog is
                // not touched.
                if (!isFragmentAlive()) {
                    return;
                }

                dissmissProgressDialog();
                // what 1 carries a boolean in obj. If it is false, the dialog is dismissed and
                // nothing else happens.
                if (msg.what == 1) {
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        toast(R.string.media_play_linkage_success);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The same linkageInfo that was sent is handed back to the caller.
                        bundle.putSerializable("linkage_info", linkageInfo);
                        intent.putExtras(bundle);
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }
                } else {
                    Log.i("TAG", "Error Code:" + String.valueOf(msg.arg1));
                    // Codes 11, 12, 8003 and 3009 get their mapped error text; any other code gets
                    // the generic failure message.
                    if (msg.arg1 == 11 || msg.arg1 == 12) {
                        toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    } else if (msg.arg1 == 8003 || msg.arg1 == 3009) {
                        toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    } else {
                        toast(R.string.media_play_linkage_failed);
                    }
                }
            }
        });
    }
}
