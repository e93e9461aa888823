/*
 * Runs an incoming call screen. On creation it reads one or more channel UUIDs from the arguments,
 * starts a looping ringtone, posts a 30-second timeout that finishes the activity if the selected
 * window is not shown, and loads the channels into the video view. Answering needs RECORD_AUDIO
 * permission, and then either sends an answer action through the door-lock provider and waits for
 * the handler reply, or goes straight to the answering UI. The answering UI stops the current page
 * and asks the video view to start talk, deferring this through mPendingOpen and mPendingFlag
 * while the window is still loading. Talk outcomes arrive in onTalkResult, which either enables
 * the talk buttons or tears the talk down through handleTalkError, while configuration changes
 * swap the portrait and landscape control sets.
 */
package com.mm.android.playmodule.fragment;

import android.Manifest;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.ChannelInfo2;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.Encryptable;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.SinglePlayActivity;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplay.ChannelPlayPresenter;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.player.PlaybackView;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.player.TalkController;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.liveplaybackmix.model.StringValue;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.channel.ChannelRepository;
import com.mm.android.unifiedapimodule.device.DeviceRepository;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment that acts as click listener, password-dialog listener, talk callback and video view
 * host, so the video view, the talk controller and the encrypt dialog all report back into this
 * one object.
 */
public class MediaCallLivePreviewFragment extends MediaPlayBaseFragment implements View.OnClickListener, VideoEncryptInputDialog.OnPasswordInputListener, TalkController.TalkCallback, VideoViewHost {
    /**
     * Filled in initialize from either CHANNEL_UUID (one entry) or CHANNEL_UUID_ARRAY;
     * loadChannels iterates it and setupVideoView checks whether it holds exactly one entry.
     */
    private List<String> mChannelUuids;

    private ImageView mRefuseView;
    private ImageView mAnswerView;
    private TextView mTitleView;
    private ImageView mHangUpView;
    private ImageView mOpenTalkView;

    private UniChannelInfo mChannelInfo;
    private UniDeviceInfo mDeviceInfo;
    /**
     * mPendingOpen is set when startPlayback finds the window still loading or stopped;
     * onPlayerBegin or onPlayerStopped consumes it once and starts talk with the saved
     * mPendingFlag.
     */
    private boolean mPendingOpen;
    private boolean mPendingFlag;
    /**
     * Set in onCameraAdded from the resolved device; until then it is null, and call actions sent
     * to the door-lock provider carry that null.
     */
    private String mDeviceSn;
    /**
     * Derived from the selected window's device in updateSelectedWindow; while it is still null,
     * answering only shows a failure toast and restarts the 30-second timeout.
     */
    private MediaPlayFuncSupportUtils.TalkType mTalkType;
    private ImageView mLandscapeHangUpView;
    private ImageView mLandscapeOpenTalkView;
    private RelativeLayout mLandscapeTitleLayout;
    private ImageView mLandscapeLockView;
    private TextView mLandscapeTitleView;
    /**
     * Holds at most one outstanding answer request: onDownloadClick cancels and drops any previous
     * handler before creating a new one.
     */
    private BusinessHandler mBusinessHandler;
    private TextView mSubTitleView;
    private ImageView mFullScreenView;
    /**
     * Static, so the ringtone player is shared across instances; prepareRingtone releases any
     * existing player first, and stopRingtone nulls the field so repeated stops do nothing.
     */
    private static MediaPlayer s_ringtonePlayer;

    private final String ACTION_ANSWER = "answer";
    private final String ACTION_REFUSE = "refuse";
    private final String ACTION_HANGUP = "hangup";
    /**
     * Message code for the unanswered-call timeout: posted 30 s after initialize, re-posted after
     * each failed answer, and removed on every accepted click.
     */
    private final int WHAT_CALL_TIME_OUT = 1297;
    /**
     * Action codes passed to runPendingAction and mapped to video-view calls inside its
     * PlayCheckCallback.
     */
    private final int ACTION_REALPLAY = 257;
    private final int ACTION_STOP = 258;
    private final int ACTION_RESUME = 259;
    private final int ACTION_OPEN_TALK = 260;
    private final int ACTION_CLOSE_TALK = 261;

    @Override
    protected void onHandlerMessage(Message message) {
        if (message.what == WHAT_CALL_TIME_OUT) {
            if (!isFragmentAlive()) {
                return ;
            }
            // The call was not answered in time
            if (!videoView.isWindowShown(videoView.getSelectedWinID())) {
                finishPage();
            }
        } else if (message.what == 8192) {
            hideTitleBar();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof DataMessageEvent) {
            DataMessageEvent messageEvent = (DataMessageEvent) event;
            if ("event_message_finish_call_page".equals(messageEvent.getCode())) {
                finishPage();
            }
        }
    }

    @Override
    protected View inflateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        return layoutInflater.inflate(R.layout.play_module_fragment_media_call_layout, null);
    }

    @Override
    public View getContentView() {
        return super.getContentView();
    }

    @Override
    protected CommonTitle createTitleBar(View root) {
        // No shared title bar is created; the fragment manages its own portrait title and
        // landscape title layout instead.
        return null;
    }

    @Override
    protected LCVideoView createVideoView(View root) {
        return (LCVideoView) root.findViewById(R.id.video_view);
    }

    @Override
    protected void setupVideoView(LCVideoView player) {
        ((PlaybackView) getPresenter()).attachVideoListener(player, this, true, mChannelUuids.size() == 1);
    }

    @Override
    protected void initViews(View root) {
        // Binds both portrait and landscape control sets; every clickable view routes to onClick,
        // and the subtitle starts with the ringing text until showAnsweringUi replaces it.
        mRefuseView = (ImageView) root.findViewById(R.id.iv_refuse);
        mAnswerView = (ImageView)root.findViewById(R.id.iv_answer);
        mTitleView = (TextView)root.findViewById(R.id.tv_title);
        mLandscapeTitleLayout = (RelativeLayout)root.findViewById(R.id.rl_landscape_title);
        ImageView landscapeTitleBackView = (ImageView)root.findViewById(R.id.iv_landscape_title_back);
        mLandscapeTitleView = (TextView)root.findViewById(R.id.tv_landscape_title);
        mLandscapeLockView = (ImageView)root.findViewById(R.id.iv_landscape_lock);
        mFullScreenView = (ImageView)root.findViewById(R.id.iv_full_screen);
        mHangUpView = (ImageView)root.findViewById(R.id.iv_hang_up);
        mOpenTalkView = (ImageView)root.findViewById(R.id.iv_open_talk);
        mLandscapeHangUpView = (ImageView)root.findViewById(R.id.iv_landscape_hang_up);
        mLandscapeOpenTalkView = (ImageView)root.findViewById(R.id.iv_landscape_open_talk);
        mSubTitleView = (TextView)root.findViewById(R.id.sub_title);

        mLandscapeLockView.setOnClickListener(this);
        mRefuseView.setOnClickListener(this);
        mAnswerView.setOnClickListener(this);
        mHangUpView.setOnClickListener(this);
        mOpenTalkView.setOnClickListener(this);
        mLandscapeHangUpView.setOnClickListener(this);
        mLandscapeOpenTalkView.setOnClickListener(this);
        landscapeTitleBackView.setOnClickListener(this);
        mFullScreenView.setOnClickListener(this);
        mSubTitleView.setText(R.string.play_call_bell_calling);
    }

    /**
     * Answers the call. It shows a progress dialog and dims the answer button to 0.3 alpha. For
     * NORMAL talk type it sends the answer action and waits for mBusinessHandler. For CALL_BY_RTSP
     * and CALL_BY_HTTP it enters the answering UI at once with talk started.
     */
    private void onDownloadClick() {
        // The null check must come before the switch below, because switching on a null enum
        // throws NullPointerException.
        if (mTalkType == null) {
            toastInCenter(R.string.play_call_answer_failed);
            if (getHandler() != null) {
                // Removing before re-posting keeps only one timeout pending and gives the caller
                // another full 30 seconds.
                getHandler().removeMessages(WHAT_CALL_TIME_OUT);
                getHandler().sendEmptyMessageDelayed(WHAT_CALL_TIME_OUT, 30 * 1000);
            }
            return;
        }
        if (mBusinessHandler != null) {
            mBusinessHandler.cancle();
            mBusinessHandler = null;
        }

        mBusinessHandler = new BusinessHandler(){
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is gone, so UI work is skipped in that
                // case.
                if (!isFragmentAlive()) {
                    return ;
                }
                // Every reply restores the answer button and closes the progress dialog before the
                // outcome is examined.
                mAnswerView.setAlpha(1.0f);
                mAnswerView.setEnabled(true);
                dissmissProgressDialog();
                // what == 1 carries a Boolean in obj: true enters the answering UI without
                // starting talk, and false toasts a failure and restarts the timeout. A null obj
                // would throw when unboxed.
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        showAnsweringUi(false);
                    } else {
                        toastInCenter(R.string.play_call_answer_failed);
                        if (getHandler() != null) {
                            getHandler().removeMessages(WHAT_CALL_TIME_OUT);
                            getHandler().sendEmptyMessageDelayed(WHAT_CALL_TIME_OUT, 30 * 1000);
                        }
                    }
                } else {
                    if (getHandler() != null) {
                        getHandler().removeMessages(WHAT_CALL_TIME_OUT);
                        getHandler().sendEmptyMessageDelayed(WHAT_CALL_TIME_OUT, 30 * 1000);
                    }
                    if (msg.arg1 == 14800) {
                        toastInCenter(R.string.play_call_answer_failed);
                    } else if (msg.arg1 == 14801) {
                        toastInCenter(R.string.play_call_be_answering);
                    } else {
                        toastInCenter(ErrorMessages.getMessage(msg.arg1));
                    }
                }
            }
        };

        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        setProgressDialogCancelable(true);

        mAnswerView.setEnabled(false);
        mAnswerView.setAlpha(0.3f);
        switch (mTalkType) {
            case NORMAL:
                ProviderFactory.getDoorLockProvider().sendCallAction(mDeviceSn, ACTION_ANSWER, mBusinessHandler);
                break;
            case CALL_BY_RTSP:
                showAnsweringUi(true);
                break;
            case CALL_BY_HTTP:
                showAnsweringUi(true);
                break;
        }
    }

    /**
     * Switches from ringing controls to in-call controls, picking the landscape or portrait pair
     * from the fullscreen flag. It starts orientation tracking only now, so rotation is followed
     * only after answering. It sets answered and then reloads the window with startedTalk passed
     * through to startPlayback.
     */
    private void showAnsweringUi(boolean startedTalk) {
        mFullScreenView.setVisibility(View.VISIBLE);
        mAnswerView.setVisibility(View.GONE);
        mRefuseView.setVisibility(View.GONE);
        if (fullscreen) {
            mLandscapeHangUpView.setVisibility(View.VISIBLE);
            mLandscapeOpenTalkView.setVisibility(View.VISIBLE);
        } else {
            mHangUpView.setVisibility(View.VISIBLE);
            mOpenTalkView.setVisibility(View.VISIBLE);
        }
        clearSuspended();
        startOrientationTracking();
        mSubTitleView.setText(R.string.play_call_bell_answering);
        // answered gates the landscape title toggling in updateSelectedWindow, the talk restart in
        // onResume and the talk stop in onPause.
        answered = true;
        startTalkLoading(startedTalk);
    }

    /**
     * Handles the talk button. When the video view reports the selected window shown, it runs the
     * full stopTalkOnWindow teardown. Otherwise it repeats the loading steps of startTalkLoading
     * and reopens with startTalk false.
     */
    private void onRetryClick() {
        final int winID = videoView.getSelectedWinID();
        if (videoView.isWindowShown(winID)) {
            videoView.setBoolExtra(winID, "TALK_OPENED", false);
            stopTalkOnWindow(winID);
        } else {
            videoView.setBoolExtra(winID, "TALK_OPENED", false);
            showProgressDialog(R.layout.play_module_loading_dialog_layout);
            setProgressDialogCancelable(true);
            mAnswerView.setEnabled(false);
            mAnswerView.setAlpha(0.3f);

            videoView.stopCurPage();
            mOpenTalkView.setSelected(false);
            mOpenTalkView.setEnabled(false);
            mLandscapeOpenTalkView.setSelected(false);
            mLandscapeOpenTalkView.setEnabled(false);
            startPlayback(false);
        }
    }

    /**
     * Resets TALK_OPENED and disables both talk buttons; they stay disabled until onTalkResult or
     * handleTalkError enables them again. It then stops the current page before startPlayback so
     * the talk starts on a fresh page.
     */
    private void startTalkLoading(boolean startedTalk) {
        int winID = videoView.getSelectedWinID();
        videoView.setBoolExtra(winID, "TALK_OPENED", false);
        showProgressDialog(R.layout.play_module_loading_dialog_layout);
        setProgressDialogCancelable(true);
        mAnswerView.setEnabled(false);
        mAnswerView.setAlpha(0.3f);
        mOpenTalkView.setEnabled(false);
        mOpenTalkView.setSelected(false);
        mLandscapeOpenTalkView.setSelected(false);
        mLandscapeOpenTalkView.setEnabled(false);
        videoView.stopCurPage();
        startPlayback(startedTalk);
    }

    /**
     * Attaches the talk controller to this fragment and the selected window, then either starts
     * talk right away or defers it. The multi-device argument is false whenever mDeviceInfo is
     * null.
     */
    private void startPlayback(boolean startTalk) {
        int winID = videoView.getSelectedWinID();
        TalkController.getInstance().attach(getActivity(), MediaCallLivePreviewFragment.this, winID);

        // While the window is still loading, play once it is ready
        if (videoView.getPlayerSource(winID).getStatus() == 1 && (PlayState.LOADING == videoView.getPlayState(winID) || PlayState.STOPPED == videoView.getPlayState(winID))) {
            // Deferred case: a source with status 1 that is still LOADING or STOPPED gets talk
            // from onPlayerBegin or onPlayerStopped, using the startTalk value saved in
            // mPendingFlag.
            mPendingOpen = true;
            mPendingFlag = startTalk;
        } else {
            mPendingOpen = false;
            mPendingFlag = startTalk;
            videoView.startTalk(winID, mDeviceInfo != null && mDeviceInfo.isMultiDevice(), MediaPlayFuncSupportUtils.supportsAudioTalkV1(mChannelInfo, mDeviceInfo), startTalk);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (UiUtils.isFastClick()) {
            return;
        }

        stopRingtone();
        if (getHandler() != null) {
            getHandler().removeMessages(WHAT_CALL_TIME_OUT);
        }
        if (id == R.id.iv_hang_up || id == R.id.iv_landscape_hang_up) {
            // The hang-up action goes to the door-lock provider only for NORMAL talk type, while
            // local audio sampling is stopped for every type.
            if (MediaPlayFuncSupportUtils.TalkType.NORMAL == mTalkType) {
                ProviderFactory.getDoorLockProvider().sendCallAction(mDeviceSn, ACTION_HANGUP, null);
            }
            LCSDK_Talk.stopSampleAudio();
            finishPage();
        } else if (id == R.id.iv_refuse) {
            // Refuse is sent for every talk type with a null handler, so its reply is not handled
            // before the page finishes.
            ProviderFactory.getDoorLockProvider().sendCallAction(mDeviceSn, ACTION_REFUSE, null);
            finishPage();
        } else if (id == R.id.iv_answer) {
            // Answering and toggling talk both require RECORD_AUDIO; the follow-up runs only from
            // onGranted.
            helper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    onDownloadClick();
                }
            });
        } else if (id == R.id.iv_open_talk || id == R.id.iv_landscape_open_talk) {
            helper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    onRetryClick();
                }
            });
        }

        // These ids are checked outside the if/else chain above, so the landscape back, lock and
        // full-screen buttons still pass through the ringtone and timeout handling first. An
        // orientation lock is released before switching to portrait.
        if (R.id.iv_landscape_title_back == v.getId()) {
            if (isOrientationLocked()) {
                onCancelClick();
            }
            ProviderFactory.getStatisticsProvider().reportEvent("A03_realPlay_fullScreen_switch", "A03_realPlay_fullScreen_switch");
            switchToPortrait();
        }

        if (R.id.iv_landscape_lock == v.getId()) {
            onCancelClick();
        }

        if (R.id.iv_full_screen == v.getId()) {
            switchToLandscape();
        }
    }

    /**
     * Toggles the orientation lock; the lock view's selected state is set to the negated current
     * lock first, so after the toggle it matches the new locked value.
     */
    private void onCancelClick() {
        setTitleBarVisible(false, true);
        mLandscapeLockView.setSelected(!isOrientationLocked());
        setOrientationLocked(!isOrientationLocked());
    }

    /**
     * Builds a fresh looping ringtone and starts it; initialize calls this when the call page
     * opens.
     */
    private void checkStorageAvailable() {
        prepareRingtone();
        s_ringtonePlayer.start();
    }

    /**
     * Stop and release free the native player; clearing the field makes later calls from onPause,
     * onDestroyView or clicks do nothing.
     */
    private void stopRingtone() {
        if (s_ringtonePlayer != null) {
            s_ringtonePlayer.stop();
            s_ringtonePlayer.release();
            s_ringtonePlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        getHandler().removeMessages(WHAT_CALL_TIME_OUT);
        stopRingtone();
        LCConfiguration.callPageShowing = false;
        super.onDestroyView();
    }

    @Subscribe
    public void onCallFinishEvent(StringValue stringValue){

        if (!stringValue.getValue().equals(SinglePlayActivity.class.getName())){
            toast(R.string.play_call_ended);
            if (MediaPlayFuncSupportUtils.TalkType.NORMAL == mTalkType) {
                ProviderFactory.getDoorLockProvider().sendCallAction(mDeviceSn, ACTION_HANGUP, null);
            }
            LCSDK_Talk.stopSampleAudio();
            finishPage();
        }
    }

    /**
     * Chooses the ringtone resource by app type (0 or any other value) and loops it on the music
     * stream; any existing player is released first so only one exists.
     */
    private void prepareRingtone() {
        stopRingtone();
        int ringtoneId = 0;
        if (ProviderFactory.getAppProvider().getAppType() == 0) {
            ringtoneId = R.raw.play_call_bell;
        } else {
            ringtoneId = R.raw.vto;
        }
        s_ringtonePlayer = MediaPlayer.create(getContext(), ringtoneId);
        s_ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        s_ringtonePlayer.setLooping(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ScreenUtils.exitFullScreen(getActivity());
        stopOrientationTracking();
        applyOrientation(1);
        ((PlaybackView) getPresenter()).reset();
        fullscreen = false;
        loadChannels();
    }

    /**
     * Portrait shows the title, subtitle, full-screen button and portrait talk controls and hides
     * the landscape set; landscape does the reverse and puts the window in full screen.
     */
    private void updateViewsForOrientation(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mTitleView.setVisibility(View.VISIBLE);
            mFullScreenView.setVisibility(View.VISIBLE);
            mSubTitleView.setVisibility(View.VISIBLE);
            mLandscapeOpenTalkView.setVisibility(View.GONE);
            mLandscapeHangUpView.setVisibility(View.GONE);
            mOpenTalkView.setVisibility(View.VISIBLE);
            mHangUpView.setVisibility(View.VISIBLE);
            mLandscapeTitleLayout.setVisibility(View.GONE);
            mLandscapeLockView.setVisibility(View.GONE);
            ScreenUtils.exitFullScreen(getActivity());
            hideTitleBar();
        } else {
            ScreenUtils.setFullScreen(getActivity());
            mTitleView.setVisibility(View.GONE);
            mFullScreenView.setVisibility(View.GONE);
            mSubTitleView.setVisibility(View.GONE);
            mOpenTalkView.setVisibility(View.GONE);
            mHangUpView.setVisibility(View.GONE);
            mLandscapeOpenTalkView.setVisibility(View.VISIBLE);
            mLandscapeHangUpView.setVisibility(View.VISIBLE);
            mLandscapeTitleLayout.setVisibility(View.VISIBLE);
            mLandscapeLockView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // fullscreen is updated before the views so that showAnsweringUi and updateSelectedWindow
        // read the new orientation.
        fullscreen = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        updateViewsForOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds one PlayerInfo per resolvable channel UUID and hands the list to the video view.
     * Consecutive channels of the same multi-channel device reuse one ChannelInfo2. For example,
     * A1 and A2 on multi device X followed by B1 give one source for A1 and A2 and a new one for
     * B1.
     */
    private void loadChannels() {
        List<PlayerInfo> sources = new ArrayList<PlayerInfo>();
        ChannelInfo2 preSource = null;
        String preSn = "";
        for (String uuid : mChannelUuids) {
            try {
                ChannelRepository channelRepositroy = ProviderFactory.getChannelRepository();
                DeviceRepository deviceRepositroy = ProviderFactory.getDeviceRepository();
                // Returning here skips addChannels entirely, so no windows are added at all.
                if (channelRepositroy == null || deviceRepositroy == null) {
                    toast("ARoute Error!!!");
                    return;
                }
                UniChannelInfo channelInfo = (UniChannelInfo) channelRepositroy.getChannel(uuid);
                UniDeviceInfo deviceInfo = null;
                if (channelInfo != null) {
                    deviceInfo = (UniDeviceInfo) deviceRepositroy.getDevice(channelInfo.getDeviceUuid());
                }
                if (channelInfo != null && deviceInfo != null) {
                    ChannelInfo2 source;
                    // Channels of the same multi-channel device share one source
                    if (deviceInfo.isMultiDevice() && deviceInfo.getSnCode().equals(preSn)) {
                        source = preSource;
                    } else {
                        // Only an encrypt value of exactly 1 marks the source as encrypted.
                        boolean encrypted = channelInfo.getEncrypt() == 1;
                        String deviceSn = channelInfo.getDeviceSnCode();
                        source = new ChannelInfo2(deviceInfo.getSnCode(), encrypted, deviceSn);
                    }

                    int streamType = PlayUtils.getMediaDefinition(channelInfo, deviceInfo.getBrand());
                    PlayerInfo playerInfo = new PlayerInfo(source, channelInfo.getIndex(), streamType, channelInfo.getShareState(), deviceInfo.getAbility());
                    playerInfo.setTalkActive(deviceInfo.isTlsEnable());
                    sources.add(playerInfo);

                    preSource = source;
                    preSn = deviceInfo.getSnCode();
                } else {
                    preSn = "";
                    preSource = null;
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        videoView.addChannels(sources);
    }

    @Override
    public void onCameraAdded(int outIndex) {
        PlayerSource source = videoView.getPlayerSource(outIndex);
        if (source != null) {
            try {
                String channelUuid = DeviceUtils.buildUuid(((DeviceSource) source).getDeviceSn(), ((DeviceSource) source).getChannel()+"", ((DeviceSource) source).getShareState());
                UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getChannelRepository().getChannel(channelUuid);
                UniDeviceInfo deviceInfo = null;
                if (channelInfo != null) {
                    deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceRepository().getDevice(channelInfo.getDeviceUuid());
                }
                if (channelInfo != null && deviceInfo != null) {
                    mDeviceSn = deviceInfo.getSnCode();
                    if (source instanceof PlayerInfo) {
                        videoView.setBoolExtra(outIndex, "OFF_LINE_STATE_IGNORE", true);
                        ((PlaybackView)getPresenter()).startTalk(channelInfo, deviceInfo, videoView);
                        if (outIndex == videoView.getSelectedWinID()) {
                            updateSelectedWindow(outIndex, false);
                        }
                    }
                }
            } catch (BusinessException e) {
                // On a lookup failure the window shows the default cover, and the title is cleared
                // if that window is selected.
                playerController.setCoverResource(outIndex, R.drawable.play_module_common_defaultcover_big);
                if (outIndex == videoView.getSelectedWinID()) {
                    setTitleText("");
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        // The presenter is tagged with this class's simple name.
        return new ChannelPlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    protected void onMessageReceived(String message) {
        ((PlaybackView) getPresenter()).setVideoUrl(videoView, message);
    }

    @Override
    protected void onFileSaved(String fileName, String message) {
        ((PlaybackView) getPresenter()).setVideoSound(videoView, false);
    }

    @Override
    protected void initialize() {
        mChannelUuids = new ArrayList<String>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("CHANNEL_UUID")) {
                mChannelUuids.add(bundle.getString("CHANNEL_UUID"));
            } else if (bundle.containsKey("CHANNEL_UUID_ARRAY")) {
                mChannelUuids.addAll(bundle.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }
        }
        checkStorageAvailable();
        LCConfiguration.callPageShowing = true;
        getHandler().sendEmptyMessageDelayed(WHAT_CALL_TIME_OUT, 30 * 1000);
    }

    @Override
    protected PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        PlayConfig config = new PlayConfig.Builder()
                .setShowLoading(false)
                .setActivity(getActivity())
                .build();
        return new SmartPlayAdapter(videoView, this, this, config);
    }

    /**
     * Does not act directly: it registers a PlayCheckCallback with the presenter, which maps the
     * action code to a video-view call once a network outcome is reported. OPEN_TALK and
     * CLOSE_TALK both open the password dialog through playWithMode, with encryption disabling
     * false and true respectively.
     */
    private void runPendingAction(final int action, final int winID) {
        ((PlaybackView) getPresenter()).setPlaybackListener(new PlayCheckCallback() {
            @Override
            public void onWifiConnected() {
                switch (action) {
                    case ACTION_REALPLAY:
                        videoView.play(winID);
                        break;
                    case ACTION_STOP:
                        videoView.stopCurPage();
                        break;
                    case ACTION_RESUME:
                        videoView.stopAt(winID);
                        break;
                    case ACTION_OPEN_TALK:
                        playWithMode(winID, false);
                        break;
                    case ACTION_CLOSE_TALK:
                        playWithMode(winID, true);
                        break;
                }
            }

            @Override
            public void onBeforeCellularDialog() {
                // Orientation tracking is paused while the cellular prompt is up and restored when
                // it closes.
                stopOrientationTracking();
            }

            @Override
            public void onCellularDialogShown() {
                // While the cellular prompt is shown, talk is stopped through the presenter for
                // every action except OPEN_TALK.
                if (action == ACTION_OPEN_TALK) {
                    return;
                }
                ((PlaybackView) getPresenter()).stopTalk(mChannelInfo, mDeviceInfo, videoView);
            }

            @Override
            public void onCellularDialogDismissed() {
                startOrientationTracking();
            }

            @Override
            public void onCellularAllowed() {
                switch (action) {
                    case ACTION_REALPLAY:
                        videoView.play(winID);
                        break;
                    case ACTION_STOP:
                        videoView.stopCurPage();
                        break;
                    case ACTION_RESUME:
                        videoView.stopAt(winID);
                        break;
                    case ACTION_OPEN_TALK:
                        playWithMode(winID, false);
                        break;
                    case ACTION_CLOSE_TALK:
                        playWithMode(winID, true);
                        break;
                }
                // FlagEvent.verbose is cleared only on this path, after the user allows cellular
                // data.
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularConnected() {
                // On a cellular connection the mobile-data tip is shown for play, stop and resume,
                // but not for the two talk actions.
                switch (action) {
                    case ACTION_REALPLAY:
                        videoView.play(winID);
                        //播放时允许使用mobile
                        toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case ACTION_STOP:
                        videoView.stopCurPage();
                        //播放时允许使用mobile
                        toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case ACTION_RESUME:
                        videoView.stopAt(winID);
                        //播放时允许使用mobile
                        toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                        break;
                    case ACTION_OPEN_TALK:
                        playWithMode(winID, false);
                        break;
                    case ACTION_CLOSE_TALK:
                        playWithMode(winID, true);
                        break;
                }
            }

            @Override
            public void onNetworkUnavailable() {
                // Without a network only REALPLAY still attempts to play, with the mobile tip;
                // every other action only shows the network-unusual toast.
                if (action == ACTION_REALPLAY) {
                    videoView.play(winID);
                    //播放时允许使用mobile
                    toast(R.string.mobile_common_media_play_mobile_network_tip_title);
                } else {
                    toast(R.string.mobile_common_bec_common_network_unusual);
                }
            }
        });
    }

    private void playWithMode(int winID, boolean disableEncryption) {
        // Always uses custom type 0.
        playWindow(winID, 0, disableEncryption);
    }

    /**
     * Only while the fragment is alive: shows or hides the window's lock button, silences the
     * ringtone, cancels the timeout, and opens the encrypt input dialog for that window.
     */
    private void playWindow(int winID, int customType, boolean disableEncryption) {
        if (isFragmentAlive()) {
            if (disableEncryption) {
                playerController.hideLockButton(winID);
            } else {
                playerController.showLockButton(winID);
            }
            stopRingtone();

            if (getHandler() != null) {
                getHandler().removeMessages(WHAT_CALL_TIME_OUT);
            }

            PlayUtils.showEncryptInputDialog(getActivity(), this, winID, disableEncryption, customType);
        }
    }

    @Override
    public void onPasswordCancelled() {
        // Cancelling only closes the dialog; the window state is left as it is.
        PlayUtils.dismissEncryptInputDialog(getActivity());
    }

    @Override
    public void onPasswordConfirmed(int winID, String password) {
        ProviderFactory.getStatisticsProvider().reportEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(winID, "channelInfo");
        UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(winID, "deviceInfo");
        if (channelInfo != null && deviceInfo != null) {
            ((PlaybackView) getPresenter()).restartPlayback(videoView, winID, deviceInfo, channelInfo, password);
        }
    }


    @Override
    public void onWindowSelected(int winID, float originalWidth, float originalHeight) {
        // Window size arguments are not used; selection goes through updateSelectedWindow.
        updateSelectedWindow(winID, true);
    }

    /**
     * Keeps the portrait and landscape titles showing the same text.
     */
    private void setTitleText(String title) {
        mTitleView.setText(title);
        mLandscapeTitleView.setText(title);
    }

    /**
     * Set true only in showAnsweringUi and never reset in this class.
     */
    private boolean answered = false;

    /**
     * Only when schedule is true does it ask PlayUtils to schedule timeouts on the fragment
     * handler, passing resetAnimator through.
     */
    private void setTitleBarVisible(boolean schedule, boolean resetAnimator) {
        if (schedule) {
            PlayUtils.scheduleTimeouts(getHandler(), resetAnimator);
        }
    }

    /**
     * Tracks the landscape title so that updateSelectedWindow can toggle it on each selection.
     */
    private boolean landscapeTitleVisible = true;
    private void showTitleBar() {
        landscapeTitleVisible = true;
        mLandscapeTitleLayout.setVisibility(View.VISIBLE);
        mLandscapeLockView.setVisibility(View.VISIBLE);
        setTitleBarVisible(true, true);
        // The player is pushed down by the title height; View.getHeight returns 0 before layout,
        // so the offset is 0 until the title has been measured.
        playerController.setTopOffset(videoView.getSelectedWinID(), mLandscapeTitleLayout.getHeight());
    }

    private void hideTitleBar() {
        landscapeTitleVisible = false;
        mLandscapeTitleLayout.setVisibility(View.GONE);
        mLandscapeLockView.setVisibility(View.GONE);
        // Offset back to 0 so the video uses the full height again.
        playerController.setTopOffset(videoView.getSelectedWinID(), 0);
    }

    /**
     * Acts only on the selected window. It sets the title bar, then copies the window's channel
     * and device extras into the fields used by talk and call actions.
     */
    private void updateSelectedWindow(int winID, boolean refreshingFrames) {

        if (winID == videoView.getSelectedWinID()) {

            // Portrait always hides the title bar. In landscape after answering, each selection
            // toggles it (visible becomes hidden, hidden becomes visible). In landscape before
            // answering it is left untouched.
            if (!fullscreen) {
                hideTitleBar();
            } else if (answered) {
                if (landscapeTitleVisible) {
                    hideTitleBar();
                } else {
                    showTitleBar();
                }
            }

            PlayerSource selectedSource = videoView.getPlayerSource(winID);
            Logger2.debug("PlayBackManager_tag", "doSelectedAction: " + selectedSource);
            // A window without a source clears only mDeviceInfo; mChannelInfo and mTalkType keep
            // their earlier values.
            if (selectedSource == null) {
                mDeviceInfo = null;
            } else {
                UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(winID, "channelInfo");
                UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(winID, "deviceInfo");
                mChannelInfo = channelInfo;
                mDeviceInfo = deviceInfo;
                if (channelInfo != null && deviceInfo != null) {


                    // This talk type is what onDownloadClick switches on to choose how to answer.
                    mTalkType = MediaPlayFuncSupportUtils.getTalkType(mDeviceInfo);

                    setTitleText(channelInfo.getName());
                }
            }
        }
    }

    @Override
    public void onResume() {
        int winID = videoView.getSelectedWinID();
        if (videoView.isAnyWindowShown()) {
            runPendingAction(ACTION_STOP, winID);
        }

        if (answered) {
            int selectedWinID = videoView.getSelectedWinID();
            if (videoView.getBoolExtra(selectedWinID, "TALK_OPENED")) {
                mOpenTalkView.setSelected(false);
                mOpenTalkView.setEnabled(false);
                mLandscapeOpenTalkView.setSelected(false);
                mLandscapeOpenTalkView.setEnabled(false);

                showProgressDialog(R.layout.play_module_loading_dialog_layout);
                setProgressDialogCancelable(true);
                videoView.stopCurPage();
                startPlayback(false);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        stopRingtone();
        videoView.stopCurPage();
        DialogUtils.dismissMobileAlertDialog(getActivity());
        if (answered) {
            int winID = videoView.getSelectedWinID();
            if (videoView.isWindowShown(winID)) {
                stopTalkOnWindow(winID);
            } else {
                videoView.closeTalk(winID);
            }
        }
        super.onPause();
    }

    @Override
    public void onAuthFailed(int winID, boolean result) {
        // 0. Clear the password and show the cover
        PlayerSource source = videoView.getPlayerSource(winID);
        if (source instanceof PlayerInfo) {
            if (!result) {
                ((Encryptable) source).setPassword("");
            }

            final UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(winID, "channelInfo");
            playerController.setDeviceCoverUrl(winID, channelInfo == null ? null : channelInfo.getBackgroudImgURL());
        }

        // 1. Set the flags
        videoView.setBoolExtra(winID, "lc.player.property.CAN_PLAY", false);
        videoView.setBoolExtra(winID, "lc.player.property.RTSP_AUTH_FAILED", result);
        videoView.setBoolExtra(winID, "lc.player.property.VIDEO_KEY_ERROR", !result);

        // 2. Show the error on the input dialog of this window
        final VideoEncryptInputDialog dialog = PlayUtils.findEncryptInputDialog(getActivity());
        // The error tip is shown only when the visible dialog belongs to this same window.
        if (dialog != null && dialog.isVisible() && winID == dialog.getWindowId()) {
            PlayUtils.showPasswordErrorTip(getActivity(), winID, result);
        }
    }

    @Override
    public void onAuthRetryClick(final int winID) {
        // Retry goes through CLOSE_TALK, so the dialog opens with encryption disabling true and
        // the lock button hidden.
        runPendingAction(ACTION_CLOSE_TALK, winID);
    }

    @Override
    public void onPlayerBegin(int outIndex) {
        // 0. Dismiss the input dialog of this window
        PlayUtils.dismissEncryptInputDialog(getActivity(), outIndex);
        // 1. Update cached password
        PlayerSource source = videoView.getPlayerSource(outIndex);
        if (source != null) {
            String password = ((Encryptable) source).getPassword();
            String serialNumber = ((DeviceSource) source).getDeviceSn();

            if (videoView.getBoolExtra(outIndex, "lc.player.property.VIDEO_KEY_ERROR")) {
                videoView.setBoolExtra(outIndex, "lc.player.property.VIDEO_KEY_ERROR", false);
            }

            if (source instanceof PlayerInfo) {
                // An empty password, or one equal to the device SN, is not cached.
                if (!TextUtils.isEmpty(password) && !password.equals(serialNumber)) {
                    ProviderFactory.getDeviceProvider().savePassword(serialNumber, password); //cache password
                }
                videoView.play(outIndex);
            }

            // Whichever of onPlayerBegin or onPlayerStopped runs first starts the deferred talk;
            // clearing the flag stops the other one from starting it again.
            if (mPendingOpen) {
                mPendingOpen = false;
                videoView.stopCurPage();
                videoView.startTalk(outIndex, mDeviceInfo != null && mDeviceInfo.isMultiDevice(), MediaPlayFuncSupportUtils.supportsAudioTalkV1(mChannelInfo, mDeviceInfo), mPendingFlag);
            }
        }
    }

    @Override
    public void onPlayerError(int winId, String errorCode, int talkType) {
        PlayUtils.dismissEncryptInputDialog(getActivity(), winId);
    }

    @Override
    public void onPlayerStopped(int outIndex) {
        // A paused window is resumed when a stop is reported, before any deferred talk is started.
        if (videoView.getPlayState(outIndex) == PlayState.PAUSE) {
            videoView.resume(outIndex);
        }

        if (mPendingOpen) {
            mPendingOpen = false;
            videoView.stopCurPage();
            videoView.startTalk(outIndex, mDeviceInfo != null && mDeviceInfo.isMultiDevice(), MediaPlayFuncSupportUtils.supportsAudioTalkV1(mChannelInfo, mDeviceInfo), mPendingFlag);
        }
    }

    /**
     * Both talk buttons end unselected and enabled, so the user can open talk again.
     */
    private void stopTalkOnWindow(int winID) {
        // Teardown order: close the talk, report talk flow, resume live sound, then reset the
        // adapter. Afterwards talk can be opened again.
        videoView.closeTalk(winID);
        stopP2pRtsp(winID);
        videoView.resumeSound();
        ((SmartPlayAdapter) playerController).hideP2pTip(winID);
        toastInCenter(getString(R.string.play_module_video_close_talk));
        mOpenTalkView.setSelected(false);
        mOpenTalkView.setEnabled(true);
        mLandscapeOpenTalkView.setSelected(false);
        mLandscapeOpenTalkView.setEnabled(true);
    }

    /**
     * In full screen it unlocks and returns to portrait before finishing, then closes talk on the
     * selected window. The activity check covers a fragment that is already detached.
     */
    private void finishPage() {
        if (fullscreen) {
            setOrientationLocked(false);
            applyOrientation(1);
        }
        videoView.closeTalk(videoView.getSelectedWinID());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPlayClick(int winID) {
        PlayerSource source = videoView.getPlayerSource(winID);
        if (source == null || source instanceof PlayerInfo) {
            videoView.setBoolExtra(winID, "lc.player.property.STOP_BY_USER", false);
            runPendingAction(ACTION_RESUME, winID);
        }
    }

    @Override
    public void onReplayClick(int winID) {
        if (videoView.getPlayState(winID) == PlayState.PLAYING) {
            runPendingAction(ACTION_RESUME, winID);
        }
    }

    @Override
    public void onLockClick(int winID) {
        runPendingAction(ACTION_OPEN_TALK, winID);
    }

    @Override
    public boolean onBackPressed() {
        boolean answer = true;
        if (PlayUtils.isEncryptInputDialogShowing(getActivity())) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
        } else if (!isAdded()) {
            answer = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isOrientationLocked()) {
                onCancelClick();
            }
            ProviderFactory.getStatisticsProvider().reportEvent("A03_realPlay_fullScreen_switch", "A03_realPlay_fullScreen_switch");
            switchToPortrait();
        }
        return answer;
    }

    @Override
    public void onDestroy() {
        PlayUtils.dismissEncryptInputDialog(getActivity());
        TalkController.getInstance().detach();
        super.onDestroy();
    }

    @Override
    public void onDataLength(int winIndex, int length) {
        PlayUtils.accumulateFlow("p2pTalk", winIndex, videoView, length);
    }

    public void stopP2pRtsp(int winIndex) {
        PlayUtils.reportFlowStatistics(videoView, winIndex, "p2pTalk", "rtsp");
    }

    @Override
    public void onTalkResult(int winIndex, String errorCode, int talkType) {
        if (!isFragmentAlive()) {
            return;
        }

        if (talkType == 5 && TextUtils.equals(errorCode, "4000")) {
            return;
        }

        dissmissProgressDialog();

        final int outIndex = winIndex;
        UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(winIndex, "channelInfo");
        UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(winIndex, "deviceInfo");

        mAnswerView.setEnabled(true);
        mAnswerView.setAlpha(1.0f);
        // Because && binds tighter than ||, success is exactly one of the pairs ("4", type 0),
        // ("0", type 3) or ("1000", type 5); everything else goes to handleTalkError with toasts.
        if (TextUtils.equals(errorCode, "4") && talkType == 0
                || TextUtils.equals(errorCode, "0") && talkType == 3
                || TextUtils.equals(errorCode, "1000") && talkType == 5) {
            ((SmartPlayAdapter) playerController).showP2pTip(outIndex, LCSDK_Talk.getCurStreamMode() == 0);
            // A talk that succeeds while the fragment is not resumed is closed again at once
            // through handleTalkError, without a toast.
            if (!isResumed()) {
                handleTalkError(outIndex, errorCode, talkType, false);
            } else {
                toastInCenter(videoView.getResources().getString(R.string.play_module_video_open_talk_success));
                PlayUtils.startFlowStatistics(videoView, outIndex, "p2pTalk");
                // Talk is marked open, sound and sampling start, and the buttons turn selected
                // only for the selected window with a PlayerInfo source; other windows just get
                // the success toast and flow statistics.
                if (outIndex == videoView.getSelectedWinID() && videoView.getPlayerSource(outIndex) instanceof PlayerInfo) {
                    final boolean cloudTalk = MediaPlayFuncSupportUtils.supportsAudioTalkV1(channelInfo, deviceInfo);
                    videoView.setTalkState(outIndex, cloudTalk, true);

                    if (mDeviceInfo != null) {
                    }
                    LCSDK_Talk.playSound();
                    LCSDK_Talk.startSampleAudio();
                    videoView.setBoolExtra(outIndex, "TALK_OPENED", true);
                    mLandscapeOpenTalkView.setSelected(true);
                    mLandscapeOpenTalkView.setEnabled(true);
                    mOpenTalkView.setSelected(true);
                    mOpenTalkView.setEnabled(true);
                }
            }
        } else {
            handleTalkError(outIndex, errorCode, talkType, true);
        }
    }

    /**
     * Resets TALK_OPENED and the talk buttons and, when showResults is set, toasts a message
     * chosen by talk type and code. For example, type 5 with "503009" gives the already-answering
     * text. It then runs the same teardown as stopTalkOnWindow without the close toast.
     */
    private void handleTalkError(int winID, String errorCode, int talkType, boolean showResults) {
        videoView.setBoolExtra(winID, "TALK_OPENED", false);
        mOpenTalkView.setEnabled(true);
        mOpenTalkView.setSelected(false);
        mLandscapeOpenTalkView.setSelected(false);
        mLandscapeOpenTalkView.setEnabled(true);
        if (showResults) {
            if (talkType == 0) {
                if (TextUtils.equals(errorCode, "7")) {
                    toastInCenter(videoView.getResources().getString(R.string.play_talk_key_error));
                } else if (TextUtils.equals(errorCode, "10")) {
                    toastInCenter(videoView.getResources().getString(R.string.play_call_be_answering));
                } else if (TextUtils.equals(errorCode, "11")) {
                    toastInCenter(videoView.getResources().getString(R.string.play_call_answer_failed));
                } else {
                    toastInCenter(videoView.getResources().getString(R.string.play_module_video_preview_talk_failed));
                }
            } else if (talkType == 99) {
                if (TextUtils.equals(errorCode, "13800")) {
                    toastInCenter(videoView.getResources().getString(R.string.play_call_answer_failed));
                } else if (TextUtils.equals(errorCode, "13801")) {
                    toastInCenter(R.string.play_call_be_answering);
                } else {
                    toast(R.string.play_module_video_preview_talk_failed);
                }
            } else if (talkType == 5) {
                if (TextUtils.equals(errorCode, "1000005")) {
                    toastInCenter(videoView.getResources().getString(R.string.play_talk_key_error));
                } else if (TextUtils.equals(errorCode, "503009")) {
                    toast(R.string.play_call_be_answering);
                } else if (TextUtils.equals(errorCode, "503008")) {
                    toastInCenter(videoView.getResources().getString(R.string.play_call_answer_failed));
                } else {
                    toast(R.string.play_module_video_preview_talk_failed);
                }
            } else {
                toastInCenter(videoView.getResources().getString(R.string.play_module_video_preview_talk_failed));
            }
        }

        videoView.closeTalk(winID);
        stopP2pRtsp(winID);
        videoView.resumeSound();
        ((SmartPlayAdapter) playerController).hideP2pTip(winID);
    }



}
