/*
 * Plays back the video recorded around one alarm message inside the corridor playback screen, and
 * sends image-only notOpenedDoor alarms to a stacked ImageAlarmFragment instead. initialize reads
 * the arguments into alarmMessageInfo, the three permission flags and an optional RecordInfo.
 * onActivityCreated then loads the encrypted cover, and queryRecord fetches a record either by the
 * message_id argument or by a time window around the alarm. setRecordInfo hands that record to the
 * RecordPlayPresenter, and configurePlayer later sets the time span, password and toolbar state on
 * the window's player source. The fields recordInfo, alarmMessageInfo, durationSeconds and
 * queryFailed are shared by the seek, progress, cover and error callbacks, so those callbacks
 * depend on setRecordInfo or configurePlayer having run first.
 */
package com.mm.android.playmodule.corridormode;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.RecordFileInfo;
import com.lorreno.videoview.command.RecordInfo2;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.PageQuery;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmimage.ImageAlarmFragment;
import com.mm.android.playmodule.cover.PlayConfig;
import com.mm.android.playmodule.cover.PlayWindowAdapter;
import com.mm.android.playmodule.cover.PlaybackController;
import com.mm.android.playmodule.dialog.MediaPlayGuideTapDialog;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.liveplay.BasePlayPresenter;
import com.mm.android.playmodule.liveplay.RecordPlayPresenter;
import com.mm.android.playmodule.player.PlaybackCallback;
import com.mm.android.playmodule.popupwindow.CoverPreviewPopupWindow;
import com.mm.android.playmodule.ui.PlaybackControl;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.playmodule.utils.PlaybackTimeUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class CorridorAlarmMessagePlaybackFragment extends CorridorRecordPlaybackFragment implements PlaybackCallback, CoverPreviewPopupWindow.DownloadCallback, CoverPreviewPopupWindow.PreviewDismissListener<UniAlarmMessageInfo>, ThumbImageView.ThumbClickListener {

    private final String logTag = "CorridorAlarmMessagePlaybackFragment";

    /**
     * The alarm being shown. It is replaced by the message_id query result and by onDismissed.
     * initialize, queryRecord and handleQueryError dereference it without a null check, so they
     * rely on the MESSAGE_INFO argument being present.
     */
    private UniAlarmMessageInfo alarmMessageInfo;
    /**
     * Filled from MediaPlayFuncSupportUtils.hasShareFunction with the value 32 in initialize and
     * refreshAuthority. Playback, seeking and the no-record message go ahead when any one of the
     * three permission flags is set.
     */
    private boolean hasPlayAuthority;
    /**
     * Result of hasShareFunction with the value 8, refreshed together with the play and download
     * flags.
     */
    private boolean hasSnapshotAuthority;
    /**
     * Comes from the is_message_switch_support argument. When it is true, the image fragment and
     * the cover popup receive ALARM_MESSAGE_LIST, and the swipe guide dialog may appear.
     */
    private boolean isMessageSwitchSupported = false;
    /**
     * Holds at most one outstanding query. Each new query calls cancle on the previous handler
     * before replacing it, and onDestroy cancels it so late results are not delivered after the
     * fragment is destroyed.
     */
    private BusinessHandler queryHandler;
    /**
     * Kept so that showCloudStorageDialog can close an earlier instance first, and so onDestroy
     * can dismiss it.
     */
    private LCAlertDialog cloudStorageDialog;

    /**
     * Set to true when the no-record tip is shown for an alarm-time query. While it is true, a
     * failed cover decode does not call refreshCoverPlayState, so the lock button does not replace
     * the tip. onDismissed resets it before querying a newly selected message.
     */
    private boolean queryFailed = false;
    /**
     * Starts as true, unlike the play and snapshot flags. It keeps that value if the channel
     * lookup in initialize throws before the flags are assigned.
     */
    private boolean hasDownloadAuthority = true;
    /**
     * True when the alarm type equals notOpenedDoor, ignoring case. Such alarms open
     * ImageAlarmFragment and skip the record query.
     */
    private boolean isNotOpenedDoorAlarm = false;
    /**
     * Length of the current record in whole seconds, set by setRecordInfo and again by
     * configurePlayer. Seeking uses it to stay 3 s before the end. For example, a start of 10 000
     * ms and an end of 70 500 ms give (60 500 / 1000) = 60.
     */
    private int durationSeconds;
    /**
     * Bound in initPlaybackViews. setSpeedLevel and setSpeedIconVisible dereference it, so they
     * must not run before that method.
     */
    private ImageView speedButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Fullscreen is derived from the current orientation: landscape means fullscreen.
        fullscreen = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        playerController.hideCoverPanel(getWindowId());
        // Applies a record passed in MediaPlayBackRecordItem. setRecordInfo ignores null, so
        // without that argument the record has to come from queryRecord.
        setRecordInfo(recordInfo);
        showCoverPreviewByPassword();
        if (getArguments() != null) {
            // Image-only alarms were already handed to ImageAlarmFragment in initialize, so no
            // video is queried for them. Autoplay is off here: the query only prepares the record.
            if (!isNotOpenedDoorAlarm) {
                queryRecord(false);
            }
            super.onActivityCreated(savedInstanceState);
        }
    }

    /**
     * Loads the alarm's cover into the player window through FileImageDecoderImpl. The key is the
     * device's stored cloud password, or the device id when none is stored. Without an alarm
     * nothing happens.
     */
    private void showCoverPreviewByPassword() {
        Logger2.debug(logTag, "showCoverPreviewByPassword");
        if (alarmMessageInfo != null) {
            String deviceId = alarmMessageInfo.getDeviceId();
            String password = ProviderFactory.getDeviceProvider().getCloudPassword(deviceId);
            // An empty stored password falls back to the device id, the same fallback used by
            // showImageAlarmFragment, showCoverPreview and loadCoverPreviewFor.
            if (TextUtils.isEmpty(password)) {
                password = deviceId;
            }
            final String coverUrl = getCoverUrl(alarmMessageInfo);
            final int windowId = getWindowId();
            // With no cover URL, the default full cover drawable is set and the cover panel is
            // hidden at once.
            if (TextUtils.isEmpty(coverUrl)) {
                playerController.setCoverResource(windowId, R.drawable.play_module_common_defaultcover_full);
                playerController.hideCoverPanel(windowId);
            } else {
                // Both decoder callbacks post their UI work through runOnUiThread.
                // loadedImageStates records per URL whether decoding failed (true) or succeeded
                // (false).
                playerController.loadCoverImage(windowId, coverUrl, imageLoadingListener, new FileImageDecoderImpl
                        (FileImageDecoderImpl.passThrough(password), deviceId, new FileImageDecoderImpl.Callback() {
                            @Override
                            public void onSuccess(String result) {
                                loadedImageStates.put(coverUrl, false);
                                Logger2.debug(logTag, "onSuccess");
                                refreshCoverOnUi(windowId);
                            }

                            @Override
                            public void onError(int errorCode) {
                                loadedImageStates.put(coverUrl, true);
                                Logger2.debug(logTag, "onError" + errorCode);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // After a failed record query the no-record tip stays
                                            // on screen, so the lock button state is not
                                            // refreshed.
                                            if (!queryFailed) {
                                                refreshCoverPlayState();
                                            }
                                        }
                                    });
                                }
                            }

                        }));
            }
        }

    }

    /**
     * Hides the cover panel on the UI thread. Nothing happens when the fragment is no longer
     * attached to an activity.
     */
    private void refreshCoverOnUi(final int windowId) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playerController.hideCoverPanel(windowId);
                }
            });
        }
    }

    @Override
    protected void initTitle(CommonTitle cTitle) {
        super.initTitle(cTitle);
        // The title shows the alarm name in place of what the base class set.
        if (alarmMessageInfo != null) {
            cTitle.setTitleTextCenter(alarmMessageInfo.getName());
        }
    }

    /**
     * Picks the cover in this order: the first entry of the picture list; the thumb URL when that
     * list exists but is empty; and the record's background thumb when the result is still empty.
     * When the list is null the thumb URL is not consulted. For example, a null list with
     * recordInfo holding a thumb gives that thumb. Returns "" when nothing is found.
     */
    private String getCoverUrl(UniAlarmMessageInfo info) {
        String coverUrl = "";
        if (info != null) {
            List<String> picList = info.getPicurlArray();
            if (picList != null) {
                if (picList.isEmpty()) {
                    coverUrl = info.getThumbUrl();
                } else {
                    coverUrl = picList.get(0);
                }
            }
        }
        if (TextUtils.isEmpty(coverUrl) && recordInfo != null) {
            coverUrl = recordInfo.getBackgroudThumbUrl();
        }
        return coverUrl;
    }

    @Override
    public void onCameraAdded(int windowId) {
        // Each window that gets a camera is configured from its own player source.
        configurePlayer(videoView.getPlayerSource(windowId));
    }

    /**
     * Prepares a window's player source for the current record: clears file names where playback
     * is time-based, sets the time span and duration, chooses the encryption password, and sets
     * the toolbar and title buttons. Nothing is done until both recordInfo and a source exist.
     */
    private void configurePlayer(PlayerSource playerFactor) {
        if (null == recordInfo || null == playerFactor) {
            return;
        }
        UniChannelInfo channelInfo = null;
        UniDeviceInfo deviceInfo = null;
        RecordInfo info = recordInfo;
        try {
            // The channel is looked up by the record's serial code and channel index, then stored
            // as the window extra channelInfo.
            channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex());
            if (channelInfo != null) {
                videoView.setExtra(getWindowId(), "channelInfo", channelInfo);
                deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(channelInfo.getDeviceUuid());
                if (deviceInfo != null && playerFactor != null && playerFactor instanceof RecordFileInfo) {
                    // An empty file name is what onSeekEnd, onProgressUpdated and onPlayerFinished
                    // treat as time-based positioning with setStartTime instead of file offsets.
                    // It is set here when isPlaybackSupported holds for the record type, and also
                    // for DeviceManual and DeviceNormal events.
                    boolean isSnapFile = MediaPlayFuncSupportUtils.isPlaybackSupported(deviceInfo, recordInfo.getType());
                    if (isSnapFile) {
                        ((RecordFileInfo) playerFactor).setFileName("");
                    }
                    if (RecordInfo.RecordEventType.DeviceManual == info.getEventType() ||
                            RecordInfo.RecordEventType.DeviceNormal == info.getEventType()) {
                        ((RecordFileInfo) playerFactor).setFileName("");
                    }
                }
            }

        } catch (BusinessException e) {
            e.printStackTrace();
        }
        boolean isRecordEncrpted = false;
        if (channelInfo != null && deviceInfo != null) {
            // A channel encrypt value of 1 marks the record as encrypted. Any other value leaves
            // it unencrypted.
            isRecordEncrpted = channelInfo.getEncrypt() == 1;
            int encryptMode = 0;
            boolean isRecordFile = false;
            String password = null;

            isRecordFile = playerFactor instanceof RecordFileInfo;
            boolean isRecordFile2 = playerFactor instanceof RecordInfo2;
            if (isRecordFile) {
                RecordFileInfo recordFileInfo = (RecordFileInfo) playerFactor;
                // The toolbar span comes from the alarm time and the alarm's stop time through
                // PlaybackTimeUtils, not from the record bounds. For example, a start of 1 000 000
                // ms and an end of 1 060 000 ms give durationSeconds 60, replacing the value from
                // setRecordInfo.
                long startTime = PlaybackTimeUtils.clampSeekPosition(alarmMessageInfo.getTime(), recordFileInfo);
                long endTime = PlaybackTimeUtils.computeSegmentEnd(alarmMessageInfo.getTime(), alarmMessageInfo.getLrecordStopTime(), info);
                recordFileInfo.setEndTime(endTime);
                toolBar.setAbsoluteStartTime(startTime);
                toolBar.setAbsoluteEndTime(endTime);
                durationSeconds = (int) ((endTime - startTime) / 1000);

                if (playerFactor != null) {
                    ((Encryptable) playerFactor).setEncrypted(isRecordEncrpted);
                }
                // File sources use the device's encryptMode and the stored device password. Cloud
                // sources below use the record's encryptMode and the stored cloud password.
                encryptMode = deviceInfo.getEncryptMode();
                if (encryptMode == 1) {
                    password = ProviderFactory.getDeviceProvider().getDevicePassword(channelInfo.getDeviceSnCode());
                } else {
                    password = null;
                }
            } else if (isRecordFile2) {
                updateDownloadState(info);
                encryptMode = info.getEncryptMode();
                if (encryptMode == 1) {
                    password = ProviderFactory.getDeviceProvider().getCloudPassword(channelInfo.getDeviceSnCode());
                }
            }


            // Password choice. An unencrypted file source gets "" and is marked CAN_PLAY. With
            // encryptMode 1, the stored password is used, or if it is empty the serial code for
            // cloud sources and "" for file sources. Any other case uses the channel serial code.
            // For example, a cloud record with encryptMode 0 plays with its serial code.
            if (!isRecordEncrpted && !isRecordFile2) {
                password = "";
                videoView.setBoolExtra(getWindowId(), "lc.player.property.CAN_PLAY", true);
            } else if (encryptMode == 1) {
                if (TextUtils.isEmpty(password)) {
                    if (isRecordFile2) {
                        password = channelInfo.getDeviceSnCode();
                    } else {
                        password = "";
                    }
                }
            } else {
                password = channelInfo.getDeviceSnCode();
            }
            videoView.setEncryptPassword(getWindowId(), password);
        }
        ((PlaybackController) playerController).resumeWindow(0);
        if (null != alarmMessageInfo) {
            getTitle().setTitleTextCenter(alarmMessageInfo.getName());
        }
        // Recording stays off until playback begins. The progress bar becomes draggable now that a
        // span is known.
        toolBar.resetTimeText();
        toolBar.setViewSelected(false, "record");
        toolBar.setViewEnabled(false, "record");
        toolBar.setRecordProgressBarTouchable(true);
        // Without share function 64 on the channel, the share title button and download are
        // disabled. A null channelInfo is passed on unchanged when the lookup failed.
        if (!MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64)) {
            getTitle().setTitleEnabled(false, 2);
            getTitle().getTextViewRight().setAlpha(0.3f);
            toolBar.setViewEnabled(false, "download");
        }
        // CloudVideoMsg records, which come from the message_id query, get no share or download.
        // The window also gets the PLAYER_AUDIO extra.
        if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudVideoMsg) {
            getTitle().setTitleEnabled(false, 2);
            getTitle().getTextViewRight().setAlpha(0.3f);
            toolBar.setViewEnabled(false, "download");
            videoView.setBoolExtra(getWindowId(), "lc.player.property.PLAYER_AUDIO", true);
        }

        UiUtils.setVisibilityIfNotNull(playImage, View.VISIBLE);
    }

    /**
     * Switches the toolbar to its downloaded state when the base class reports the current record
     * as downloaded. A null record leaves the toolbar as it is.
     */
    private void updateDownloadState(RecordInfo recordInfo) {
        if (null != recordInfo) {
            if (isRecordDownloaded()) {
                toolBar.setDownloadState();
            }
        }
    }

    @Override
    public void onToolBarAction(View view, String action) {
        if (TextUtils.equals(action, "download")) {
            downloadAlarmRecord();
        } else if (TextUtils.equals(action, "play")) {
            if (recordInfo == null) {
                // Without a record, play starts a query with autoplay, so playback begins once a
                // record is found.
                queryRecord(true);
            } else {
                startPlayback();
            }
        }
        super.onToolBarAction(view, action);
    }

    /**
     * The share icon and download start disabled at alpha 0.3. setRecordInfo enables them only for
     * PublicCloud records.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        getTitle().setTitleRight(R.drawable.play_module_nav_icon_share_nor_white);
        getTitle().setTitleEnabled(false, 2);
        getTitle().getTextViewRight().setAlpha(0.3f);
        toolBar.setViewEnabled(false, "download");
    }

    /**
     * Reads the arguments once. Without arguments, every field keeps its default value.
     */
    @Override
    protected void initialize() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("MESSAGE_INFO")) {
                alarmMessageInfo = (UniAlarmMessageInfo) getArguments().getSerializable("MESSAGE_INFO");

            }
            if (args.containsKey("is_message_switch_support")) {
                isMessageSwitchSupported = getArguments().getBoolean("is_message_switch_support");
            }
            try {
                // The permission flags come from the channel cache. A BusinessException leaves
                // them at their defaults: play and snapshot false, download true.
                UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
                UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(alarmMessageInfo.getDeviceId());
                hasPlayAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 32);
                hasSnapshotAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 8);
                hasDownloadAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            isNotOpenedDoorAlarm = UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(alarmMessageInfo.getAlarmMessageType());
            if (args.containsKey("MediaPlayBackRecordItem")) {
                recordInfo = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
            }
            // Image-only alarms open the image fragment at once, before onActivityCreated runs.
            if (isNotOpenedDoorAlarm) {
                showImageAlarm();
            }
        }
    }


    private void showImageAlarm() {
        showImageAlarmFragment(alarmMessageInfo);
    }

    /**
     * Shows ImageAlarmFragment for the given alarm. An existing instance, found by its class-name
     * tag, is refilled and shown; otherwise a new instance is created and added to root_layout on
     * the back stack. Both branches stop orientation tracking while its preview popup is open and
     * start it again on dismiss.
     */
    private void showImageAlarmFragment(UniAlarmMessageInfo alarmMessageInfo) {
        if (alarmMessageInfo != null && getFragmentManager() != null) {
            ImageAlarmFragment fragment = (ImageAlarmFragment) getFragmentManager().findFragmentByTag(ImageAlarmFragment.class.getSimpleName());

            String deviceId = alarmMessageInfo.getDeviceId();
            String password = ProviderFactory.getDeviceProvider().getCloudPassword(deviceId);
            if (TextUtils.isEmpty(password)) {
                password = deviceId;
            }
            ArrayList<UniAlarmMessageInfo> list = null;
            // The message list is passed only when message switching is supported. Otherwise null
            // is stored under ALARM_MESSAGE_LIST.
            if (isMessageSwitchSupported && getArguments() != null && getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                list = (ArrayList<UniAlarmMessageInfo>) getArguments().getSerializable("ALARM_MESSAGE_LIST");
            }
            String singleImageUrl = getCoverUrl(alarmMessageInfo);
            if (fragment == null) {

                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putBoolean("IS_MESSAGE_SWITCH_SUPPORT", isMessageSwitchSupported);
                fragmentArgs.putString("DEVICE_SNCODE", deviceId);
                fragmentArgs.putString("CLOUD_PASSWORD", password);
                fragmentArgs.putSerializable("ALARM_MESSAGE_LIST", list);
                fragmentArgs.putSerializable("MESSAGE_INFO", alarmMessageInfo);
                fragmentArgs.putString("SINGLE_IMAGE_URL", singleImageUrl);
                fragment = ImageAlarmFragment.newInstance(fragmentArgs);
                // The transaction uses commitAllowingStateLoss, so it does not throw when the
                // state is already saved. Adding it to the back stack lets back navigation pop the
                // fragment.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.play_module_popup_window_enter, R.anim.play_module_popup_window_exit).add(R.id.root_layout, fragment, ImageAlarmFragment.class.getSimpleName())
                        .addToBackStack(null).commitAllowingStateLoss();
                // Only a newly created fragment gets this fragment as its save callback, which
                // leads to onSuccess and onFailure below.
                fragment.setSaveCallback(this);
                fragment.setSelectCallback(this);
                fragment.setPreviewCallback(new CoverPreviewPopupWindow.PopupListener() {
                    @Override
                    public void onShown() {
                        stopOrientationTracking();
                    }

                    @Override
                    public void onDismissed(boolean isPasswordChanged) {
                        startOrientationTracking();
                    }
                });
            } else {
                // The existing fragment's arguments are overwritten with the new alarm and applied
                // through parseArguments with false, then the fragment is shown again.
                Bundle fragmentArgs = fragment.getArguments();
                if (getArguments() == null) {
                    fragmentArgs = new Bundle();
                }
                fragmentArgs.putBoolean("IS_MESSAGE_SWITCH_SUPPORT", isMessageSwitchSupported);
                fragmentArgs.putString("DEVICE_SNCODE", deviceId);
                fragmentArgs.putString("CLOUD_PASSWORD", password);
                fragmentArgs.putSerializable("ALARM_MESSAGE_LIST", list);
                fragmentArgs.putSerializable("MESSAGE_INFO", alarmMessageInfo);
                fragmentArgs.putString("SINGLE_IMAGE_URL", singleImageUrl);
                fragment.parseArguments(fragmentArgs, false);
                fragment.setSelectCallback(this);
                fragment.setPreviewCallback(new CoverPreviewPopupWindow.PopupListener() {
                    @Override
                    public void onShown() {
                        stopOrientationTracking();
                    }

                    @Override
                    public void onDismissed(boolean isPasswordChanged) {
                        startOrientationTracking();
                    }
                });
                getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            }

            if (getActivity() != null) {
                // The swipe guide appears only with message switching and while the preference
                // media_play_is_cover_preview_guide_shown is false. The same key is passed to the
                // dialog as its guide key.
                if (!PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown") && isMessageSwitchSupported) {
                    MediaPlayGuideTapDialog mediaPlayGuideTapDialog = new MediaPlayGuideTapDialog.Builder()
                            .gravity(Gravity.CENTER)
                            .topMargin(0)
                            .scaleType(ImageView.ScaleType.CENTER_CROP)
                            .height(-2)
                            .width(-2)
                            .imageRes(R.mipmap.play_module_guide_videotape_slide)
                            .guideKey("media_play_is_cover_preview_guide_shown")
                            .build();
                    mediaPlayGuideTapDialog.show(getActivity().getSupportFragmentManager(), mediaPlayGuideTapDialog.getClass().getName());
                }
            }
        }
    }

    @Override
    public void onPlayClick(int windowId) {

        // A missing record, for example after deleteRecordFile, triggers a new query with autoplay
        // instead of the base play handling.
        if (recordInfo == null) {
            queryRecord(true);
        } else {
            super.onPlayClick(windowId);
        }
    }

    /**
     * Fetches a record for alarmMessageInfo and stores it through setRecordInfo; with needAutoPlay
     * it then starts playback. Nothing happens while refreshAuthority reports that playback is
     * impossible. With a message_id argument, the video message is queried only while no record is
     * set. Otherwise the records around the alarm time are queried.
     */
    private void queryRecord(final boolean needAutoPlay) {
        if (!refreshAuthority(alarmMessageInfo)) {
            if (getArguments() != null && getArguments().containsKey("message_id")) {
                if (recordInfo == null) {
                    final long messageId = getArguments().getLong("message_id");
                    // Cancels any earlier query so only the latest handler can change the fields.
                    if (queryHandler != null) {
                        queryHandler.cancle();
                        queryHandler = null;
                    }
                    queryHandler = new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            // Results that arrive after the fragment stops being active are
                            // dropped before they touch the UI.
                            if (!isFragmentActive()) {
                                return;
                            }
                            dissmissProgressDialog();
                            switch (msg.what) {
                                // A found video message replaces alarmMessageInfo with a new
                                // object built from its serial code, channel, time and id. The
                                // region, picture list and name of the previous alarm are kept.
                                // The name set from mChannelName is overwritten by the previous
                                // alarm's name a few lines later.
                                case 1:
                                    VideoMessageInfo videoInfo = (VideoMessageInfo) msg.obj;
                                    if (videoInfo != null) {
                                        UniAlarmMessageInfo messageInfo = new UniAlarmMessageInfo();
                                        messageInfo.setDeviceId(videoInfo.getDeviceSnCode());
                                        messageInfo.setChildId("" + videoInfo.getChanneIndex());
                                        messageInfo.setTime(videoInfo.getTime());
                                        messageInfo.setRegion(alarmMessageInfo.getRegion());
                                        messageInfo.setId(messageId);
                                        messageInfo.setName(videoInfo.mChannelName);
                                        ArrayList<String> list = new ArrayList<>();
                                        // Existing alarm pictures are kept. The video message
                                        // picture is used only when the alarm has none.
                                        if (alarmMessageInfo.getPicurlArray() != null && alarmMessageInfo.getPicurlArray().size() > 0) {
                                            list.addAll(alarmMessageInfo.getPicurlArray());
                                        } else {
                                            list.add(videoInfo.mPicUrl);
                                        }
                                        messageInfo.setPicurlArray(list);
                                        messageInfo.setName(alarmMessageInfo.getName());
                                        alarmMessageInfo = messageInfo;
                                        showCoverPreviewByPassword();
                                        // A record id of 0 is treated as no record.
                                        if (videoInfo.mRecordInfo.getId() != 0) {
                                            RecordInfo recordInfo = videoInfo.mRecordInfo;
                                            recordInfo.setBackgroudThumbUrl(videoInfo.mPicUrl);
                                            recordInfo.setChannelIndex("" + videoInfo.getChanneIndex());
                                            recordInfo.setDeviceSnCode(videoInfo.getDeviceSnCode());
                                            // The record is marked CloudVideoMsg and PublicCloud.
                                            // setRecordInfo therefore takes the cloud playRecord
                                            // path, and configurePlayer disables share and
                                            // download for it.
                                            recordInfo.setEventType(RecordInfo.RecordEventType.CloudVideoMsg);
                                            recordInfo.setType(RecordInfo.RecordType.PublicCloud);
                                            setRecordInfo(recordInfo);
                                            if (needAutoPlay) {
                                                startPlayback();
                                            }
                                        } else {
                                            showDeleteConfirmDialog();
                                        }
                                    } else {
                                        showDeleteConfirmDialog();
                                    }
                                    break;
                                default:
                                    handleQueryError(msg);
                                    break;
                            }


                        }
                    };

                    showProgressDialog(R.layout.play_module_common_progressdialog_layout);
                    setProgressDialogCancelable(true);
                    PageQuery pageQuery = new PageQuery();
                    pageQuery.setCategory(alarmMessageInfo.getDeviceId());
                    // The query is keyed by device id, with the channel index parsed from the
                    // child id as the offset, the CloudVideoMsg description as the cursor, and the
                    // alarm's record id as the last sync time.
                    pageQuery.setOffset(Integer.valueOf(alarmMessageInfo.getChildId()).intValue());
                    pageQuery.setCursor(RecordInfo.RecordEventType.CloudVideoMsg.getDescription());
                    pageQuery.setRegion(alarmMessageInfo.getRegion());
                    pageQuery.setLastSyncTime(alarmMessageInfo.getRecordId());
                    ProviderFactory.getRecordProvider().queryVideoMessage(pageQuery, queryHandler);
                }
            } else if (alarmMessageInfo != null) {
                // This time-window query runs whether or not a record is already set.
                if (queryHandler != null) {
                    queryHandler.cancle();
                    queryHandler = null;
                }
                showProgressDialog(R.layout.play_module_common_progressdialog_layout);
                setProgressDialogCancelable(true);
                queryHandler = new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (!isFragmentActive()) {
                            return;
                        }
                        cancleProgressDialog();
                        switch (msg.what) {
                            case 1:
                            // Results 1 and 3 both carry a List of RecordInfo. An empty or null
                            // list goes to the no-record handling; otherwise the record closest to
                            // the alarm time is chosen.
                            case 3: {
                                Logger2.debug(logTag, "HMC_BATCH_MIDDLE_RESULT ");
                                List<RecordInfo> list = (List<RecordInfo>) msg.obj;
                                if (list == null || list.isEmpty()) {
                                    showDeleteConfirmDialog();
                                    break;
                                }
                                RecordInfo recordInfo = pickClosestRecord(list);
                                if (recordInfo != null) {
                                    recordInfo.setChannelIndex(alarmMessageInfo.getChildId());
                                    // When the alarm has no cover of its own, the chosen record's
                                    // thumb becomes its only picture and the cover is reloaded
                                    // with it.
                                    if (TextUtils.isEmpty(getCoverUrl(alarmMessageInfo))) {
                                        ArrayList<String> picUrls = new ArrayList<>();
                                        picUrls.add(recordInfo.getBackgroudThumbUrl());
                                        alarmMessageInfo.setPicurlArray(picUrls);
                                        showCoverPreviewByPassword();
                                    }
                                    setRecordInfo(recordInfo);
                                    if (needAutoPlay) {
                                        startPlayback();
                                    }
                                } else {
                                    showDeleteConfirmDialog();
                                }
                                break;
                            }
                            // Result 4 is ignored and leaves the screen unchanged.
                            case 4:
                                break;
                            default:
                                handleQueryError(msg);
                                break;
                        }
                    }
                };
                // Human alarms query CloudHeaderDetect records. Every other alarm type queries
                // All.
                RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.All;
                if (TextUtils.equals(alarmMessageInfo.getAlarmMessageType(), UniAlarmMessageType.human.name())) {
                    recordEventType = RecordInfo.RecordEventType.CloudHeaderDetect;
                }
                try {
                    // Records from 30 s before to 60 s after the alarm time
                    long timeStart = alarmMessageInfo.getTime() - 30 * 1000L;
                    // For example, an alarm at 1 000 000 ms gives a window from 970 000 to 1 060
                    // 000 ms.
                    long timeEnd = alarmMessageInfo.getTime() + 60 * 1000L;
                    PageQuery pageQuery = new PageQuery();
                    pageQuery.setCategory(alarmMessageInfo.getDeviceId());
                    pageQuery.setOffset(Integer.valueOf(alarmMessageInfo.getChildId()).intValue());
                    pageQuery.setCursor(recordEventType.getDescription());
                    pageQuery.setKeyword(alarmMessageInfo.getToken());
                    pageQuery.setStartTime(timeStart);
                    pageQuery.setEndTime(timeEnd);
                    // At most 10 records are requested in one page.
                    pageQuery.setTotal(10);
                    pageQuery.setPageSize(10);
                    UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(alarmMessageInfo.getDeviceId());
                    if (deviceInfo != null) {
                        // Devices without the LocalStorage ability get a disabled page query.
                        if (!deviceInfo.hasAbility("LocalStorage")) {
                            pageQuery.setEnabled(false);
                        }
                    }
                    ProviderFactory.getRecordProvider().queryRecordsByEvent(pageQuery, recordEventType, queryHandler);
                } catch (NumberFormatException e) {
                    cancleProgressDialog();
                    toast(R.string.play_module_message_query_video_failed);
                    e.printStackTrace();
                } catch (BusinessException e) {
                    cancleProgressDialog();
                    toast(R.string.play_device_deleted);
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Turns a failed query into a message for the user. It clears the record first, then reports a
     * deleted device, or shows the no-record tip and a cloud storage offer, or shows a toast
     * chosen by the error code in msg.arg1.
     */
    private void handleQueryError(Message msg) {
        deleteRecordFile();
        Logger2.debug(logTag, "HMC_EXCEPTION " + "errorCode " + msg.arg1);
        try {
            UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
            if (channelInfo == null) {
                toast(R.string.play_device_deleted);
            } else {
                UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(alarmMessageInfo.getDeviceId());
                if (deviceInfo == null) {
                    toast(R.string.play_device_deleted);
                } else {
                    // For alarm-time queries, that is without message_id, the window shows the
                    // no-record tip and queryFailed is set.
                    if (getArguments() != null && !getArguments().containsKey("message_id")) {
                        ((PlaybackController) playerController).showNoRecordTip(0);
                        queryFailed = true;
                    }
                    // The cloud storage offer appears only for alarm-time queries on a channel
                    // that is not shared, has no SD card, belongs to a device with the
                    // CloudStorage ability, and has cloud storage not opened or failed.
                    if (!getArguments().containsKey("message_id") && !channelInfo.isShare() && channelInfo.getSdcardStatus() == UniChannelInfo.SdcardStatus.Nocard && deviceInfo.hasAbility("CloudStorage")
                            && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail)) {
                        showCloudStorageDialog();
                    } else {
                        // Codes 23029, 4 and 14700 share the no-record text; 12, 11, 5 and 3009
                        // each have their own text. Unknown codes fall back to the generic
                        // query-failed text.
                        switch (msg.arg1) {
                            case 23029:
                            case 4:
                            case 14700:
                                toast(R.string.play_record_no_record);
                                break;
                            case 12:
                                toast(R.string.mobile_common_bec_common_network_unusual);
                                break;
                            case 11:
                                toast(R.string.mobile_common_bec_common_timeout);
                                break;
                            case 5:
                                toast(R.string.play_module_message_query_video_failed);
                                break;
                            case 3009:
                                toast(R.string.mobile_common_bec_device_offline);
                                break;
                            case 3016:
                                // Code 3016 reads as a query failure when logged out and as a
                                // deleted device when logged in.
                                if (!ProviderFactory.getAccountProvider().isLogin()) {
                                    toast(R.string.play_module_message_query_video_failed);
                                } else {
                                    toast(R.string.play_device_deleted);
                                }
                                break;
                            default:
                                toast(R.string.play_module_message_query_video_failed);
                                break;
                        }
                    }
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            toast(R.string.play_device_deleted);
        }
    }

    /**
     * Handles a query that succeeded but found no usable record. It clears the record first. In
     * the message_id flow it only shows a toast. Otherwise it shows the no-record tip, sets
     * queryFailed, and reports a deleted device, the cloud storage offer, no record, or missing
     * permission.
     */
    private void showDeleteConfirmDialog() {
        deleteRecordFile();
        if (getArguments() != null && getArguments().containsKey("message_id")) {
            toast(R.string.play_record_no_record);
        } else {
            ((PlaybackController) playerController).showNoRecordTip(0);
            queryFailed = true;

            try {
                UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
                UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(alarmMessageInfo.getDeviceId());

                if (channelInfo == null || deviceInfo == null) {
                    toast(R.string.play_device_deleted);
                } else {
                    // With none of the three permission flags set, the user is told about missing
                    // permission instead of missing records.
                    if (hasPlayAuthority || hasSnapshotAuthority || hasDownloadAuthority) {
                        if (!getArguments().containsKey("message_id") && !channelInfo.isShare() && channelInfo.getSdcardStatus() == UniChannelInfo.SdcardStatus.Nocard && deviceInfo.hasAbility("CloudStorage")
                                && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail)) {
                            showCloudStorageDialog();
                        } else {
                            toast(R.string.play_record_no_record);
                        }
                    } else {
                        toast(R.string.common_no_authority);
                    }
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                toast(R.string.play_device_deleted);
            }
        }

    }


    /**
     * Drops the current record and disables every control that needs one. Because recordInfo
     * becomes null, the next play action starts a new query through onPlayClick or
     * onToolBarAction.
     */
    private void deleteRecordFile() {
        if (null != recordInfo) {
            recordInfo = null;
        }
        setSpeedIconVisible(false);
        toolBar.setViewEnabled(false, "capture");
        toolBar.setViewEnabled(false, "record");
        toolBar.setViewEnabled(false, "download");
        getTitle().setTitleEnabled(false, 2);
        getTitle().getTextViewRight().setAlpha(0.3f);
        toolBar.resetTimeText();
        toolBar.resetProgressBar();
        toolBar.setRecordProgressBarTouchable(false);
        UiUtils.setVisibilityIfNotNull(playImage, View.VISIBLE);
    }

    /**
     * Builds a two-button alert. Cancel only closes it, and the right button opens cloud storage
     * settings. Nothing is shown while the fragment is detached.
     */
    private void showCloudStorageDialog() {
        if (getActivity() != null) {
            dismissCloudStorageDialog();
            LCAlertDialog.Builder alertDialog = new LCAlertDialog.Builder(getActivity());
            alertDialog.setTitle(R.string.common_hint);
            alertDialog.setMessage(R.string.play_record_is_open_cloud_while_not_store_record);
            alertDialog.setLeftButton(R.string.common_cancel, null);
            alertDialog.setRightButton(R.string.play_module_storage_strategy_open_service, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean checkState) {
                    openCloudStorageSettings();
                }
            });

            cloudStorageDialog = alertDialog.build();
            cloudStorageDialog.show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
        }
    }

    /**
     * Opens the app's cloud storage page for the alarm's channel, passing the channel uuid, serial
     * code, index and request code 10086. A missing channel, or a BusinessException, shows the
     * deleted-device toast instead.
     */
    private void openCloudStorageSettings() {
        if (alarmMessageInfo != null) {
            String deviceId = alarmMessageInfo.getDeviceId();
            String channelId = alarmMessageInfo.getChildId();
            try {
                UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(deviceId, channelId);
                if (channelInfo == null) {
                    toast(R.string.play_device_deleted);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
                    bundle.putString("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
                    bundle.putInt("CHANNEL_INDEX", channelInfo.getIndex());
                    bundle.putInt("request_code", 10086);
                    ProviderFactory.getAppProvider().openCloudStorage(getActivity(), bundle);
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                toast(R.string.play_device_deleted);
            }
        }
    }

    private void dismissCloudStorageDialog() {
        // The reference is cleared only when the dialog was visible. A hidden dialog keeps its
        // reference until the next show replaces it.
        if (cloudStorageDialog != null && cloudStorageDialog.isVisible()) {
            cloudStorageDialog.dismissAllowingStateLoss();
            cloudStorageDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // The query is cancelled before super.onDestroy, so its handler cannot reach a torn-down
        // view.
        if (queryHandler != null) {
            queryHandler.cancle();
            queryHandler = null;
        }
        dismissCloudStorageDialog();
        super.onDestroy();
    }

    private void setSpeedLevel(int level) {
        // The speed icon's drawable level is set to the raw speed value from the player.
        speedButton.setImageLevel(level);
    }

    /**
     * Reacts to a speed change. It updates the icon, stops any running recording, and enables
     * sound and record only at speed level 1. For example, level 2 while playing disables both,
     * and level 1 while paused enables sound but not record.
     */
    @Override
    public void onSpeedChanged(int windowId) {
        super.onSpeedChanged(windowId);
        int speedLevel = videoView.getPlaySpeed(windowId);
        setSpeedLevel(speedLevel);
        if (videoView.isRecording(windowId)) {
            videoView.stopRecord(windowId);
        }
        PlayState state = videoView.getPlayState(windowId);
        boolean soundEnable = (state == PlayState.PLAYING || state == PlayState.PAUSE) && (speedLevel == 1);
        boolean recordEnable = state == PlayState.PLAYING && (speedLevel == 1);
        toolBar.setViewEnabled(soundEnable, "sound");
        toolBar.setViewEnabled(recordEnable, "record");
    }

    @Override
    public void onWindowSelected(int windowId, float viewWidth, float viewHeight) {
        super.onWindowSelected(windowId, viewWidth, viewHeight);
        // Only cloud sources (RecordInfo2) sync the speed icon when their window is selected.
        PlayerSource playerFactor = videoView.getPlayerSource(windowId);
        if (playerFactor != null && playerFactor instanceof RecordInfo2) {
            setSpeedLevel(videoView.getPlaySpeed(windowId));
        }
    }

    /**
     * Moves the selected window to the speed that PlayUtils.nextStreamType gives for the current
     * one. Windows without a camera are skipped.
     */
    private void changeSpeed() {
        int windowId = videoView.getSelectedWinID();
        if (videoView.isCameraExist(windowId)) {
            int speedLevel = videoView.getPlaySpeed(windowId);
            int streamType = PlayUtils.nextStreamType(speedLevel);
            videoView.setPlaySpeed(windowId, streamType);
        }
    }

    private void setSpeedIconVisible(boolean visible) {
        // GONE, not INVISIBLE, so the hidden icon takes no layout space.
        speedButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the record and starts it through the presenter. It also sets the toolbar span and
     * durationSeconds from the record bounds; for example, 0 to 30 000 ms gives 30. PublicCloud
     * records enable speed, share and download and use playRecord. Other types hide speed, disable
     * share and download, and use playRecordFile. A null record changes nothing.
     */
    private void setRecordInfo(RecordInfo info) {
        if (null != info) {
            toolBar.setViewEnabled(false, "capture");
            recordInfo = info;
            toolBar.resetProgressBar();
            toolBar.setAbsoluteStartTime(recordInfo.getStartTime());
            toolBar.setAbsoluteEndTime(recordInfo.getEndTime());
            durationSeconds = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);

            if (info.getType() == RecordInfo.RecordType.PublicCloud) {
                setSpeedIconVisible(true);
                setSpeedLevel(videoView.getPlaySpeed(getWindowId()));
                getTitle().getTextViewRight().setAlpha(1.0f);
                getTitle().setTitleEnabled(true, 2);
                toolBar.setViewEnabled(true, "download");
                ((RecordPlayPresenter) getPresenter()).playRecord(videoView, recordInfo);
            } else {
                setSpeedIconVisible(false);
                getTitle().setTitleEnabled(false, 2);
                getTitle().getTextViewRight().setAlpha(0.3f);
                toolBar.setViewEnabled(false, "download");
                ((RecordPlayPresenter) getPresenter()).playRecordFile(videoView, recordInfo);
            }
        }
    }

    @Override
    public void onCommonTitleClick(int buttonId) {
        switch (buttonId) {
            // The right title button is the share icon set in initViews.
            case CommonTitle.ID_RIGHT:
                shareRecord();
                break;
            default:
                super.onCommonTitleClick(buttonId);
        }
    }

    // Prefers the first record covering the alarm time, otherwise the one closest to it
    private RecordInfo pickClosestRecord(List<RecordInfo> records) {
        RecordInfo closestRecord = null;
        List<RecordInfo> validRecords = new ArrayList<>();
        if (records != null && !records.isEmpty()) {
            closestRecord = records.get(0);
            long timestamp = alarmMessageInfo.getTime();
            // The first record's distance is the starting best. Distance is the smaller gap from
            // the alarm time to either end of a record.
            double distance = Math.min(Math.abs(closestRecord.getStartTime() - timestamp), Math.abs(timestamp - closestRecord.getEndTime()));
            for (int index = 0; index < records.size(); index++) {
                RecordInfo event = records.get(index);
                long start = event.getStartTime();
                long stop = event.getEndTime();
                // Records that cover the alarm time are collected. The first of them wins after
                // the loop, whatever the distances. For example, with the alarm at 100 and records
                // [0,50], [90,95] and [98,130], the record [98,130] is picked. Without it, [90,95]
                // wins with a distance of 5 against 50.
                if (timestamp >= start && timestamp <= stop) {
                    validRecords.add(event);
                } else {
                    double delta = Math.min(Math.abs(start - timestamp), Math.abs(timestamp - stop));
                    // The strict less-than keeps the earlier record on ties.
                    if (delta < distance) {
                        distance = delta;
                        closestRecord = event;
                    }
                }
            }

            if (!validRecords.isEmpty()) {
                closestRecord = validRecords.get(0);
            }
        }
        return closestRecord;
    }

    // Downloads the record of the current alarm message
    private void downloadAlarmRecord() {
        // Nothing is downloaded without an alarm. The device id is what downloadRecord receives.
        if (alarmMessageInfo != null) {
            downloadRecord(alarmMessageInfo.getDeviceId());
        }
    }

    @Override
    protected void recordVideo() {
        // A statistics event is logged before the base class starts recording.
        ProviderFactory.getStatisticsProvider().onEvent("C04_playBack_record", "C04_playBack_record");
        super.recordVideo();
    }

    @Override
    protected void onDownloadClick() {
        // A statistics event is logged before the base download handling runs.
        ProviderFactory.getStatisticsProvider().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
        super.onDownloadClick();
    }

    @Override
    public PlayWindowAdapter createPlayerController(LCVideoView videoView) {
        // The window controller has no built-in controls and no dynamic cover, and it shows
        // loading.
        PlayConfig config = new PlayConfig.Builder().setShowControls(false).setDynamicCover(false).setShowLoading(true).setActivity(getActivity()).build();
        return new PlaybackController(videoView, this, null, config);
    }

    @Override
    protected BasePlayPresenter createPresenter() {
        return new RecordPlayPresenter(this, getClass().getSimpleName());
    }

    @Override
    protected void onRetryClick() {
        // Quick repeated taps are ignored. A retry opens the full-screen cover preview.
        if (UiUtils.isFastClick()) {
            return;
        }
        showCoverPreview();
    }

    /**
     * Opens the full-screen cover popup for the current alarm. While it is open, orientation
     * tracking is off and the video is paused (if playing) or stopped (in other states except
     * paused). On dismiss, a changed password resumes a paused window or replays one that is
     * neither finished nor without a state.
     */
    private void showCoverPreview() {
        if (alarmMessageInfo == null) {
            return;
        }
        stopOrientationTracking();
        ProviderFactory.getStatisticsProvider().onEvent("B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");
        if (getActivity() != null) {
            CoverPreviewPopupWindow popupWindow = new CoverPreviewPopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new CoverPreviewPopupWindow.PopupListener() {
                @Override
                public void onShown() {
                    // The POPUP_WINDOW_SHOWN extra tells the player that the popup covers the
                    // window.
                    videoView.setBoolExtra(getWindowId(), "POPUP_WINDOW_SHOWN", true);
                    PlayState windowState = videoView.getPlayState(getWindowId());
                    if (windowState != PlayState.PAUSE) {
                        if (windowState == PlayState.PLAYING) {
                            videoView.pause(getWindowId());
                        } else {
                            videoView.stopAt(getWindowId());
                        }
                    }
                }

                @Override
                public void onDismissed(boolean isPasswordChanged) {
                    videoView.setBoolExtra(getWindowId(), "POPUP_WINDOW_SHOWN", false);
                    if (isPasswordChanged) {
                        int currentWindowId = videoView.getSelectedWinID();
                        PlayState windowState = videoView.getPlayState(currentWindowId);
                        if (windowState == PlayState.PAUSE) {
                            resumePlayback(currentWindowId);
                        } else if (windowState != null && windowState != PlayState.FINISHED) {
                            playRecord(currentWindowId);
                        }
                    }
                    startOrientationTracking();
                }
            });
            popupWindow.setActivity(getActivity().getSupportFragmentManager(), getActivity());

            String alarmDeviceId = alarmMessageInfo.getDeviceId();
            String alarmCloudPassword = ProviderFactory.getDeviceProvider().getCloudPassword(alarmDeviceId);
            // The popup decodes pictures with the stored cloud password, or the device id when
            // none is stored.
            popupWindow.setPassword(TextUtils.isEmpty(alarmCloudPassword) ? alarmDeviceId : alarmCloudPassword);
            // With switching, the popup gets the whole message list, or only this message when no
            // list was passed. Without switching, it only shows this alarm's cover.
            if (isMessageSwitchSupported) {
                if (getArguments() != null && getArguments().containsKey("ALARM_MESSAGE_LIST")) {
                    ArrayList<UniAlarmMessageInfo> messageList = (ArrayList<UniAlarmMessageInfo>) getArguments().getSerializable("ALARM_MESSAGE_LIST");
                    popupWindow.setMessages(messageList, alarmMessageInfo);
                } else {
                    popupWindow.setMessage(alarmMessageInfo);
                }

            } else {
                popupWindow.showCover(getCoverUrl(alarmMessageInfo), alarmDeviceId);
            }
            // Selecting or closing a message in the popup calls back into onDismissed with that
            // message. Download results arrive at onSuccess and onFailure.
            popupWindow.setDismissListener(this);
            popupWindow.setDownloadCallback(this);
            popupWindow.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);

            if (!PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown") && isMessageSwitchSupported) {
                MediaPlayGuideTapDialog mediaPlayGuideTapDialog = new MediaPlayGuideTapDialog.Builder()
                        .gravity(Gravity.CENTER)
                        .topMargin(0)
                        .imageRes(R.mipmap.play_module_guide_videotape_slide)
                        .guideKey("media_play_is_cover_preview_guide_shown")
                        .build();
                mediaPlayGuideTapDialog.show(getActivity().getSupportFragmentManager(), mediaPlayGuideTapDialog.getClass().getName());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // A visible image alarm fragment handles back first, so it closes before this screen.
        BaseFragment fragment = PlayUtils.findVisibleFragment(getActivity(), ImageAlarmFragment.class.getSimpleName());
        if (fragment != null && fragment.isVisible()) {
            return fragment.onBackPressed();
        }
        return super.onBackPressed();
    }

    /**
     * Applies a drag of the progress bar, in seconds. A playing or paused window seeks directly,
     * other states with a live stream ignore the drag, and a stopped or finished window stores the
     * start point and replays. A missing device ends in refreshAuthority; missing permission shows
     * a toast.
     */
    @Override
    public void onSeekEnd(PlaybackControl control, int progress) {
        if (!refreshAuthority(alarmMessageInfo)) {
            if (hasSnapshotAuthority || hasPlayAuthority || hasDownloadAuthority) {
                if (videoView.isCameraExist(getWindowId())) {
                    int windowId = getWindowId();
                    PlayState windowState = videoView.getPlayState(windowId);
                    PlayerSource playerSource = videoView.getPlayerSource(windowId);
                    if (playerSource == null) {
                        return;
                    }
                    String recordPath = null;
                    RecordFileInfo recordFileSource = null;
                    RecordInfo2 recordInfo2 = null;
                    int baseSeconds = 0;
                    if (playerSource instanceof RecordFileInfo) {
                        recordFileSource = (RecordFileInfo) playerSource;
                        recordPath = recordFileSource.getFileName();
                        baseSeconds = recordFileSource.getOffsetTime();
                    } else if (playerSource instanceof RecordInfo2) {
                        recordInfo2 = (RecordInfo2) playerSource;
                    }
                    boolean isPathEmpty = TextUtils.isEmpty(recordPath);
                    if (null != windowState && windowState != PlayState.STOPPED && windowState != PlayState.FINISHED) {
                        if (windowState == PlayState.PAUSE || windowState == PlayState.PLAYING) {
                            // The seek target is the file offset plus the progress, with 0 sent as
                            // 1 and the end kept 3 s away. For example, offset 120, progress 30
                            // and duration 60 give 150; progress 59 becomes 57, giving 177. An
                            // empty file name uses base 0.
                            videoView.seek(getWindowId(), (isPathEmpty ? 0 : baseSeconds) + (progress == 0 ? 1 : clampSeekProgress(progress)));
                            return;
                        }
                        return;
                    }
                    if (null != recordInfo2) {
                        // The start set by onProgressUpdated is kept unless it lies within 3 s of
                        // the end. In that case playback restarts 3 s before the end.
                        if (progress >= durationSeconds - 3) {
                            recordInfo2.setPlayStartTime(durationSeconds - 3);
                        }
                    } else if (null != recordFileSource) {
                        if (progress >= durationSeconds - 3) {
                            if (isPathEmpty) {
                                // Time-based file sources start 3000 ms before their end time.
                                // Named files use an offset of duration minus 3 seconds.
                                recordFileSource.setStartTime(recordFileSource.getEndTime() - 3 * 1000L);
                            } else {
                                recordFileSource.setOffsetTime(durationSeconds - 3);
                            }
                        }
                    }
                    playRecord(windowId);
                }
            } else {
                toast(R.string.common_no_authority);
            }
        }
    }

    /**
     * Reloads the three permission flags and returns true when playback is impossible. That
     * happens for a null message, or when the channel or device is missing while logged in, which
     * also shows the deleted-device toast. Logged out, a missing channel or device returns false,
     * so callers go on.
     */
    private boolean refreshAuthority(UniAlarmMessageInfo messageInfo) {
        boolean cannotPlay = true;
        if (messageInfo != null) {
            UniChannelInfo channelInfo = null;
            UniDeviceInfo deviceInfo = null;
            try {
                channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(messageInfo.getDeviceId(), messageInfo.getChildId());
                deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(messageInfo.getDeviceId());
                hasPlayAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 32);
                hasSnapshotAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 8);
                hasDownloadAuthority = MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (channelInfo == null || deviceInfo == null) {
                if (!ProviderFactory.getAccountProvider().isLogin()) {
                    return false;
                }
                toast(R.string.play_device_deleted);
            } else {
                cannotPlay = false;
            }
        }
        return cannotPlay;
    }

    private int clampSeekProgress(int progress) {
        // For example, with a duration of 60, progress 58 becomes 57 and progress 40 stays 40. A
        // duration of 2 gives max(0, -1) = 0.
        return progress >= durationSeconds - 3 ? Math.max(0, durationSeconds - 3) : progress;
    }

    /**
     * Records the dragged position in the player source so the next play starts there. Cloud
     * sources store seconds, and named files store an offset in seconds. Time-based files store an
     * absolute start of the record start plus progress times 1000; for example, a start of 1 000
     * 000 and progress 12 give 1 012 000.
     */
    @Override
    public void onProgressUpdated(PlaybackControl control, int progress) {
        PlayerSource playerFactor = videoView.getPlayerSource(getWindowId());
        if (null == playerFactor) {
            return;
        }

        if (playerFactor instanceof RecordInfo2) {
            ((RecordInfo2) playerFactor).setPlayStartTime(progress);
        } else if (playerFactor instanceof RecordFileInfo) {
            String recordPath = ((RecordFileInfo) playerFactor).getFileName();
            if (!TextUtils.isEmpty(recordPath)) {
                ((RecordFileInfo) playerFactor).setOffsetTime(progress);
            } else {
                if (recordInfo != null) {
                    ((RecordFileInfo) playerFactor).setStartTime(recordInfo.getStartTime() + progress * 1000);
                } else {
                    ((RecordFileInfo) playerFactor).setStartTime((long) (progress * 1000));
                }
            }
        }
    }


    @Override
    public void onDismissed(UniAlarmMessageInfo info, boolean isMessageSwitch, final String cloudPassword) {
        if (info != null) {
            UniChannelInfo channelInfo = null;
            UniDeviceInfo deviceInfo = null;
            try {
                channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(info.getDeviceId(), info.getChildId());
                deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(info.getDeviceId());
                // Inside the try, so a lookup exception keeps the previous alarm's value.
                isNotOpenedDoorAlarm = UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(info.getAlarmMessageType());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (channelInfo == null || deviceInfo == null) {
                toast(R.string.play_device_deleted);
            } else {
                if (isNotOpenedDoorAlarm) {
                    showImageAlarmFragment(info);
                } else {
                    int windowId = videoView.getSelectedWinID();
                    PlayState windowState = videoView.getPlayState(windowId);
                    // The cover is reloaded for a different message, or for the same one while the
                    // window is neither paused nor stopped.
                    if (!info.equals(alarmMessageInfo) || !(windowState == PlayState.PAUSE || windowState == PlayState.STOPPED)) {
                        ((PlaybackController) playerController).resumeWindow(0);
                        loadCoverPreviewFor(info);
                    }

                    // For the same message, a password entered in the popup is applied to the
                    // player. When a record is already loaded, nothing more is done.
                    if (info.equals(alarmMessageInfo)) {
                        isImageLoaded(cloudPassword);
                        if (recordInfo != null) {
                            return;
                        }
                    }
                    queryFailed = false;
                    alarmMessageInfo = info;
                    getTitle().setTitleTextCenter(alarmMessageInfo.getName());
                    queryRecord(false);
                }
            }
        }
    }

    /**
     * Gives the player the cloud password entered in the popup. This happens only when
     * toggleSound() is true, a camera and a cloud source exist, and the password is non-empty and
     * equals the one stored for the record's serial code. It then sets the password and marks the
     * window CAN_PLAY.
     */
    private void isImageLoaded(String cloudPassword) {
        PlayerSource playerFactor = videoView.getPlayerSource(getWindowId());
        boolean isPasswordCorrect = toggleSound() && !TextUtils.isEmpty(cloudPassword) && videoView.isCameraExist(getWindowId()) && null != playerFactor && playerFactor instanceof RecordInfo2
                && cloudPassword.equals(ProviderFactory.getDeviceProvider().getCloudPassword(recordInfo.getDeviceSnCode()));
        if (isPasswordCorrect) {
            videoView.setEncryptPassword(getWindowId(), cloudPassword);
            videoView.setBoolExtra(getWindowId(), "lc.player.property.CAN_PLAY", true);
        }
    }

    @Override
    protected void onCancelClick() {
        // Cancelling the password input reloads the cover with the stored password and shows the
        // play image again.
        showCoverPreviewByPassword();
        UiUtils.setVisibilityIfNotNull(playImage, View.VISIBLE);
    }


    /**
     * Same cover loading as showCoverPreviewByPassword, but for a message chosen in the popup. On
     * success it also hides the lock button.
     */
    private void loadCoverPreviewFor(final UniAlarmMessageInfo info) {
        Logger2.debug(logTag, "showCoverPreviewByPassword");
        if (info != null) {
            String deviceId = info.getDeviceId();

            String password = ProviderFactory.getDeviceProvider().getCloudPassword(deviceId);
            if (TextUtils.isEmpty(password)) {
                password = deviceId;
            }
            final int windowId = getWindowId();
            final String coverUrl = getCoverUrl(info);
            if (TextUtils.isEmpty(coverUrl)) {
                playerController.setCoverResource(windowId, R.drawable.play_module_common_defaultcover_full);
                playerController.hideCoverPanel(windowId);
            } else {
                playerController.loadCoverImage(windowId, coverUrl, imageLoadingListener, new FileImageDecoderImpl
                        (FileImageDecoderImpl.passThrough(password), deviceId, new FileImageDecoderImpl.Callback() {
                            @Override
                            public void onSuccess(String result) {
                                loadedImageStates.put(coverUrl, false);
                                Logger2.debug(logTag, "onSuccess");
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playerController.hideLockButton(windowId);
                                        playerController.hideCoverPanel(windowId);
                                    }
                                });

                            }

                            @Override
                            public void onError(int errorCode) {
                                loadedImageStates.put(coverUrl, true);
                                Logger2.debug(logTag, "onError" + errorCode);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The lock state is refreshed unless this is still the
                                            // current message and its query failed, where the
                                            // no-record tip must stay.
                                            if (!info.equals(alarmMessageInfo) || !queryFailed) {
                                                refreshCoverPlayState();
                                            }
                                        }
                                    });

                                }
                            }
                        }));
            }
        }
    }


    /**
     * A window with a camera that is paused or playing has its lock and cover hidden. Any other
     * state shows the lock button, and tapping it leads through onLockClick to password entry.
     */
    private void refreshCoverPlayState() {
        int windowId = getWindowId();
        PlayState windowState = videoView.getPlayState(windowId);
        boolean waitingToPlay = videoView.isCameraExist(windowId)
                && (windowState == PlayState.PAUSE || windowState == PlayState.PLAYING);
        if (waitingToPlay) {
            playerController.hideLockButton(windowId);
            playerController.hideCoverPanel(windowId);
        } else {
            playerController.showLockButton(windowId);
        }
    }


    /**
     * Result of a picture save or download from the cover popup or the image fragment.
     */
    @Override
    public void onSuccess() {
        toast(R.string.common_saved_to_my_file);
    }

    @Override
    public void onFailure() {
        // A failed download shows the timeout text.
        toast(R.string.mobile_common_bec_common_timeout);
    }

    @Override
    public void onThumbClick(int resultCode) {
        // Result code 101 passes true and 100 passes false to openLocalFiles. Any other code is
        // ignored.
        if (101 == resultCode) {
            setAlarmPushEnabled(true);
        } else if (100 == resultCode) {
            setAlarmPushEnabled(false);
        }
    }

    private void setAlarmPushEnabled(boolean enable) {
        ProviderFactory.getAppProvider().openLocalFiles(enable);
    }

    @Override
    public void onCheckPreviewClick(int windowId) {
        Logger2.debug(logTag, "onCheckPreview");
        if (alarmMessageInfo != null) {
            UniChannelInfo channelInfo = null;
            try {
                channelInfo = (UniChannelInfo) ProviderFactory.getDHOldChannelCacheProvider().getChannelByKey(alarmMessageInfo.getDeviceId(), alarmMessageInfo.getChildId());
                if (channelInfo != null) {
                    ProviderFactory.getAppProvider().goPreview(getActivity(), channelInfo.getDeviceSnCode(), channelInfo.getUuid());
                }
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            if (channelInfo == null) {
                toast(R.string.play_device_deleted);
            }
        }
    }

    /**
     * Toggles play and pause after refreshAuthority allows playback and at least one permission
     * flag is set. With no permission it shows a toast.
     */
    private void startPlayback() {
        if (!refreshAuthority(alarmMessageInfo)) {
            if (!hasPlayAuthority && !hasSnapshotAuthority && !hasDownloadAuthority) {
                toast(R.string.common_no_authority);
            } else {
                togglePlayPause();
            }
        }
    }

    private void showPasswordDialog(int windowId, int stringId) {
        if (alarmMessageInfo != null) {
            // Shows the encryption input in its error form with the given text. Without an alarm
            // nothing is shown.
            PlayUtils.showEncryptInputDialog(getActivity(), this, windowId, false, stringId);
        }
    }

    /**
     * Same lookup order as getCoverUrl, applied to the current alarm.
     */
    private String getBackgroundCoverUrl() {
        String coverUrl = "";
        if (null != alarmMessageInfo) {
            List<String> picList = alarmMessageInfo.getPicurlArray();
            if (picList != null) {
                if (picList.isEmpty()) {
                    coverUrl = alarmMessageInfo.getThumbUrl();
                } else {
                    coverUrl = picList.get(0);
                }
            }
        }
        if (TextUtils.isEmpty(coverUrl) && recordInfo != null) {
            coverUrl = recordInfo.getBackgroudThumbUrl();
        }
        return coverUrl;
    }

    /**
     * Handles a confirmed password after the base class has run. When lastWinId is 101 (set by
     * onLockClick), the password is tested by decoding the cover with it. When it is 102, the
     * password goes straight to the player, which then plays. Without an alarm the input dialog is
     * closed.
     */
    @Override
    public void onPasswordConfirmed(final int windowId, final String cloudPassword) {
        super.onPasswordConfirmed(windowId, cloudPassword);
        if (alarmMessageInfo == null) {
            PlayUtils.dismissEncryptInputDialog(getActivity());
        } else {
            if (lastWinId == 101) {
                ProviderFactory.getStatisticsProvider().onEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
                final String coverUrl = getBackgroundCoverUrl();
                final int windowId1 = getWindowId();
                // Without a cover there is nothing to test the password against. The dialog is
                // closed and the lock and cover are hidden.
                if (TextUtils.isEmpty(coverUrl)) {
                    VideoEncryptInputDialog encryptDialog = PlayUtils.findEncryptInputDialog(getActivity());
                    if (encryptDialog != null && encryptDialog.isVisible()) {
                        encryptDialog.hideKeyboard();
                        encryptDialog.showErrorTip();
                        encryptDialog.dismiss();
                    }
                    playerController.hideLockButton(windowId1);
                    playerController.hideCoverPanel(windowId1);
                } else {
                    playerController.loadCoverImage(windowId1, coverUrl, imageLoadingListener, new FileImageDecoderImpl
                            (FileImageDecoderImpl.passThrough(cloudPassword), alarmMessageInfo.getDeviceId(), new FileImageDecoderImpl.Callback() {
                                @Override
                                public void onSuccess(String password) {
                                    loadedImageStates.put(coverUrl, false);
                                    Logger2.debug(logTag, "confirm" + "---->" + "onSuccess");
                                    String originPassword = alarmMessageInfo.getDeviceId();
                                    // A password equal to the device id is not saved, since the
                                    // device id is already the fallback used when no password is
                                    // stored.
                                    if (!password.equals(originPassword)) {
                                        ProviderFactory.getDeviceProvider().saveCloudPassword(originPassword, password);
                                        videoView.setEncryptPassword(getWindowId(), password);
                                        videoView.setBoolExtra(getWindowId(), "lc.player.property.CAN_PLAY", true);
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Logger2.debug(logTag, "confirm" + "---->" + "onSuccess" + "--->runOnUiThread");
                                                playerController.hideLockButton(windowId1);
                                                playerController.hideCoverPanel(windowId1);
                                                VideoEncryptInputDialog encryptDialog = PlayUtils.findEncryptInputDialog(getActivity());
                                                if (encryptDialog != null && encryptDialog.isVisible()) {
                                                    encryptDialog.hideKeyboard();
                                                    encryptDialog.showErrorTip();
                                                    encryptDialog.dismiss();
                                                }
                                                // After a successful decode, the record starts
                                                // playing with the new password.
                                                playRecord(getWindowId());
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(int errorCode) {
                                    loadedImageStates.put(coverUrl, true);
                                    Logger2.debug(logTag, "confirm" + "---->" + "onError");
                                    if (null != getActivity()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A failed decode shows the password error tip and
                                                // restores the lock button state.
                                                PlayUtils.showPasswordErrorTip(getActivity(), windowId, false);
                                                refreshCoverPlayState();
                                            }
                                        });
                                    }
                                }
                            }));
                }
            } else if (lastWinId == 102) {
                videoView.setEncryptPassword(getWindowId(), cloudPassword);
                videoView.setBoolExtra(getWindowId(), "lc.player.property.CAN_PLAY", true);
                videoView.play(getWindowId());
            }
        }
    }

    @Override
    public void onLockClick(int windowId) {
        // Marks the next password confirmation as lock-triggered, so onPasswordConfirmed checks it
        // by decoding the cover.
        lastWinId = 101;
        showPasswordInput(windowId);
    }

    @Override
    public void onPlayerTime(int windowId, long currentTime) {
        // Player time goes straight to the toolbar clock.
        toolBar.setCurrentTime(currentTime);
    }

    @Override
    public void onPlayerLoading(final int windowId) {
        // Events from other windows are ignored. Loading disables play and hides the big play
        // image until playback begins.
        if (windowId != getWindowId()) {
            return;
        }
        toolBar.setViewEnabled(false, "play");
        UiUtils.setVisibilityIfNotNull(playImage, View.INVISIBLE);
    }

    @Override
    public void onSeekStart(int windowId) {
        // Seeking is shown the same way as loading.
        onPlayerLoading(windowId);
    }

    /**
     * Responds to a rejected password. It reloads the cover, clears CAN_PLAY and asks for a
     * password. An open input dialog shows the error itself; with no password yet, fresh input is
     * requested; a wrong password gets the error dialog.
     */
    @Override
    public void onAuthFailed(int windowId, boolean isRecordFile) {
        playerController.hideCoverPanel(windowId);
        showCoverPreviewByPassword();
        videoView.setBoolExtra(windowId, "lc.player.property.CAN_PLAY", false);
        PlayerSource playerSource = videoView.getPlayerSource(windowId);
        VideoEncryptInputDialog encryptDialog = PlayUtils.findEncryptInputDialog(getActivity());
        if (encryptDialog != null && encryptDialog.isVisible()) {
            encryptDialog.showError(R.string.play_module_common_password_error_short);
        } else {
            if (TextUtils.isEmpty(((Encryptable) playerSource).getPassword())) {
                showPasswordInput(windowId);
            } else {
                showPasswordDialog(windowId, R.string.play_module_common_password_error_short);
            }
        }
        UiUtils.setVisibilityIfNotNull(playImage, View.VISIBLE);
    }

    @Override
    void initPlaybackViews(View view) {
        super.initPlaybackViews(view);
        // The speed button switches to the next speed on each tap.
        speedButton = (ImageView) view.findViewById(R.id.iv_corridor_play_speed);
        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSpeed();
            }
        });
    }

    /**
     * Runs after the base class once playback begins. When toggleSound() is true, cloud sources
     * reapply their speed and enable sound and record only at level 1. A player password that
     * differs from the record's serial code is then saved under that serial code, as a cloud
     * password for cloud sources or a device password for file sources.
     */
    @Override
    public void onPlayerBegin(int windowId) {
        super.onPlayerBegin(windowId);
        if (toggleSound()) {
            String originCloudPassword = recordInfo.getDeviceSnCode();
            PlayerSource playerSource = videoView.getPlayerSource(windowId);
            if (playerSource != null) {
                boolean isSecondVersion = playerSource instanceof RecordInfo2;
                boolean isFileSource = playerSource instanceof RecordFileInfo;
                if (isSecondVersion) {
                    int speedLevel = videoView.getPlaySpeed(windowId);
                    boolean enable = speedLevel == 1;
                    videoView.setPlaySpeed(windowId, speedLevel);
                    toolBar.setViewEnabled(enable, "sound");
                    toolBar.setViewEnabled(enable, "record");
                }
                String cloudPassword = ((Encryptable) playerSource).getPassword();
                if (!originCloudPassword.equals(cloudPassword)) {
                    if (isSecondVersion) {
                        ProviderFactory.getDeviceProvider().saveCloudPassword(originCloudPassword, cloudPassword);
                    } else if (isFileSource) {
                        ProviderFactory.getDeviceProvider().saveDevicePassword(originCloudPassword, cloudPassword);
                    }
                }
            }
            UiUtils.setVisibilityIfNotNull(playImage, View.INVISIBLE);
            // Playback began, so any open password dialog is closed.
            PlayUtils.dismissEncryptInputDialog(getActivity());
        }
    }

    @Override
    public void onPlayerStopped(int windowId) {
        if (windowId != getWindowId()) {
            return;
        }
        // A running recording ends with the stream.
        if (videoView.isRecording(windowId)) {
            videoView.stopRecord(windowId);
        }
        // Play becomes available again and the progress bar stays draggable. Capture and record
        // stay off until playback begins.
        toolBar.showPlayEnabled();
        toolBar.setRecordProgressBarTouchable(true);
        toolBar.setViewEnabled(false, "capture");
        toolBar.setViewEnabled(false, "record");
        UiUtils.setVisibilityIfNotNull(playImage, View.INVISIBLE);
    }

    @Override
    public void onPauseOrResume(int windowId) {
        // The big play image is visible only while paused.
        UiUtils.setVisibilityIfNotNull(playImage, PlayState.PAUSE == videoView.getPlayState(windowId) ? View.VISIBLE : View.INVISIBLE);
        super.onPauseOrResume(windowId);
    }

    @Override
    public void onPlayerFinished(int windowId) {
        if (windowId != getWindowId()) {
            return;
        }
        super.onPlayerFinished(windowId);
        // Rewinds the source so the next play starts from the beginning. Cloud sources go to 0.
        // File sources go to the record start, or 0 without a record, with offset 0.
        PlayerSource playerSource = videoView.getPlayerSource(getWindowId());
        if (playerSource instanceof RecordInfo2) {
            ((RecordInfo2) playerSource).setPlayStartTime(0);
        } else if (playerSource instanceof RecordFileInfo) {
            RecordFileInfo recordFileInfo = (RecordFileInfo) playerSource;
            if (recordInfo != null) {
                recordFileInfo.setStartTime(recordInfo.getStartTime());
            } else {
                recordFileInfo.setStartTime(0L);
            }
            recordFileInfo.setOffsetTime(0);
        }
        UiUtils.setVisibilityIfNotNull(playImage, View.INVISIBLE);
        toolBar.resetProgressBar();
    }

    @Override
    public void onPlayerError(int windowId, String cloudPassword, int type) {
        // Errors on the current window close its password dialog.
        if (windowId == getWindowId()) {
            PlayUtils.dismissEncryptInputDialog(getActivity(), windowId);
        }
    }

    @Override
    public void onSoundChanged(int windowId) {
        if (windowId == getWindowId()) {
            // The sound button shows the window's actual sound state.
            toolBar.setViewSelected(videoView.isSoundOpened(windowId), "sound");
        }
    }
}
