/*
 * Runs an incoming door-call screen: it rings a looping bell, shows live video of the calling
 * channels, and lets the user answer, refuse, hang up, talk or unlock the door through the
 * door-lock provider. Channel ids from the arguments become player entries in onActivityCreated,
 * and each added camera supplies the device serial that every later call action sends. Answering
 * sends an action, then opens two-way talk through TalkController, whose result returns in
 * onTalkResult and sets the per-window TALK_OPENED flag that onResume uses to reopen talk. A
 * 30-second auto-hangup message closes the screen if nothing stops it first. Unlocking needs the
 * button held through a three-step countdown driven by handler messages.
 */
package com.mm.android.playmodule.corridormode;

import android.Manifest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.ChannelInfo2;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.Encryptable;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.SinglePlayActivity;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.fragment.MediaPlayBaseFragment;
import com.mm.android.playmodule.liveplaybackmix.model.StringValue;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.player.PlaybackView;
import com.mm.android.playmodule.player.TalkController;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.liveplay.ChannelPlayPresenter;
import com.mm.android.playmodule.ui.CountNumberImageView;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.channel.ChannelRepository;
import com.mm.android.unifiedapimodule.device.DeviceRepository;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CorridorCallLivePreviewFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.OnPasswordInputListener, TalkController.TalkCallback, VideoViewHost {

    /**
     * Static, so one ringtone player is shared by every instance in the process; stopCallBell
     * releases it and sets it to null, so a second stop does nothing.
     */
    private static MediaPlayer callBellPlayer;
    private CountNumberImageView countNumberView;
    private TextView openLockButton;
    private TextView refuseButton;
    private TextView answerButton;
    private TextView hangUpButton;
    private ImageView talkButton;
    private TextView subTitleView;
    private TextView countTextView;
    private LinearLayout countLayout;
    private String deviceSn;
    /**
     * Each handler is cancelled and replaced before a new request, so a late reply to an older
     * request never reaches the UI.
     */
    private BusinessHandler answerHandler;
    private BusinessHandler openLockHandler;
    /**
     * Action strings passed to sendCallAction for the call's answer, refuse and hang-up steps.
     */
    private final String actionAnswer = "answer";
    private final String actionRefuse = "refuse";
    private final String actionHangup = "hangup";
    /**
     * Handler message ids: the countdown tick for the unlock button and the delayed auto-hangup
     * check.
     */
    private final int msgCountTick = 1298, msgAutoHangup = 1297;
    /**
     * Set only when the answer request succeeds; onPause, onResume and onPlayerStopped touch the
     * talk channel only after this is true.
     */
    private boolean answered = false;
    /**
     * Time of the ACTION_DOWN that started the unlock countdown; the final tick measures the hold
     * against it.
     */
    private long lastPressTime = 0;
    /**
     * Filled in initialize from the fragment arguments and read once by buildPlayerInfos.
     */
    private List<String> channelUuids;
    /**
     * Action codes for dispatchAction, which maps them to resume, playCurPage, play or the
     * password dialog once the network check reports back.
     */
    private final int actionPlay = 0x101;
    private final int actionPauseAll = 0x102;
    private final int actionStop = 0x103;
    private final int actionPreviewOff = 0x104;
    private final int actionPreviewOn = 0x105;

    /**
     * Refreshed by doSelectedAction from the selected window's extras and passed to startTalk to
     * choose the talk mode.
     */
    private UniChannelInfo channelInfo;
    private UniDeviceInfo deviceInfo;

    @Override
    protected void onHandlerMessage(Message msg) {
        // Both messages are posted from this fragment's own handler; any other id is ignored.
        switch (msg.what) {
            case msgCountTick:
                // Ticks only while the countdown label is visible, so hiding it on release stops
                // the chain.
                if (isFragmentAlive() && countTextView != null && countTextView.isShown()) {
                    // Reschedules before changing the text; once the label reads "1" the next tick
                    // is the last. From ACTION_DOWN: the tick at 0 s turns "" into "3", at 1 s "3"
                    // into "2", at 2 s "2" into "1", and at 3 s the "1" branch runs.
                    if(!countTextView.getText().equals("1"))
                        getHandler().sendEmptyMessageDelayed(msgCountTick, 1000);
                    if (countTextView.getText().equals("3"))
                        countTextView.setText("2");
                    else if (countTextView.getText().equals("2"))
                        countTextView.setText("1");
                    else if (countTextView.getText().equals(""))
                        countTextView.setText("3");
                    else if (countTextView.getText().equals("1")) {
                        // The hold time comes from the press timestamp, not from counting ticks.
                        // Releasing early removes the pending tick, so this branch is reached only
                        // while the finger is still down.
                        long curPressTime = System.currentTimeMillis();
                        long deltaPressTime = curPressTime - lastPressTime;
                        countLayout.setVisibility(View.GONE);
                        countNumberView.stopFrameAnimation();
                        // Unlock only once the button has been held through the whole countdown
                        if (deltaPressTime >= 3000) {
                            if (openLockHandler != null) {
                                // Cancels any unlock request still pending so only the newest
                                // reply updates the button and toasts.
                                openLockHandler.cancle();
                                openLockHandler = null;
                            }

                            openLockHandler = new BusinessHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    if (isFragmentAlive()) {
                                        if (openLockButton != null)
                                            openLockButton.setAlpha(1.0f);
                                        dissmissProgressDialog();
                                        // what == 1 carries a Boolean success flag in obj; any
                                        // other what carries an error code in arg1.
                                        if (msg.what == 1)
                                            if ((boolean) msg.obj)
                                                toastInCenter(R.string.play_call_unlock_success);
                                            else
                                                toastInCenter(R.string.play_call_unlock_failed);
                                        else {
                                            // Code 14800 shows the plain unlock-failed text
                                            // instead of the ErrorMessages lookup, and the return
                                            // skips the generic toast.
                                            if (msg.arg1 == 14800) {
                                                toastInCenter(R.string.play_call_unlock_failed);
                                                return;
                                            }
                                            toastInCenter(ErrorMessages.getErrorMessage(msg.arg1));
                                        }
                                    }
                                }
                            };
                            showProgressDialog(R.layout.play_module_common_progressdialog_layout);
                            setProgressDialogCancelable(true);
                            // The reply comes back through openLockHandler, which restores the
                            // button's alpha and dismisses the progress dialog opened just above.
                            ProviderFactory.getDoorLockProvider().openDoor(deviceSn, openLockHandler);
                        }
                    }
                }
                break;
            case msgAutoHangup:
                if(isFragmentAlive()){
                    // Fires 30 s after initialize, or after a failed answer, unless a touch, click
                    // or password prompt removed it; the screen closes only when the selected
                    // window is not shown.
                    if(!videoView.isWindowShown(videoView.getSelectedWinID())){
                        finishActivity();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout inflated here must contain the ids looked up in createTitleBar,
        // createVideoView and initViews.
        return inflater.inflate(R.layout.play_module_fragment_corridor_call_layout, null);
    }

    @Override
    public View getContentView() {
        return super.getContentView();
    }

    @Override
    protected CommonTitle createTitleBar(View contentView) {
        return (CommonTitle) contentView.findViewById(R.id.common_title);
    }

    @Override
    protected LCVideoView createVideoView(View contentView) {
        return (LCVideoView) contentView.findViewById(R.id.video_view);
    }

    @Override
    protected void initTitle(CommonTitle title) {
        super.initTitle(title);
        // Only the title text is set; the zero arguments leave the left and right title slots
        // without resources.
        title.initView(0, 0, R.string.play_module_media_play_live_preview_title);
        title.setVisibleBottom(View.GONE);
        title.setTextColorCenter(R.color.c43);
    }

    @Override
    protected void setupVideoView(LCVideoView videoView) {
        ((PlaybackView) getPresenter()).attachVideoListener(videoView, this, true, true);
    }

    @Override
    protected void initViews(View contentView) {
        countNumberView = (CountNumberImageView) contentView.findViewById(R.id.iv_count_number);
        openLockButton = (TextView) contentView.findViewById(R.id.open_lock);
        refuseButton = (TextView) contentView.findViewById(R.id.refuse);
        answerButton = (TextView) contentView.findViewById(R.id.answer);
        hangUpButton = (TextView) contentView.findViewById(R.id.hang_up);
        talkButton = (ImageView) contentView.findViewById(R.id.open_talk);
        subTitleView = (TextView) contentView.findViewById(R.id.sub_title);
        countLayout = (LinearLayout) contentView.findViewById(R.id.rl_count_view);
        // The countdown stays hidden until the unlock button is pressed.
        countLayout.setVisibility(View.GONE);
        countTextView = (TextView) contentView.findViewById(R.id.tv_count_number);

        openLockButton.setOnClickListener(this);
        // The touch listener drives the hold-to-unlock countdown on its own; openLockButton also
        // has a click listener, but onClick has no branch for its id.
        openLockButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every press stops the ringtone and cancels auto-hangup, even a press ignored
                // because a countdown is already running.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    stopCallBell();
                    if (getHandler() != null) {
                        getHandler().removeMessages(msgAutoHangup);
                    }
                    // A press while the countdown animation is showing is consumed, so the running
                    // countdown is not restarted.
                    if (countNumberView.isShown())
                        return true;
                    else {
                        openLockButton.setAlpha(0.3f);
                        lastPressTime = System.currentTimeMillis();
                        countLayout.setVisibility(View.VISIBLE);
                        countNumberView.startFrameAnimation();
                        // The empty text is the starting state the first tick turns into "3".
                        countTextView.setText("");
                        // Removes any stale tick before posting a fresh one, so two chains never
                        // run together.
                        getHandler().removeMessages(msgCountTick);
                        getHandler().sendEmptyMessage(msgCountTick);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release or cancel resets the countdown. Returning true consumes the event,
                    // so the view's own touch handling never sees the release.
                    openLockButton.setAlpha(1.0f);
                    getHandler().removeMessages(msgCountTick);
                    countTextView.setText("");
                    countLayout.setVisibility(View.GONE);
                    countNumberView.stopFrameAnimation();
                    return true;
                }
                return false;
            }
        });
        refuseButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        hangUpButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);

        subTitleView.setText(R.string.play_call_bell_calling);
    }


    /**
     * Sends the answer action. The reply decides whether the screen switches to in-call mode and
     * opens talk, or re-arms the 30-second auto-hangup that the answer click removed.
     */
    private void answerCall() {
        if (answerHandler != null) {
            answerHandler.cancle();
            answerHandler = null;
        }
        answerHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFragmentAlive()) {
                    // The button is re-enabled on every reply, so the user can try again after a
                    // failure.
                    answerButton.setAlpha(1.0f);
                    answerButton.setEnabled(true);
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        if ((boolean) msg.obj) {
                            // On success the answer and refuse buttons are swapped for hang-up,
                            // talk and unlock.
                            answerButton.setVisibility(View.GONE);
                            refuseButton.setVisibility(View.GONE);
                            hangUpButton.setVisibility(View.VISIBLE);
                            talkButton.setVisibility(View.VISIBLE);
                            openLockButton.setVisibility(View.VISIBLE);
                            subTitleView.setText(R.string.play_call_bell_answering);
                            answered = true;
                            // Talk opens straight after answering; its result arrives in
                            // onTalkResult.
                            resumeTalkAfterAnswer();
                        } else {
                            toastInCenter(R.string.play_call_answer_failed);
                            if (getHandler() != null) {
                                getHandler().removeMessages(msgAutoHangup);
                                // A rejected answer restarts the full 30-second wait, not the time
                                // that was left.
                                getHandler().sendEmptyMessageDelayed(msgAutoHangup, 30 * 1000);
                            }
                        }
                    } else {
                        if (getHandler() != null) {
                            getHandler().removeMessages(msgAutoHangup);
                            getHandler().sendEmptyMessageDelayed(msgAutoHangup, 30 * 1000);
                        }
                        // 14800 and 14801 each map to their own fixed message; other codes go
                        // through ErrorMessages.
                        if (msg.arg1 == 14800) {
                            toastInCenter(R.string.play_call_answer_failed);
                        } else if(msg.arg1 == 14801) {
                            toastInCenter(R.string.play_call_be_answering);
                        } else {
                            toastInCenter(ErrorMessages.getErrorMessage(msg.arg1));
                        }
                    }
                }
            }
        };
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        setProgressDialogCancelable(true);
        // Disabled and dimmed while the request is pending so a second tap cannot send another
        // answer.
        answerButton.setEnabled(false);
        answerButton.setAlpha(0.3f);
        ProviderFactory.getDoorLockProvider().sendCallAction(deviceSn, actionAnswer, answerHandler);
    }

    /**
     * Acts as a toggle on the selected window: when isWindowShown is true for it, talk is closed
     * instead of opened.
     */
    private void openTalk() {
        int winID = videoView.getSelectedWinID();
        if (videoView.isWindowShown(winID)) {
            // Clearing the flag means onResume will not reopen talk after this close.
            videoView.setBoolExtra(winID, "TALK_OPENED", false);
            closeTalk(winID);
            return;
        }

        showProgressDialog(R.layout.play_module_loading_dialog_layout);
        // TALK_OPENED stays false until onTalkResult reports success.
        videoView.setBoolExtra(winID, "TALK_OPENED", false);
        setProgressDialogCancelable(true);
        answerButton.setEnabled(false);

        // All window sound is muted before talk starts, and closeTalk or handleTalkFailure turn it
        // back on.
        videoView.closeSoundAll();
        talkButton.setSelected(false);
        talkButton.setEnabled(false);

        // Registers this fragment as the talk callback for this window; onDestroy detaches it.
        TalkController.getInstance().attach(getActivity(), this, winID);
        // The talk mode comes from the cached device and channel of the last selected window; with
        // no device info the multi-device flag is false.
        videoView.startTalk(winID, (deviceInfo != null ? deviceInfo.isMultiDevice() : false), MediaPlayFuncSupportUtils.supportsAudioTalkV1(channelInfo, deviceInfo), false);
    }

    /**
     * Same start sequence as openTalk without the toggle check, used right after a successful
     * answer.
     */
    private void resumeTalkAfterAnswer() {
        int winID = videoView.getSelectedWinID();
        videoView.setBoolExtra(winID, "TALK_OPENED", false);

        showProgressDialog(R.layout.play_module_loading_dialog_layout);
        setProgressDialogCancelable(true);
        answerButton.setEnabled(false);
        talkButton.setEnabled(false);
        talkButton.setSelected(false);
        videoView.closeSoundAll();

        TalkController.getInstance().attach(getActivity(), this, winID);
        videoView.startTalk(winID, (deviceInfo != null ? deviceInfo.isMultiDevice() : false), MediaPlayFuncSupportUtils.supportsAudioTalkV1(channelInfo, deviceInfo), false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Fast repeat clicks are dropped. Every accepted click stops the ringtone and cancels
        // auto-hangup first.
        if (!UiUtils.isFastClick()) {
            stopCallBell();
            if (getHandler() != null) {
                getHandler().removeMessages(msgAutoHangup);
            }
            if (viewId == R.id.hang_up) {
                // Hang-up and refuse pass a null handler, so no reply is awaited before the
                // activity finishes.
                ProviderFactory.getDoorLockProvider().sendCallAction(deviceSn, actionHangup, null);
                LCSDK_Talk.stopSampleAudio();
                finishActivity();
            } else if (viewId == R.id.refuse) {
                ProviderFactory.getDoorLockProvider().sendCallAction(deviceSn, actionRefuse, null);
                finishActivity();
            } else if (viewId == R.id.answer) {
                // Answering and talking both need the microphone; only the granted path is
                // handled, so a denial leaves the screen as it was.
                helper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        answerCall();
                    }
                });
            } else if (viewId == R.id.open_talk) {
                helper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openTalk();
                    }
                });
            }
        }
    }

    private void playCallBell() {
        // prepareCallBell releases any earlier player first, so repeated calls never leave two
        // ringtones playing.
        prepareCallBell();
        callBellPlayer.start();
    }

    private void stopCallBell() {
        if (callBellPlayer != null) {
            callBellPlayer.stop();
            callBellPlayer.release();
            callBellPlayer = null;
        }
    }

    /**
     * Ends talk on one window: closes the stream, reports its data use, restores sound, resets the
     * talk button and shows a toast. TALK_OPENED is left as it was, which lets onResume reopen
     * talk after onPause closed it.
     */
    private void closeTalk(int winID) {
        videoView.closeTalk(winID);
        stopRtspTalk(winID);
        videoView.resumeSound();
        talkButton.setSelected(false);

        ((SmartPlayAdapter) playerController).hideP2pTip(winID);
        toastWithImg(getString(R.string.play_module_video_close_talk), R.drawable.play_module_toast_talk_off);
        talkButton.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        // Stops the ringtone and clears the global calling flag that initialize set, so nothing
        // outlives the view.
        getHandler().removeMessages(msgAutoHangup);
        stopCallBell();
        LCConfiguration.isCorridorCalling = false;
        super.onDestroyView();
    }

    @Subscribe
    public void onCallFinishEvent(StringValue value) {
        // Events whose value is SinglePlayActivity's class name are ignored; any other value ends
        // the call as a hang-up would.
        if (!value.getValue().equals(SinglePlayActivity.class.getName())) {
            toast(R.string.play_call_ended);
            ProviderFactory.getDoorLockProvider().sendCallAction(deviceSn, actionHangup, null);
            LCSDK_Talk.stopSampleAudio();
            finishActivity();
        }
    }

    private void prepareCallBell() {
        stopCallBell();
        callBellPlayer = MediaPlayer.create(getContext(), R.raw.play_call_bell);
        // Looping on the music stream, so it rings until stopCallBell is called.
        callBellPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        callBellPlayer.setLooping(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Orientation tracking is turned off for this screen; the cellular dialog callbacks in
        // dispatchAction switch it on and off again.
        stopOrientationTracking();

        ((PlaybackView) getPresenter()).reset();

        // Runs after the views and presenter exist, since it adds channels to videoView.
        buildPlayerInfos();
    }

    /**
     * Turns each channel id into a PlayerInfo and adds them all to the video view in one call.
     * Consecutive channels of the same multi-channel device share one ChannelInfo2 key: ids A and
     * B on multi-channel device X reuse X's key, while C on a single-channel device gets a new
     * key.
     */
    private void buildPlayerInfos() {
        List<PlayerInfo> infos = new ArrayList<>();
        PlayerInfo info;
        ChannelInfo2 key = null;
        String lastDeviceSN = "";
        UniChannelInfo channel = null;
        UniDeviceInfo device = null;
        int index;
        int definition;
        for (String uuid : channelUuids) {
            try {
                ChannelRepository channelRepo = ProviderFactory.getChannelRepository();
                DeviceRepository deviceRepo = ProviderFactory.getDeviceRepository();
                // With a repository missing, the method returns before addChannels, so no channel
                // at all is shown.
                if (channelRepo == null || deviceRepo == null) {
                    toast("ARoute Error!!!");
                    return;
                } else {
                    channel = (UniChannelInfo) channelRepo.getChannel(uuid);
                    if (channel != null)
                        device = (UniDeviceInfo) deviceRepo.getDevice(channel.getDeviceUuid());
                    // A channel or device that cannot be found is skipped, and the reset makes the
                    // next channel build a fresh key.
                    if (channel == null || device == null) {
                        lastDeviceSN = "";
                        key = null;
                        continue;
                    }
                    // Channels of one multi-channel device share the same key
                    ChannelInfo2 deviceKey = key;
                    if (!device.isMultiDevice() || !device.getSnCode().equals(lastDeviceSN)) {
                        // A new key is built when the device is single-channel or its serial
                        // differs from the previous entry's.
                        deviceKey = new ChannelInfo2(device.getSnCode(), channel.getEncrypt() == 1, channel.getDeviceSnCode());
                    }

                    index = channel.getIndex();
                    // Definition depends on the channel and the device brand.
                    definition = PlayUtils.getMediaDefinition(channel, device.getBrand());
                    info = new PlayerInfo(deviceKey, index, definition, channel.getShareState(), device.getAbility());
                    // The talk flag follows the device's TLS setting.
                    info.setTalkActive(device.isTlsEnable());
                    infos.add(info);
                    lastDeviceSN = device.getSnCode();
                    key = deviceKey;
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        videoView.addChannels(infos);
    }

    @Override
    public void onCameraAdded(int index) {
        // Called per window once a source is added; a window with no source is left alone.
        PlayerSource source = videoView.getPlayerSource(index);
        if (source == null)
            return;
        try {
            // Rebuilds the channel id from the source's serial, channel number and share state, so
            // the repositories can be queried again.
            String id = DeviceUtils.buildUuid(((DeviceSource) source).getDeviceSn(), ((DeviceSource) source).getChannel() + "", ((DeviceSource) source).getShareState());
            UniChannelInfo channel = (UniChannelInfo) ProviderFactory.getChannelRepository().getChannel(id);
            if (channel != null) {
                UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceRepository().getDevice(channel.getDeviceUuid());
                if (deviceInfo == null)
                    return;
                // Each door-lock call in this fragment sends this serial, so it comes from the
                // device of the camera most recently added.
                deviceSn = deviceInfo.getSnCode();
                if (source instanceof PlayerInfo) {
                    // Tells the player not to treat the window as offline.
                    videoView.setBoolExtra(index, "OFF_LINE_STATE_IGNORE", true);
                    ((PlaybackView) getPresenter()).startTalk(channel, deviceInfo, videoView);

                    // Only the selected window updates the title and the cached channel and
                    // device.
                    boolean selected = index == videoView.getSelectedWinID();
                    if (selected)
                        doSelectedAction(index, false);
                }
            }
        } catch (BusinessException e) {
            // On a lookup failure the window gets the default cover, and the title is cleared if
            // that window is selected.
            playerController.setCoverResource(index, R.drawable.play_module_common_defaultcover_full);
            if (index == videoView.getSelectedWinID())
                setTitleText("");
            e.printStackTrace();
        }
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        // The casts to PlaybackView elsewhere in this class depend on the presenter made here.
        return new ChannelPlayPresenter(this, this.getClass().getSimpleName());
    }

    @Override
    protected void onMessageReceived(String url) {
        ((PlaybackView) getPresenter()).setVideoUrl(videoView, url);
    }

    @Override
    protected void onFileSaved(String bitmapPath, String videoPath) {
        ((PlaybackView) getPresenter()).setVideoSound(videoView, false);
    }

    @Override
    protected void initialize() {
        // A single CHANNEL_UUID takes priority over CHANNEL_UUID_ARRAY; with neither, the list
        // stays empty and no channel is added.
        channelUuids = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("CHANNEL_UUID")) {
                channelUuids.add(bundle.getString("CHANNEL_UUID"));
            } else if (bundle.containsKey("CHANNEL_UUID_ARRAY")) {
                channelUuids.addAll(bundle.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }
        }

        // Ringing and the 30-second auto-hangup both start as soon as the fragment is initialized.
        playCallBell();
        LCConfiguration.isCorridorCalling = true;
        getHandler().sendEmptyMessageDelayed(msgAutoHangup, 30 * 1000);
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        // Player controls are hidden and only the loading indicator is shown.
        PlayConfig playConfig = new PlayConfig.Builder()
                .setShowControls(false)
                .setShowLoading(true)
                .setActivity(getActivity())
                .build();
        // The SmartPlayAdapter casts elsewhere depend on this being the controller type.
        return new SmartPlayAdapter(videoView, this, this, playConfig);
    }

    /**
     * Registers a network-check callback on the presenter; whichever network-state method it calls
     * decides how the action runs.
     */
    private void dispatchAction(final int action, final int window) {
        ((PlaybackView) getPresenter())
                .setPlaybackListener(new PlayCheckCallback() {
                    @Override
                    public void onWifiConnected() {
                        switch (action) {
                            case actionPlay:
                                videoView.resume(window);
                                break;
                            case actionPauseAll:
                                // actionPauseAll plays the whole current page and actionStop plays
                                // one window, as coded here.
                                videoView.playCurPage();
                                break;
                            case actionStop:
                                videoView.play(window);
                                break;
                            case actionPreviewOff:
                                applyPreview(window, false);
                                break;
                            case actionPreviewOn:
                                applyPreview(window, true);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onBeforeCellularDialog() {
                        stopOrientationTracking();
                    }

                    @Override
                    public void onCellularDialogShown() {
                        // The preview-off action skips rebinding the video view while the cellular
                        // dialog is up.
                        if (action == actionPreviewOff) {
                            return;
                        }

                        ((PlaybackView) getPresenter()).bindVideoView(videoView);
                    }

                    @Override
                    public void onCellularDialogDismissed() {
                        startOrientationTracking();
                    }

                    // After cellular use is allowed only the three play actions run; the preview
                    // actions do nothing here.
                    @Override
                    public void onCellularAllowed() {
                        switch (action) {
                            case actionPlay:
                                videoView.resume(window);
                                break;
                            case actionPauseAll:
                                videoView.playCurPage();
                                break;
                            case actionStop:
                                videoView.play(window);
                                break;
                        }
                        // Clears the global verbose flag once cellular playback is allowed.
                        FlagEvent.verbose = false;
                    }

                    @Override
                    public void onCellularConnected() {
                        switch (action) {
                            case actionPlay:
                                videoView.resume(window);
                                // Play actions on cellular show the mobile-data tip after
                                // starting.
                                toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                                break;
                            case actionPauseAll:
                                videoView.playCurPage();
                                toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                                break;
                            case actionStop:
                                videoView.play(window);
                                toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                                break;
                            case actionPreviewOff:
                                applyPreview(window, false);
                                break;
                            case actionPreviewOn:
                                applyPreview(window, true);
                                break;
                        }
                    }

                    @Override
                    public void onNetworkUnavailable() {
                        // Without a network only actionPlay still resumes; other actions just show
                        // the network error toast.
                        if (action == actionPlay) {
                            videoView.resume(window);
                            toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        } else {
                            toast(R.string.mobile_common_bec_common_network_unusual);
                        }
                    }
                });
    }

    private void applyPreview(int window, boolean select) {
        // The afterAction passed on is always 0.
        setPreviewState(window, 0, select);
    }

    private void setPreviewState(int window, int afterAction, boolean state) {
        if (isFragmentAlive()) {
            // Unlocked shows no lock button; locked shows it.
            if (state)
                playerController.hideLockButton(window);
            else
                playerController.showLockButton(window);

            // A password prompt silences the ringtone and cancels auto-hangup, so the call does
            // not close while the user types.
            stopCallBell();
            if (getHandler() != null) {
                getHandler().removeMessages(msgAutoHangup);
            }
            PlayUtils.showEncryptInputDialog(getActivity(), this, window, state, afterAction);
        }
    }

    @Override
    public void onPasswordCancelled() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    @Override
    public void onPasswordConfirmed(int window, String pwd) {
        ProviderFactory.getStatistics().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        // Restarts playback with the password only when both the channel and device extras exist;
        // otherwise the dialog stays and nothing happens.
        UniChannelInfo info = (UniChannelInfo) videoView.getExtra(window, "channelInfo");
        UniDeviceInfo dev = (UniDeviceInfo) videoView.getExtra(window, "deviceInfo");
        if (info != null && dev != null) {
            ((PlaybackView) getPresenter()).restartPlayback(videoView, window, dev, info, pwd);
        }
    }

    @Override
    public void onWindowSelected(int window, float left, float top) {
        // Always animated; onCameraAdded calls the same routine without animation.
        doSelectedAction(window, true);
    }

    private void doSelectedAction(int winID, boolean animated) {
        // Acts only on the selected window, so updates for other windows leave the cached channel
        // and device alone.
        boolean isSelected = winID == videoView.getSelectedWinID();
        if (isSelected) {
            PlayerSource item = videoView.getPlayerSource(winID);
            Logger2.debug("PlayBackManager_tag", "doSelectedAction: " + item);
            UniChannelInfo info;
            if (item == null) {
                // An empty window clears deviceInfo, so the next startTalk uses its default
                // multi-device flag; channelInfo keeps its old value.
                deviceInfo = null;
                return;
            }

            info = (UniChannelInfo) videoView.getExtra(winID, "channelInfo");
            deviceInfo = (UniDeviceInfo) videoView.getExtra(winID, "deviceInfo");
            channelInfo = info;
            if (info == null || deviceInfo == null)
                return;

            String channelName = info.getName();
            setTitleText(channelName);
        }
    }

    private void setTitleText(String title) {
        getTitle().setTitleTextCenter(title);
    }

    @Override
    public void onResume() {
        int winID = videoView.getSelectedWinID();
        // Plays the current page again when the view says it needs to.
        if (videoView.isCurPageNeedToPlay()) {
            dispatchAction(actionPauseAll, winID);
        }
        if (answered) {
            int selectedWinID = videoView.getSelectedWinID();
            // TALK_OPENED is still true only when talk had succeeded before onPause closed it, so
            // it reopens automatically here.
            if (videoView.getBoolExtra(selectedWinID, "TALK_OPENED")) {
                talkButton.setSelected(false);
                talkButton.setEnabled(false);
                showProgressDialog(R.layout.play_module_loading_dialog_layout);
                setProgressDialogCancelable(true);
                videoView.closeSoundAll();

                TalkController.getInstance().attach(getActivity(), this, selectedWinID);
                videoView.startTalk(selectedWinID, (deviceInfo != null ? deviceInfo.isMultiDevice() : false), MediaPlayFuncSupportUtils.supportsAudioTalkV1(channelInfo, deviceInfo), false);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        stopCallBell();
        // Leaving the screen stops the ringtone and the current page, and closes talk on the
        // selected window when it is shown after answering.
        videoView.stopCurPage();

        if (answered) {
            int winID = -1;
            if (videoView.isWindowShown(videoView.getSelectedWinID()))
                winID = videoView.getSelectedWinID();
            if (winID != -1)
                closeTalk(winID);
        }

        DialogUtils.dismissAll(getActivity());
        super.onPause();
    }

    @Override
    public void onAuthFailed(int window, boolean focused) {
        // For PlayerInfo sources an unfocused failure clears the saved password, and the cover
        // falls back to the channel's background image.
        PlayerSource item = videoView.getPlayerSource(window);
        if (item instanceof PlayerInfo) {
            if (!focused)
                ((Encryptable) item).setPassword("");
            UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(window, "channelInfo");
            String backgroundURL = channelInfo == null ? null : channelInfo.getBackgroudImgURL();
            playerController.setDeviceCoverUrl(window, backgroundURL);
        }
        // Exactly one of RTSP_AUTH_FAILED and VIDEO_KEY_ERROR is set true, chosen by focused.
        videoView.setBoolExtra(window, "lc.player.property.CAN_PLAY", false);
        videoView.setBoolExtra(window, "lc.player.property.RTSP_AUTH_FAILED", focused);
        videoView.setBoolExtra(window, "lc.player.property.VIDEO_KEY_ERROR", !focused);

        VideoEncryptInputDialog mVideoEncryptInputDialog = PlayUtils.findEncryptInputDialog(getActivity());

        // The password-error tip appears only when the visible password dialog belongs to this
        // window.
        if (mVideoEncryptInputDialog != null
                && mVideoEncryptInputDialog.isVisible()
                && window == mVideoEncryptInputDialog.getWindowId()) {

            PlayUtils.showPasswordErrorTip(getActivity(), window, focused);
        }
    }

    @Override
    public void onAuthRetryClick(int window) {
        dispatchAction(actionPreviewOn, window);
    }

    @Override
    public void onPlayerBegin(int focusedWin) {
        // A window that started playing no longer needs its password dialog.
        PlayUtils.dismissEncryptInputDialog(getActivity(), focusedWin);
        PlayerSource source = videoView.getPlayerSource(focusedWin);
        if (source != null) {
            String pwd = ((Encryptable) source).getPassword();
            String deviceSN = ((DeviceSource) source).getDeviceSn();
            if (videoView.getBoolExtra(focusedWin, "lc.player.property.VIDEO_KEY_ERROR")) {
                videoView.setBoolExtra(focusedWin, "lc.player.property.VIDEO_KEY_ERROR", false);
            }
            if (source instanceof PlayerInfo) {
                // A non-empty password that differs from the device serial is saved for later use.
                if (!TextUtils.isEmpty(pwd) && !pwd.equals(deviceSN)) {
                    ProviderFactory.getDeviceProvider().savePassword(deviceSN, pwd);
                }
                videoView.play(focusedWin);

            }
        }
    }

    @Override
    public void onPlayerError(int winID, String tag, int direction) {
        PlayUtils.dismissEncryptInputDialog(getActivity(), winID);
    }

    @Override
    public void onPlayerStopped(int winID) {
        // A stopped window ends any recording, and after answering also ends talk when the window
        // is shown.
        if (videoView.isRecording(winID))
            videoView.stopRecord(winID);

        if (answered) {
            if (videoView.isWindowShown(winID))
                closeTalk(winID);
        }
    }

    private void finishActivity() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onPlayClick(int index) {
        PlayerSource item = videoView.getPlayerSource(index);
        if (item == null || item instanceof PlayerInfo) {
            videoView.setBoolExtra(index, "lc.player.property.STOP_BY_USER", false);
            dispatchAction(actionStop, index);
        }
    }

    @Override
    public void onReplayClick(int index) {
        if ((videoView.getPlayState(index) == PlayState.STOPPED))
            dispatchAction(actionStop, index);
    }

    @Override
    public void onLockClick(int index) {
        dispatchAction(actionPreviewOff, index);
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, so back only closes the password dialog and never leaves the call
        // screen.
        if (PlayUtils.isEncryptInputDialogShowing(getActivity()))
            PlayUtils.dismissEncryptInputDialog(getActivity());
        return true;
    }

    @Override
    public void onDestroy() {
        PlayUtils.dismissEncryptInputDialog(getActivity());

        // Releases the talk callback attached in openTalk, resumeTalkAfterAnswer or onResume.
        TalkController.getInstance().detach();

        super.onDestroy();
    }

    @Override
    public void onDataLength(int winID, int length) {
        // Adds talk bytes per window under "p2pTalk"; stopRtspTalk reports the total.
        PlayUtils.accumulateFlow("p2pTalk", winID, videoView, length);
    }

    public void stopRtspTalk(int winID) {
        PlayUtils.reportFlowStatistics(videoView, winID, "p2pTalk", "rtsp");
    }

    @Override
    public void onTalkResult(int winID, String errorCode, int mode) {
        if (isFragmentAlive()) {
            dissmissProgressDialog();

            UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(winID, "channelInfo");
            UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(winID, "deviceInfo");

            answerButton.setEnabled(true);

            // Talk counts as opened for error "4" in mode 0 or error "0" in mode 3; every other
            // pair is a failure.
            if ((TextUtils.equals(errorCode, "4") && mode == 0) || (TextUtils.equals(errorCode, "0") && mode == 3)) {
                int curStreamMode = LCSDK_Talk.getCurStreamMode();
                // Stream mode 0 shows the P2P tip with true and any other mode with false.
                if (curStreamMode == 0) {
                    ((SmartPlayAdapter) playerController).showP2pTip(winID, true);
                } else {
                    ((SmartPlayAdapter) playerController).showP2pTip(winID, false);
                }

                // A success that arrives after the screen is no longer resumed tears talk down
                // without a toast.
                if (!isResumed()) {
                    handleTalkFailure(winID, errorCode, mode, false);
                    return;
                }
                toastInCenter(videoView.getResources().getString(R.string.play_module_video_open_talk_success));
                PlayUtils.startFlowStatistics(videoView, winID, "p2pTalk");
                // Only the selected window with a PlayerInfo source turns on sound, audio sampling
                // and the selected talk button. Success on any other window leaves the button
                // disabled until the next talk attempt.
                boolean isSelected = winID == videoView.getSelectedWinID();
                if (isSelected) {
                    PlayerSource source = videoView.getPlayerSource(winID);
                    if (source instanceof PlayerInfo) {
                        videoView.setBoolExtra(winID, "TALK_OPENED", true);
                        boolean audioTalkV1 = MediaPlayFuncSupportUtils.supportsAudioTalkV1(channelInfo, deviceInfo);
                        videoView.setTalkState(winID, audioTalkV1, true);

                        LCSDK_Talk.playSound();
                        videoView.setBoolExtra(winID, "TALK_OPENED", true);
                        LCSDK_Talk.startSampleAudio();
                        talkButton.setSelected(true);
                        talkButton.setEnabled(true);
                    }
                }
            } else {
                handleTalkFailure(winID, errorCode, mode, true);
            }
        }
    }

    /**
     * Resets the talk flag and button, then runs the same teardown as closeTalk. With showError,
     * error "7" in mode 0 shows the key-error text and anything else shows the generic talk-failed
     * text.
     */
    private void handleTalkFailure(int winID, String errorCode, int mode, boolean showError) {
        videoView.setBoolExtra(winID, "TALK_OPENED", false);
        talkButton.setEnabled(true);
        talkButton.setSelected(false);
        if (showError) {
            if (TextUtils.equals(errorCode, "7") && mode == 0) {
                this.toastInCenter(this.videoView.getResources().getString(R.string.play_talk_key_error));
            } else {
                this.toastInCenter(this.videoView.getResources().getString(R.string.play_module_video_preview_talk_failed));
            }
        }
        this.videoView.closeTalk(winID);
        this.stopRtspTalk(winID);
        this.videoView.resumeSound();
        ((SmartPlayAdapter)this.playerController).hideP2pTip(winID);
    }
}
