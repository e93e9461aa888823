/*
 * Presents a multi-window video view for live preview and recorded playback, working through
 * per-window extras ("channelInfo", "deviceInfo" and the record type) stored on LCVideoView. Most
 * methods read the selected window's PlayerSource to choose a path: RecordInfo2 and RecordFileInfo
 * sources are treated as recordings, and other sources such as PlayerInfo as live streams. Actual
 * play, resume and retry calls are usually deferred into a PlayCheckCallback passed to
 * setPlaybackListener, whose Wi-Fi, cellular, allowed-cellular and no-network branches do the
 * work, show network tips and pause orientation tracking around the cellular dialog.
 * setVideoListener turns a window's auth and encryption state into one of the TYPE_OF codes and
 * hands it to setPlayState. The controller page is the shared handle to the view, calendars and
 * toolbars, and most methods return early when it or its video view is null.
 */
package com.mm.android.playmodule.liveplay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.ChannelInfo2;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerInfo;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.Encryptable;
import com.lorreno.videoview.command.RecordFileInfo;
import com.lorreno.videoview.command.RecordInfo2;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.DeviceUtils;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.FlagEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.GuideArraysTapDialog;
import com.mm.android.playmodule.dialog.GuideTip;
import com.mm.android.playmodule.dialog.MediaPlayGuideTapDialog;
import com.mm.android.playmodule.fragment.MediaLivePreviewFragment;
import com.mm.android.playmodule.liveplaybackmix.PanoramaViewFragment;
import com.mm.android.playmodule.liveplaybackmix.PlaybackHelper;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.playmodule.player.PlaybackPage;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayPropertyKey;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.channel.ChannelRepository;
import com.mm.android.unifiedapimodule.device.DeviceRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LivePlayPresenter2 extends LivePlayPresenter {
    /**
     * Page passed to the constructor; supplies the LCVideoView, per-window calendars, timeline
     * scaling, layout mode and toolbar lookups, and playRecordAt casts it to
     * MediaLivePreviewFragment.
     */
    private PlaybackPage controller;

    /**
     * The same page object goes to the superclass and is kept here as controller, so both layers
     * act on one view.
     */
    public LivePlayPresenter2(PlaybackPage page, String who) {
        super(page, who);
        this.controller = page;
    }

    @Override
    public void onResume() {
        super.onResume();
        controller = null;
    }

    /**
     * Acts only on the selected window; returns without effect when there is no page or video
     * view.
     */
    @Override
    public void release() {
        if (null == controller || controller.getVideoView() == null) {
            return;
        }
        LCVideoView videoView = controller.getVideoView();
        int winId = videoView.getSelectedWinID();
        // Only a window that holds a player is switched to the play speed nextStreamType derives
        // from its current one.
        if (videoView.isCameraExist(winId)) {
            videoView.setPlaySpeed(winId, PlayUtils.nextStreamType(videoView.getPlaySpeed(winId)));//设置码流类型
        }
    }

    /**
     * Leaves the screen: if any window is still building a panorama it asks first, otherwise it
     * finishes the activity at once; the result is true on every path, including the early return
     * when view, activity or page is missing.
     */
    @Override
    public boolean isPlaying() {
        if (null == getView() || null == getView().getActivity() || null == controller || null == controller.getVideoView()) {
            return true;
        }
        final FragmentActivity activity = getView().getActivity();
        LCVideoView videoView = controller.getVideoView();
        // Collects every source whose BUILD_PANORAMA_STATE property equals the Building enum name;
        // an empty or null result means no build is running.
        ArrayList<PlayerSource> watchingPanoramaSourceList=videoView.findSourcesByState("BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Building.name());
        if(null!=watchingPanoramaSourceList&&watchingPanoramaSourceList.size()>0){
            LCAlertDialog.Builder builder = new LCAlertDialog.Builder(activity);
            // Orientation tracking stays off while the dialog is open and is turned back on only
            // by the continue button; the cancel button finishes the activity instead.
            getView().stopOrientationTracking();
            builder.setTitle(R.string.play_module_media_play_cancel_build_image_title)
                    .setLeftButton(R.string.play_module_media_play_continue_build, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                            if(getView() != null) {
                                getView().startOrientationTracking();
                            }
                        }
                    }).setRightButton(R.string.play_module_media_play_cancel_build, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                    // Each matched source is cast to DeviceSource, so every source carrying the
                    // building state is expected to be a device source.
                    for (PlayerSource deviceSource : watchingPanoramaSourceList) {
                        DeviceSource ds=(DeviceSource)deviceSource;
                        // The channel uuid passed to stopBuildPanorama is built from the device
                        // serial, the channel number turned into a string, and the share state,
                        // one call per building window.
                        String channelUuid= DeviceUtils.buildUuid(ds.getDeviceSn(),ds.getChannel()+"",ds.getShareState());
                        ProviderFactory.getChannelProvider().stopBuildPanorama(channelUuid,null);
                    }
                    if(null!=activity){
                        activity.finish();
                    }
                }
            });
            LCAlertDialog dialog = builder.build();
            // The fixed tag lets the fragment manager hold the dialog under one name.
            dialog.show(activity.getSupportFragmentManager(), "mForegroundDialog");
        }else{
            // No panorama build is running, so the activity closes without asking.
            activity.finish();
        }
        return true;
    }

    /**
     * Stops only what the selected window needs: a recording window is rebound and stopped alone,
     * while a live window stops the whole page and only when the page is flagged as needing play;
     * the cover is rebound before each stop.
     */
    @Override
    public void setVideoUrl(LCVideoView videoView, String mediaPlayUrl) {
        if (videoView != null) {
            int winId = videoView.getSelectedWinID();
            PlayerSource source = videoView.getPlayerSource(winId);
            boolean isRecord = source instanceof RecordInfo2;
            boolean isDevRecord = source instanceof RecordFileInfo;
            if (isRecord || isDevRecord) {
                bindVideoView(videoView);
                videoView.stopAt(winId);
            } else {
                if (videoView.isCurPageNeedToPlay()) {
                    bindVideoView(videoView);
                    videoView.stopCurPage();
                }
            }
        }
    }

    /**
     * Refreshes the cover of the selected window only when the view's player is a
     * SmartPlayAdapter; recordings are handled here and live sources go to the superclass.
     */
    @Override
    public void bindVideoView(LCVideoView videoView) {
        if (null != getView() && getView().getPlayer() instanceof SmartPlayAdapter) {
            SmartPlayAdapter adapter = (SmartPlayAdapter) getView().getPlayer();
            int selectedWinID = videoView.getSelectedWinID();
            PlayerSource source = videoView.getPlayerSource(selectedWinID);
            boolean isRecord = source instanceof RecordInfo2;
            boolean isDevRecord = source instanceof RecordFileInfo;
            if (isRecord || isDevRecord) {
                UniChannelInfo info = (UniChannelInfo) videoView.getExtra(selectedWinID, "channelInfo");
                UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(selectedWinID, "deviceInfo");
                // For a device-local recording the PTZ zoom is ended first, then the lock button
                // is shown when applyEncryptKey reports true, otherwise the cover panel is hidden.
                if (isDevRecord) {
                    adapter.onPtzZoomEnd(videoView.getSelectedWinID(), null);
                    if (MediaPlayFuncSupportUtils.applyEncryptKey(info, deviceInfo, source)) {
                        adapter.showLockButton(selectedWinID);
                    } else {
                        adapter.hideCoverPanel(selectedWinID);
                    }
                    RecordFileInfo fileInfo = (RecordFileInfo) source;
                    // The file name is set to an empty string whenever device-local playback is
                    // reported as supported for this device.
                    if (MediaPlayFuncSupportUtils.isPlaybackSupported(deviceInfo, RecordInfo.RecordType.DeviceLocal)) {
                        fileInfo.setFileName("");
                    }
                } else {
                    // Cloud recordings need no key check: the zoom is ended and the cover hidden.
                    adapter.onPtzZoomEnd(videoView.getSelectedWinID(), null);
                    adapter.hideCoverPanel(selectedWinID);
                }
            } else {
                // Live sources keep the superclass behaviour.
                super.bindVideoView(videoView);
            }
        }

    }

    /**
     * Registers the network check for a start of play; each of the three connected branches calls
     * doPlay with false as the last argument, and the no-network branch only shows a tip.
     */
    @Override
    public void startPlayback(final LCVideoView videoView, final int selectedWinID, final UniDeviceInfo info, final UniChannelInfo channelInfo, final String tag) {
        setPlaybackListener(new PlayCheckCallback() {
            @Override
            public void onBeforeCellularDialog() {
                if (null == getView()) {
                    return;
                }
                // Orientation tracking is paused before the cellular prompt and resumed in
                // onCellularDialogDismissed.
                getView().stopOrientationTracking();
            }

            @Override
            public void onWifiConnected() {
                doPlay(videoView, selectedWinID, info, channelInfo, tag, false);
            }

            @Override
            public void onCellularConnected() {
                // Play starts before the view check, so it happens even when the view is already
                // gone; only the mobile-network tip depends on the view.
                doPlay(videoView, selectedWinID, info, channelInfo, tag, false);
                if (null == getView()) {
                    return;
                }
                getView().setSoundLevel(R.string.mobile_common_media_play_mobile_network_tip_title);
            }

            @Override
            public void onCellularAllowed() {
                doPlay(videoView, selectedWinID, info, channelInfo, tag, false);
                // Clearing FlagEvent.verbose follows an allowed cellular play, after doPlay has
                // been called.
                FlagEvent.verbose = false;
            }

            @Override
            public void onCellularDialogDismissed() {
                if (null == getView()) {
                    return;
                }
                getView().startOrientationTracking();
            }

            @Override
            public void onNetworkUnavailable() {
                if (null == getView()) {
                    return;
                }
                getView().setSoundLevel(R.string.mobile_common_bec_common_network_unusual);
            }

        });
    }

    /**
     * Opens the record calendar for the selected window, or shows the one already in root_layout,
     * and plays the date the user picks; returns when the window has no camera or lacks its
     * channel or device extra.
     */
    @Override
    public void seekTo(final Calendar calendar) {
        if (null == getView() || null == getView().getActivity() || null == controller || null == controller.getVideoView()) {
            return;
        }
        final LCVideoView videoView = controller.getVideoView();
        final FragmentActivity activity = getView().getActivity();
        int selectedWinID = videoView.getSelectedWinID();
        if (videoView.isCameraExist(selectedWinID)) {
            UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(selectedWinID, "channelInfo");
            UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(selectedWinID, "deviceInfo");
            if (null == channelInfo || null == deviceInfo) {
                return;
            }
            // The record type extra is stored under the enum's simple class name, and may be null
            // when the window never got one.
            RecordInfo.RecordType recordType = (RecordInfo.RecordType) videoView.getExtra(selectedWinID, RecordInfo.RecordType.class.getSimpleName());

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (null == fragmentManager) {
                return;
            }
            RecordCalendarFragment recordCalendarFragment = (RecordCalendarFragment) fragmentManager.findFragmentById(R.id.root_layout);
            Bundle args = new Bundle();
            // The window's current calendar is sent so the calendar opens on the date being
            // played.
            args.putSerializable("calendar", controller.getCalendar(selectedWinID));
            args.putSerializable("TYPE", recordType);
            // True only when the device has the CloudStorage ability and the channel state is
            // NoneOpen or Fail; with the ability present and state Fail it is true, without the
            // ability it is false whatever the state.
            boolean cloudStorageNotOpen = deviceInfo.hasAbility("CloudStorage") && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail);
            args.putString("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
            args.putString("CHANNEL_INDEX", String.valueOf(channelInfo.getIndex()));
            args.putString("CHANNEL_UUID", channelInfo.getUuid());
            args.putBoolean("issharefrom", channelInfo.isShare());
            args.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", deviceInfo.hasAbility("HeaderDetect"));
            args.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 32));
            // When public cloud is enabled both record authority flags are forced to false;
            // otherwise each comes from hasShareFunction with the bit value given.
            if (MediaPlayFuncSupportUtils.isPublicCloudEnabled(deviceInfo)) {
                args.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
                args.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
            } else {
                args.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 8));
                args.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64));
            }
            args.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
            // A new fragment is added with popup animations and pushed on the back stack, so back
            // closes it; commitAllowingStateLoss keeps the commit from throwing after the activity
            // has saved its state.
            if (recordCalendarFragment == null) {
                recordCalendarFragment = RecordCalendarFragment.newInstance(args);
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.play_module_popup_window_enter, R.anim.play_module_popup_window_exit)
                    .add(R.id.root_layout, recordCalendarFragment, RecordCalendarFragment.class.getSimpleName())
                    .addToBackStack(null).commitAllowingStateLoss();
            } else {
                // An existing fragment is only shown again; the freshly built arguments are not
                // handed to it.
                fragmentManager.beginTransaction().show(recordCalendarFragment).commitAllowingStateLoss();
            }
            // The listener is set on every call, replacing the previous one, and reads the
            // selected window again when a date arrives.
            recordCalendarFragment.setDateSelectedListener(new RecordCalendarFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Calendar tempCalenda) {
                    int selectedWinID = videoView.getSelectedWinID();
                    Calendar oldCalendar = controller.getCalendar(selectedWinID);
                    // Nothing plays when the picked date equals the window's current calendar to
                    // the millisecond.
                    if (oldCalendar.getTime().getTime() != tempCalenda.getTime().getTime()) {
                        // Passes -2 when the window's old calendar is at or after the calendar
                        // given to seekTo and -1 otherwise; for example old 10:00 and argument
                        // 09:00 gives -2. isFirst is true, so the picked date is used as is.
                        playRecordAt(selectedWinID, tempCalenda, oldCalendar.getTime().getTime() >= calendar.getTime().getTime() ? -2 : -1, true);
                    }
                }
            });
        }
    }

    /**
     * Plays a record day in a window, stopping the current stream first when it is a recording;
     * with isFirst false the calendar argument is replaced by the window's own calendar moved by
     * one day.
     */
    @Override
    public void playRecordAt(int windowId, Calendar calendar, long orientation, boolean isFirst) {
        if (null == controller || null == controller.getVideoView() || null == getView() || null == getView().getActivity()) {
            return;
        }
        LCVideoView videoView = controller.getVideoView();
        int selectedWinID = windowId;
        if (!isFirst) {
            calendar = controller.getCalendar(selectedWinID);
            // Only -1 steps back a day; any other orientation, such as -2, steps forward, so -2
            // turns the window's date of the 5th into the 6th.
            int value = orientation == -1 ? -1 : 1;
            calendar.add(Calendar.DATE, value);
        }
        RecordInfo.RecordType recordType = (RecordInfo.RecordType) videoView.getExtra(selectedWinID, RecordInfo.RecordType.class.getSimpleName());
        PlayerSource source = videoView.getPlayerSource(selectedWinID);
        // The camera check uses the view's selected window while the stop acts on windowId; live
        // PlayerInfo sources are not stopped here.
        if (videoView.isCameraExist(videoView.getSelectedWinID()) && !(source instanceof PlayerInfo)) {
            // The next-record flag is cleared before stopping so the stop does not lead into
            // automatic play of a following record.
            videoView.setBoolExtra(selectedWinID, "PLAY_NEXT_RECORD", false);
            videoView.stopAt(selectedWinID);
            SmartPlayAdapter playdapter = (SmartPlayAdapter) getView().getPlayer();
            playdapter.onPlayerStopped(selectedWinID);
        }
        // The page must be a MediaLivePreviewFragment for this cast; it receives the date,
        // direction, window, record type and true.
        MediaLivePreviewFragment mediaLivePreviewFragment = (MediaLivePreviewFragment) controller;
        mediaLivePreviewFragment.playRecordAtWindow(calendar, orientation, selectedWinID, recordType, true);
    }


    /**
     * For a recording a playing window is paused, a paused one is left as is, and any other state
     * is stopped; a live source stops the whole page. The mobile alert dialog is dismissed
     * afterwards on each path past the guard.
     */
    @Override
    public void stopPlayback() {
        if (null == getView() || null == getView().getActivity() || null == controller || null == controller.getVideoView())
            return;
        LCVideoView videoView = controller.getVideoView();
        final FragmentActivity activity = getView().getActivity();

        final int selectedWinID = videoView.getSelectedWinID();
        PlayerSource source = videoView.getPlayerSource(selectedWinID);

        if (null != source && (source instanceof RecordFileInfo || source instanceof RecordInfo2)) {
            PlayState state = videoView.getPlayState(selectedWinID);
            if (state != PlayState.PAUSE) {
                if (state == PlayState.PLAYING) {
                    videoView.pause(selectedWinID);
                } else {
                    videoView.stopAt(selectedWinID);
                }
            }
        } else {
            videoView.stopCurPage();
        }

        DialogUtils.dismissMobileAlertDialog(activity);
    }

    /**
     * Looks up the record after the one in the window, stores it with a flag on the window, and
     * returns it; returns null with no page or view, and also when no next record exists.
     */
    @Override
    public RecordInfo findRecordInfo(int selectedWinID, PlaybackHelper playBackManager) {
        RecordInfo nextRecordInfo = null;
        if (null == controller || null == controller.getVideoView()) return null;
        LCVideoView videoView = controller.getVideoView();
        PlayerSource source = videoView.getPlayerSource(selectedWinID);
        // Neither property is written when the source or the PlaybackHelper is null.
        if (null != source && playBackManager != null) {
            if (source instanceof RecordFileInfo) {
                RecordFileInfo fileSource = (RecordFileInfo) source;
                // Device files are searched by time after the current file's end time.
                nextRecordInfo = playBackManager.findRecordAfter(fileSource.getEndTime());
                if (null == nextRecordInfo) {
                    // With no next file the start time is set to the file size and the offset
                    // reset to zero.
                    fileSource.setStartTime(fileSource.getFileSize());
                    fileSource.setOffsetTime(0);
                }
            } else if (source instanceof RecordInfo2) {
                RecordInfo2 infoSource = (RecordInfo2) source;
                // Cloud records are stepped by record id through getNextRecord.
                nextRecordInfo = playBackManager.getNextRecord(infoSource.getRecordId());
                if (null == nextRecordInfo) {
                    infoSource.setPlayStartTime(0);
                }
            }
            // PLAY_NEXT_RECORD is true only when a next record exists and its type is PublicCloud;
            // a device-local next record or none gives false.
            videoView.setBoolExtra(selectedWinID, "PLAY_NEXT_RECORD", null == nextRecordInfo ? false : nextRecordInfo.getType() == RecordInfo.RecordType.PublicCloud);//自动播放下一段记录的标志
            // NEXT_RECORD is written even when it is null, which clears an earlier value under
            // that key.
            videoView.setExtra(selectedWinID, "NEXT_RECORD", nextRecordInfo);
        }
        return nextRecordInfo;
    }

    /**
     * Acts as a play/pause toggle for the selected window: paused resumes, stopped or finished
     * starts again, playing pauses by user.
     */
    @Override
    public void showLoading() {
        if (null == controller || null == controller.getVideoView()) return;
        int selectedWinID;
        LCVideoView videoView = controller.getVideoView();
        selectedWinID = videoView.getSelectedWinID();
        PlayerSource source = videoView.getPlayerSource(selectedWinID);
        if (null != source) {
            // Every source is cast to Encryptable here; a non-empty password marks the window
            // playable before the state is checked.
            if (!TextUtils.isEmpty(((Encryptable) source).getPassword())) {
                videoView.setBoolExtra(selectedWinID, "lc.player.property.CAN_PLAY", true);
            }
            PlayState state = videoView.getPlayState(selectedWinID);
            if (state == PlayState.PAUSE) {
                // A paused window is resumed through the network check with isResume set to true.
                setPlayState(TYPE_OF_CONTINUE_RECORD, selectedWinID, true);
            } else if (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED) {
                // No state, stopped or finished re-runs the auth and encryption check, which then
                // picks the play type.
                setVideoListener(selectedWinID, source);
            } else if (state == PlayState.PLAYING) {
                // States other than the four tested leave the window unchanged.
                videoView.pauseByUser(selectedWinID);
            }
        }
    }

    /**
     * Counterpart of showLoading for recordings: paused resumes with isResume false, and any other
     * non-null, non-finished state re-runs the play check. For live sources the current page is
     * retried when it needs to play.
     */
    @Override
    public void hideLoading() {
        if (null == controller || null == controller.getVideoView()) return;
        int selectedWinID;
        LCVideoView videoView = controller.getVideoView();
        selectedWinID = videoView.getSelectedWinID();
        PlayerSource source = videoView.getPlayerSource(selectedWinID);
        if (null != source && (source instanceof RecordFileInfo || source instanceof RecordInfo2)) {
            PlayState state = videoView.getPlayState(selectedWinID);
            if (state == PlayState.PAUSE) {
                setPlayState(TYPE_OF_CONTINUE_RECORD, selectedWinID, false);
            } else if (state != null && state != PlayState.FINISHED) {
                setVideoListener(selectedWinID, source);
            }
        } else {
            if (videoView.isCurPageNeedToPlay()) {
                setPlayState(TYPE_OF_RETRY_PLAY_IMMEDIATELY, selectedWinID, false);
            }
        }
    }

    /**
     * Opens the device settings for the selected window's channel; the statistics event is
     * reported before the guards, so it is counted even when nothing opens.
     */
    @Override
    public void enterFullscreen() {
        ProviderFactory.getStatisticsProvider().reportEvent("E06_realPlay_deviceSettings", "E06_realPlay_deviceSettings");
        if (null == controller || null == controller.getVideoView() || null == getView())
            return;
        LCVideoView videoView = controller.getVideoView();
        int selectedWinID = videoView.getSelectedWinID();
        if (videoView.isCameraExist(selectedWinID)) {
            UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(selectedWinID, "channelInfo");
            if (channelInfo != null) {
                // The settings bundle is built for a channel child type from the device serial and
                // the channel index as a string, with the request value given.
                ProviderFactory.getAPPProvider().openDeviceSettings(getView().getActivity(), PlayUtils.buildDeviceSettingBundle(Constants.ChildType.CHANNEL, channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()), Constants.DeviceSettingType.DEV_SETTING, 513));
            }
        }
    }

    /**
     * Opens the record manager for the selected window with the same channel and authority keys
     * the calendar gets; returns without navigating when the view, activity or either info extra
     * is missing.
     */
    @Override
    public void exitFullscreen() {
        if (null == controller || null == controller.getVideoView())
            return;
        LCVideoView videoView = controller.getVideoView();
        // The event is reported after the page check but before the view check, so it can be
        // counted without navigation.
        ProviderFactory.getStatisticsProvider().reportEvent("E02_realPlay_alarmRecord", "E02_realPlay_alarmRecord");
        if (null == getView() || null == getView().getActivity()) return;
        int selectedWinID = videoView.getSelectedWinID();
        UniDeviceInfo info = (UniDeviceInfo) videoView.getExtra(selectedWinID, "deviceInfo");
        UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(selectedWinID, "channelInfo");
        if (null == info || null == channelInfo) return;
        // Same rule as in seekTo: the CloudStorage ability plus a channel state of NoneOpen or
        // Fail.
        boolean cloudStorageNotOpen = info.hasAbility("CloudStorage") && (channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.NoneOpen || channelInfo.getCloudStorageState() == UniChannelInfo.CloudStorageState.Fail);
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
        bundle.putString("CHANNEL_INDEX", String.valueOf(channelInfo.getIndex()));
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 32));
        if (MediaPlayFuncSupportUtils.isPublicCloudEnabled(info)) {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 8));
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", MediaPlayFuncSupportUtils.hasShareFunction(channelInfo, 64));
        }
        bundle.putSerializable("calendar", controller.getCalendar(videoView.getSelectedWinID()));
        bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", info.hasAbility("HeaderDetect"));
        bundle.putBoolean("issharefrom", channelInfo.isShare());
        bundle.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
        RecordInfo.RecordType type = (RecordInfo.RecordType) videoView.getExtra(videoView.getSelectedWinID(), RecordInfo.RecordType.class.getSimpleName());
        // True only when the window's record type is PublicCloud; a null or device-local type
        // gives false.
        bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", type == RecordInfo.RecordType.PublicCloud ? true : false);
        bundle.putInt("request_code", 514);
        // The request code is read back from the bundle, so the extras and the result code used by
        // the navigation always match.
        ARouter.getInstance().build("/playModule/activity/RecordManagerActivity")
                .with(bundle).navigation(getView().getActivity(), bundle.getInt("request_code"));
    }

    /**
     * Resolves one channel uuid from the caches, builds a PlayerInfo for it and inserts it into
     * the selected window, then adds the uuid to the list if it is not there; the list is changed
     * in place, so the caller must pass one that can grow.
     */
    @Override
    public void saveSnapshots(final List<String> uuids, String uuid) {
        if (null == controller || null == controller.getVideoView()) return;
        LCVideoView videoView = controller.getVideoView();
        try {
            // Returns with nothing changed when the channel or its device is not cached.
            UniChannelInfo channelInfo = (UniChannelInfo) ProviderFactory.getOldChannelCacheProvider().getChannel(uuid);
            if (null != channelInfo) {
                UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getOldDeviceCacheProvider().getDevice(channelInfo.getDeviceUuid());
                if (null == deviceInfo) return;
                ChannelInfo2 mChannel;
                // A multi-device reuses the ChannelInfo2 the view already holds for its serial and
                // builds one only if none is found; other devices always get a new one.
                if (deviceInfo.isMultiDevice()) {
                    mChannel = videoView.findChannel(deviceInfo.getSnCode());
                    if (mChannel == null) {
                        // The encrypted flag is true only when the channel's encrypt value is 1.
                        mChannel = new ChannelInfo2(deviceInfo.getSnCode(), channelInfo.getEncrypt() == 1, channelInfo.getDeviceSnCode());
                    }
                } else {
                    mChannel = new ChannelInfo2(deviceInfo.getSnCode(), channelInfo.getEncrypt() == 1,
                            channelInfo.getDeviceSnCode());
                }
                // Definition is chosen from the channel and the device brand, then passed into the
                // PlayerInfo with channel index, share state and ability.
                int currDefinition = PlayUtils.getMediaDefinition(channelInfo, deviceInfo.getBrand());
                PlayerInfo playerInfo = new PlayerInfo(mChannel, channelInfo.getIndex(), currDefinition, channelInfo.getShareState(), deviceInfo.getAbility());
                playerInfo.setTalkActive(deviceInfo.isTlsEnable());
                int selectedWinID = videoView.getSelectedWinID();
                videoView.insertChannel(selectedWinID, playerInfo);
                if (!uuids.contains(uuid)) {
                    uuids.add(uuid);
                }

            }
        } catch (BusinessException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            Logger2.log("", "mediaPlayUUID convert error,resultStrings[1] is not pure number");
            e.printStackTrace();
        }
    }

    /**
     * Distinct codes read by setPlayState's callbacks to pick the action; setVideoListener chooses
     * among the record, encrypted and auth-failed ones, and the other methods pass the continue
     * and immediate-retry ones directly.
     */
    static final int TYPE_OF_CONTINUE_RECORD = 257;
    static final int TYPE_OF_RETRY_PLAY_IMMEDIATELY = 258;
    static final int TYPE_OF_RETRY_PLAY_RECORD = 259;
    static final int TYPE_OF_CHANNEL_ENCRYPTED = 260;
    static final int TYPE_OF_RTSP_AUTH_FAILED = 261;

    /**
     * Registers a network check whose branches carry out the action for type; nothing plays until
     * the listener fires.
     */
    @Override
    public void setPlayState(final int type, final int selectedWinID, final boolean isResume) {
        Logger2.log("", "playByType: type " + type);
        if (null == controller || null == controller.getVideoView()) return;

        final LCVideoView videoView = controller.getVideoView();
        setPlaybackListener(new PlayCheckCallback() {

            @Override
            public void onBeforeCellularDialog() {
                if (null == getView()) {
                    return;
                }
                getView().stopOrientationTracking();
            }

            @Override
            public void onWifiConnected() {
                // Encrypted and auth-failed only reset the timeline scale to zero, differing in
                // the last flag; retry record plays one window, retry immediately plays the whole
                // page, and continue record resumes with isResume.
                switch (type) {
                    case TYPE_OF_CHANNEL_ENCRYPTED:
                        if (controller != null) {
                            controller.setTimelineScale(selectedWinID, 0, false);
                        }
                        break;
                    case TYPE_OF_RTSP_AUTH_FAILED:
                        if (controller != null) {
                            controller.setTimelineScale(selectedWinID, 0, true);
                        }
                        break;
                    case TYPE_OF_RETRY_PLAY_RECORD:
                        if (videoView != null) {
                            videoView.play(selectedWinID);
                        }
                        break;
                    case TYPE_OF_RETRY_PLAY_IMMEDIATELY:
                        if (videoView != null) {
                            videoView.playCurPage();
                        }
                        break;
                    case TYPE_OF_CONTINUE_RECORD:
                        if (videoView != null) {
                            videoView.resumeWithFlag(selectedWinID, isResume);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCellularConnected() {
                switch (type) {
                    case TYPE_OF_CHANNEL_ENCRYPTED:
                        if (controller != null) {
                            controller.setTimelineScale(selectedWinID, 0, false);
                        }
                        break;
                    case TYPE_OF_RTSP_AUTH_FAILED:
                        if (controller != null) {
                            controller.setTimelineScale(selectedWinID, 0, true);
                        }
                        break;
                    case TYPE_OF_RETRY_PLAY_RECORD:
                        if (videoView != null) {
                            videoView.play(selectedWinID);
                        }
                        // On cellular the mobile tip for a retried record is skipped while
                        // PLAY_NEXT_RECORD is set on the window.
                        if (videoView != null && !videoView.getBoolExtra(selectedWinID, "PLAY_NEXT_RECORD") && getView() != null) {
                            getView().setSoundLevel(R.string.mobile_common_media_play_mobile_network_tip_title);
                        }
                        break;
                    case TYPE_OF_RETRY_PLAY_IMMEDIATELY:
                        if (videoView != null) {
                            videoView.playCurPage();
                        }
                        if (getView() != null) {
                            getView().setSoundLevel(R.string.mobile_common_media_play_mobile_network_tip_title);
                        }
                        break;
                    case TYPE_OF_CONTINUE_RECORD:
                        if (videoView != null) {
                            videoView.resumeWithFlag(selectedWinID, isResume);
                        }
                        if (getView() != null) {
                            getView().setSoundLevel(R.string.mobile_common_media_play_mobile_network_tip_title);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCellularAllowed() {
                switch (type) {
                    case TYPE_OF_CHANNEL_ENCRYPTED:
                        if (controller != null) {
                            controller.setTimelineScale(selectedWinID, 0, false);
                        }
                        break;
                    case TYPE_OF_RTSP_AUTH_FAILED:
                        if (controller != null) {
                            controller.setTimelineScale(selectedWinID, 0, true);
                        }
                        break;
                    case TYPE_OF_RETRY_PLAY_RECORD:
                        if (videoView != null) {
                            videoView.play(selectedWinID);
                        }
                        break;
                    case TYPE_OF_RETRY_PLAY_IMMEDIATELY:
                        if (videoView != null) {
                            videoView.playCurPage();
                        }
                        break;
                    case TYPE_OF_CONTINUE_RECORD:
                        if (videoView != null) {
                            videoView.resumeWithFlag(selectedWinID, isResume);
                        }
                        break;
                    default:
                        break;
                }
                // The flag is cleared after an allowed cellular action, whatever the type.
                FlagEvent.verbose = false;
            }

            @Override
            public void onNetworkUnavailable() {
                // With no network, continue record still resumes the window and shows the
                // mobile-network tip; every other type only shows the network-unusual tip.
                if (type == TYPE_OF_CONTINUE_RECORD) {
                    if (videoView != null) {
                        videoView.resumeWithFlag(selectedWinID, isResume);
                    }
                    if (getView() != null) {
                        getView().setSoundLevel(R.string.mobile_common_media_play_mobile_network_tip_title);
                    }
                    return;
                }
                if (getView() != null) {
                    getView().setSoundLevel(R.string.mobile_common_bec_common_network_unusual);
                }
            }

            @Override
            public void onCellularDialogDismissed() {
                if (getView() == null) return;
                getView().startOrientationTracking();
            }

            @Override
            public void onCellularDialogShown() {
                // The cover is rebound before the cellular dialog except for the encrypted and
                // auth-failed types.
                if (type != TYPE_OF_CHANNEL_ENCRYPTED && type != TYPE_OF_RTSP_AUTH_FAILED) {
                    bindVideoView(videoView);
                }
            }

        });

    }

    /**
     * Picks a play type from the window's state in a fixed order: RTSP auth failure first, then an
     * encrypted source with an empty password, otherwise playable. For example an encrypted source
     * with no password and no auth failure gets CAN_PLAY false and the encrypted type; the same
     * source with a password set gets CAN_PLAY true and a record retry.
     */
    @Override
    public void setVideoListener(int winId, PlayerSource videoSource) {
        if (null == videoSource || null == controller || null == controller.getVideoView()) {
            return;
        }
        LCVideoView videoView = controller.getVideoView();
        // The cast requires every source passed here to implement Encryptable.
        String password = ((Encryptable) videoSource).getPassword();
        int type;
        if (videoView.getBoolExtra(winId, "lc.player.property.RTSP_AUTH_FAILED")) {
            //鉴权失败无法播放
            videoView.setBoolExtra(winId, "lc.player.property.CAN_PLAY", false);
            type = TYPE_OF_RTSP_AUTH_FAILED;
        } else if (TextUtils.isEmpty(password) && ((Encryptable) videoSource).isEncrypted()) {//判断加密状态
            videoView.setBoolExtra(winId, "lc.player.property.CAN_PLAY", false);
            type = TYPE_OF_CHANNEL_ENCRYPTED;
        } else {
            videoView.setBoolExtra(winId, "lc.player.property.CAN_PLAY", true);
            type = TYPE_OF_RETRY_PLAY_RECORD;
        }
        // The result is always handed to setPlayState with isResume false.
        setPlayState(type, winId, false);
    }

    /**
     * Shows the page-change guide once while talk or broadcast is open; returns at once when
     * neither is open.
     */
    @Override
    public void onPageChanged(int selectedWindow, final PageChange pageChange) {
        if (null == getView() || null == getView().getActivity() || null == controller || null == controller.getVideoView()) {
            return;
        }
        final FragmentActivity activity = getView().getActivity();
        LCVideoView videoView = controller.getVideoView();
        boolean isTalk = videoView.isCurPageTalkOpened();
        boolean isBroad = videoView.isBroadcasting();
        if (!isTalk && !isBroad) return;
        int selectedWinID = videoView.getSelectedWinID();
        int curTalkWinID = videoView.getCurTalkWinID();
        // When talk runs in another window and the selected, playing window is maximised, controls
        // are shown if the channel supports audio encoding.
        if (isTalk && (curTalkWinID != selectedWinID) && pageChange == PageChange.MaxWindow && selectedWindow == selectedWinID && videoView.getPlayState(selectedWindow) == PlayState.PLAYING) {
            UniChannelInfo info = (UniChannelInfo) videoView.getExtra(selectedWindow, "channelInfo");
            UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(selectedWindow, "deviceInfo");
            boolean isEncodeSupport = MediaPlayFuncSupportUtils.isAudioEncodeSupported(info, deviceInfo);
            if (isEncodeSupport) {
                controller.setControlsVisible(true);
            }
        }
        // Maximising or restoring the talk window itself, without a broadcast, needs no guide.
        if (!isBroad && curTalkWinID == selectedWinID && (pageChange == PageChange.MaxWindow || pageChange == PageChange.ResumeWindow)) {
            return;
        }
        // A recording page that is maximised or restored skips the guide, unless talk is running
        // in a different window.
        if (videoView.isCurPageRecording() && (pageChange == PageChange.MaxWindow || pageChange == PageChange.ResumeWindow) && !(isTalk && curTalkWinID != selectedWinID)) {
            return;
        }
        //视频控件区域指导
        boolean isShown = PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getContext()).getBoolean("media_play_is_page_change_guide_shown");
        // The preference key read here is the same guide key given to the dialog.
        if (isShown) return;
        MediaPlayGuideTapDialog dialog = new MediaPlayGuideTapDialog.Builder()
                .gravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .topMargin(videoView.getTop())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .width(ViewGroup.LayoutParams.WRAP_CONTENT)
                .imageRes(R.drawable.play_module_guide_close)
                .guideKey("media_play_is_page_change_guide_shown")
                .build();
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Does nothing offline, without auto-play, or while the mobile alert is open. On Wi-Fi, play
     * starts directly; otherwise it goes through a play check. Previous and next page play every
     * window, ResumeWindow plays the page's windows beside the restored one, and other changes start
     * nothing.
     */
    @Override
    public void onPageScrolled(final int selectedWinID, final PageChange pageChange) {
        if (null == getView() || null == getView().getActivity() || null == controller || null == controller.getVideoView())
            return;
        final FragmentActivity activity = getView().getActivity();
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        final LCVideoView videoView = controller.getVideoView();
        if (!videoView.isCurPageNeedToPlay()) {
            return;
        }
        if (DialogUtils.isMobileAlertDialogShowing(activity)) {
            return;
        }
        if (NetworkUtils.isWifiConnected(activity)) {
            if (pageChange == PageChange.PrePage || pageChange == PageChange.NextPage) {
                videoView.playCurPage();
            } else if (pageChange == PageChange.ResumeWindow) {
                videoView.playOtherWindows(selectedWinID);
            }
        } else {
            // Off Wi-Fi the same page-change plays are deferred into a network check; MaxWindow
            // and other changes play nothing in any branch.
            setPlaybackListener(new PlayCheckCallback() {

                @Override
                public void onBeforeCellularDialog() {
                    if (getView() == null) {
                        return;
                    }
                    getView().stopOrientationTracking();
                }

                @Override
                public void onWifiConnected() {
                    if (pageChange == PageChange.PrePage || pageChange == PageChange.NextPage) {
                        videoView.playCurPage();
                    } else if (pageChange == PageChange.ResumeWindow) {
                        videoView.playOtherWindows(selectedWinID);
                    }
                }

                @Override
                public void onCellularConnected() {
                    if (pageChange == PageChange.PrePage || pageChange == PageChange.NextPage) {
                        videoView.playCurPage();
                    } else if (pageChange == PageChange.ResumeWindow) {
                        videoView.playOtherWindows(selectedWinID);
                    }
                    if (getView() != null) {
                        getView().setSoundLevel(R.string.mobile_common_media_play_mobile_network_tip_title);
                    }
                }

                @Override
                public void onCellularAllowed() {
                    if (getView() != null) {
                        // Orientation tracking is resumed before playing, as the cellular prompt
                        // paused it.
                        getView().startOrientationTracking();
                    }
                    if (pageChange == PageChange.PrePage || pageChange == PageChange.NextPage) {
                        videoView.playCurPage();
                    } else if (pageChange == PageChange.ResumeWindow) {
                        videoView.playOtherWindows(selectedWinID);
                    }
                    FlagEvent.verbose = false;
                }

                @Override
                public void onCellularDialogDismissed() {
                    if (getView() != null) {
                        getView().startOrientationTracking();
                    }
                }
            });
            // The double-click statistic is reported only on this non-Wi-Fi path, for MaxWindow or
            // ResumeWindow, right after the listener is set.
            if (pageChange == PageChange.MaxWindow || pageChange == PageChange.ResumeWindow) {
                ProviderFactory.getStatisticsProvider().reportEvent("A10_realPlay_doubleClick_switchover_frames", "A10_realPlay_doubleClick_switchover_frames");
            }
        }
    }

    /**
     * Reacts to a device event for every cell window whose live PlayerInfo source has the given
     * serial; other sources and serials are skipped.
     */
    @Override
    public void showRecordDialog(final SmartPlayAdapter playAdapter, String action, String snCode, boolean cameraClosed) {
        if (null == getView() || null == getView().getActivity() || null == controller || null == controller.getVideoView())
            return;
        final LCVideoView videoView = controller.getVideoView();
        for (int i = 0; i < videoView.getCellWindowSize(); i++) {
            PlayerSource source = videoView.getPlayerSource(i);
            if (null != source && source instanceof PlayerInfo) {
                DeviceSource deviceSource = (DeviceSource) source;
                if (deviceSource.getDeviceSn().equals(snCode)) {
                    // Shown or recording is captured before any stop, and later decides whether
                    // the mask tip appears.
                    boolean livingOrTalk = videoView.isWindowShown(i) || videoView.isRecording(i);
                    // A device-list change stops the window, reports an error with no details,
                    // marks the channel offline, shows the offline cover and resets the layout.
                    if ("DEVICE_LIST_CHANGED".equals(action)) {
                        videoView.stopAt(i);
                        playAdapter.onPlayerError(i, null, 0);
                        videoView.setBoolExtra(i, "lc.player.property.PROPERTY_CHANNEL_ONLINE", false);
                        playAdapter.showOffline(i);
                        if (controller != null) {
                            this.controller.setLayoutMode(i);
                        }
                        // Definition switching is turned off on both toolbars only for the
                        // selected window.
                        if (i == videoView.getSelectedWinID()) {
                            VerticalToolBar toolBarVertical = (VerticalToolBar) controller.findViewById(R.id.vertical_tool_bar);
                            if (toolBarVertical != null) {
                                toolBarVertical.setDefinitionEnabled(false);
                            }
                            HorizontalToolBar toolBarHorizontal = (HorizontalToolBar) controller.findViewById(R.id.live_preview_landscape_bottom_toolbar_layout);
                            if (toolBarHorizontal != null) {
                                toolBarHorizontal.setDefinitionEnabled(false);
                            }
                        }
                    } else if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(action)) {
                        // A missing channel extra, or a close state that already matches
                        // cameraClosed, leaves the whole method rather than just this window.
                        UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(i, "channelInfo");
                        if (channelInfo == null) {
                            return;
                        }
                        // Closing stops the window, sets camera-close true and CAN_PLAY false,
                        // writes close state 1 back into the channel extra, and shows the closed
                        // cover with talk allowed when the channel is accessible.
                        if (cameraClosed) {
                            if (channelInfo.getCameraClose() == 1) {
                                return;
                            }
                            videoView.stopAt(i);
                            playAdapter.onPlayerError(i, null, 0);
                            videoView.setBoolExtra(i, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", Boolean.valueOf(true));
                            videoView.setBoolExtra(i, "lc.player.property.CAN_PLAY", Boolean.valueOf(false));
                            boolean supportTalk = MediaPlayFuncSupportUtils.isChannelAccessible(channelInfo);
                            channelInfo.setCameraClose(1);
                            videoView.setExtra(i, "channelInfo", channelInfo);
                            playAdapter.showCameraClosed(i, supportTalk);
                            if (i == videoView.getSelectedWinID()) {
                                // The mask tip and layout reset happen only for the selected
                                // window.
                                showMaskTip(videoView, i, livingOrTalk);
                                if (controller != null) {
                                    this.controller.setLayoutMode(i);
                                }
                            }
                            // Any panorama build for the window is cancelled in the fragment held
                            // by view_page_container.
                            PanoramaViewFragment fragment = null;
                            if (null != getView().getActivity().getFragmentManager())
                                fragment = (PanoramaViewFragment) (getView().getActivity().getSupportFragmentManager().findFragmentById(R.id.view_page_container));
                            if (fragment != null) {
                                fragment.cancelBuildPanorama(i);
                            }
                        } else {
                            if (channelInfo.getCameraClose() == 0) {
                                return;
                            }
                            // Opening restores this window and its same-source twin, then rebinds
                            // the cover once.
                            int minWinID = videoView.getTheOtherSameSourceWinID(i);
                            restoreCameraState(videoView, playAdapter, i, snCode, channelInfo.getIndex());
                            restoreCameraState(videoView, playAdapter, minWinID, snCode, channelInfo.getIndex());
                            bindVideoView(videoView);
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows the masked-camera notice; skipped with no view, or when the window is neither shown
     * nor recording and its MEDIA_CONTROLLER_STATE property is not 2.
     */
    private void showMaskTip(LCVideoView videoView, int windowsIndex, boolean livingOrTalk) {
        if (null == getView() || ((!livingOrTalk) && 2 != videoView.getIntProperty(windowsIndex, "MEDIA_CONTROLLER_STATE"))) {
            return;
        }
        // The single confirm button only closes the dialog; its listener does nothing.
        DialogUtils.showSingleButtonDialog(getView().getActivity(), new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
            }
        }, videoView.getContext().getString(R.string.play_live_masked), videoView.getContext().getString(R.string.play_module_operation_cancel_by_mask_tip), videoView.getContext().getString(R.string.common_confirm));
    }

    /**
     * Runs the superclass preview first; for the close-camera tag it then switches the channel's
     * closeCamera ability off on the device and, when that succeeds, restores the camera in the
     * windows that share the source.
     */
    @Override
    public void startPreview(final LCVideoView videoView, final int selectedWinID, final Handler playHandler, UniChannelInfo aChannel, String btnTag) {
        super.startPreview(videoView, selectedWinID, playHandler, aChannel, btnTag);
        if ("BTN_TAG_CLOSE_CAMERA".equals(btnTag)) {
            final UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(selectedWinID, "channelInfo");
            final UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(selectedWinID, "deviceInfo");
            if (null != channelInfo && null != deviceInfo && null != getView()) {
                final SmartPlayAdapter playAdapter = (SmartPlayAdapter) getView().getPlayer();
                // The preview button is disabled until the request answers, and turned back on in
                // the handler once the view is still attached.
                playAdapter.setPreview(selectedWinID, false);
                final String deviceSn = channelInfo.getDeviceSnCode();
                final int channelIndex = channelInfo.getIndex();
                // The channel index is sent only for devices with more than one channel;
                // single-channel devices get an empty string.
                ProviderFactory.getDeviceProvider().updateDeviceWithFlag(deviceSn, deviceInfo.getChannelNum() > 1 ? String.valueOf(channelIndex) : "",
                        UniDeviceInfo.AbilitysSwitch.closeCamera.name(), false, new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // A detached or missing view ends the handler before anything, including
                        // turning the preview button back on.
                        if (null == getView() || !getView().isAttached()) {
                            return;
                        }
                        playAdapter.setPreview(selectedWinID, true);
                        // what equal to 1 carries a boolean result in obj: false shows an
                        // operate-fail tip, true restores the camera; any other what shows the
                        // error text looked up from arg1.
                        if (msg.what == 1) {
                            if (!(boolean) msg.obj) {
                                if (getView() != null) {
                                    getView().setSoundLevel(R.string.common_operate_fail);
                                }
                            } else {
                                closeCameraSync(videoView, playAdapter, selectedWinID, deviceSn, channelIndex);
                            }
                        } else {
                            if (getView() != null) {
                                getView().setSoundLevel(ErrorMessages.getErrorResId(msg.arg1));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the closed state in the window and its same-source twin, rebinds, then retries play
     * where a camera exists; a twin id of -1 means the window has no twin.
     */
    private void closeCameraSync(LCVideoView videoView, SmartPlayAdapter playAdapter, int windowId, String deviceSn, int channelIndex) {
        int minWinId = videoView.getTheOtherSameSourceWinID(windowId);
        restoreCameraState(videoView, playAdapter, windowId, deviceSn, channelIndex);
        restoreCameraState(videoView, playAdapter, minWinId, deviceSn, channelIndex);
        boolean isTalk = videoView.isCameraExist(windowId);
        boolean isTalk2 = videoView.isCameraExist(minWinId);
        bindVideoView(videoView);
        // When maximised only the selected one of the two windows is retried.
        if (videoView.isMaximized()) {
            if (windowId == videoView.getSelectedWinID()) {
                if (isTalk) {
                    setPlayState(TYPE_OF_RETRY_PLAY_RECORD, windowId, false);
                }
            } else if (minWinId == videoView.getSelectedWinID()) {
                if (isTalk2) {
                    setPlayState(TYPE_OF_RETRY_PLAY_RECORD, minWinId, false);
                }
            }
        } else {
            // Not maximised: without a twin the window alone is retried; with a camera in both,
            // both go through onWindowsChanged; otherwise whichever one holds a camera is retried.
            if (minWinId == -1) {
                if (isTalk) {
                    setPlayState(TYPE_OF_RETRY_PLAY_RECORD, windowId, false);
                }
            } else if (isTalk && isTalk2) {
                onWindowsChanged(windowId, minWinId);
            } else if (isTalk) {
                setPlayState(TYPE_OF_RETRY_PLAY_RECORD, windowId, false);
            } else if (isTalk2) {
                setPlayState(TYPE_OF_RETRY_PLAY_RECORD, minWinId, false);
            }
        }
    }

    /**
     * Clears the camera-closed state of one window when its device serial and channel index match;
     * the match compares the two joined as strings, so serial SN1 with index 2 gives SN12 on both
     * sides.
     */
    private void restoreCameraState(LCVideoView videoView, SmartPlayAdapter adapter, int windowsIndex, String deviceSn, int channelIndex) {
        UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(windowsIndex, "channelInfo");
        UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(windowsIndex, "deviceInfo");
        if (null != channelInfo && null != deviceInfo && TextUtils.equals(deviceSn + channelIndex, deviceInfo.getSnCode() + channelInfo.getIndex())) {
            adapter.hideCameraClosed(windowsIndex);
            // Close state 0 is written back into the channel extra and the camera-close flag set
            // false, keeping both in step.
            channelInfo.setCameraClose(0);
            videoView.setExtra(windowsIndex, "channelInfo", channelInfo);
            videoView.setBoolExtra(windowsIndex, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", false);
            // Only the selected window updates the page's window index.
            if (windowsIndex == videoView.getSelectedWinID() && controller != null) {
                controller.setWindowIndex(windowsIndex);
            }
        }
    }

    /**
     * Registers a network check that plays each listed window; Wi-Fi and allowed cellular return
     * early on a null or empty list.
     */
    @Override
    public void onWindowsChanged(final Integer... selectedWinIDs) {
        if (null == controller || null == controller.getVideoView()) return;
        final LCVideoView videoView = controller.getVideoView();
        setPlaybackListener(new PlayCheckCallback() {
            @Override
            public void onBeforeCellularDialog() {
                if (getView() == null) return;
                getView().stopOrientationTracking();
            }

            @Override
            public void onWifiConnected() {
                if (null == selectedWinIDs || selectedWinIDs.length == 0) {
                    return;
                }
                for (int item : selectedWinIDs) {
                    if (videoView != null) {
                        videoView.play(item);
                    }
                }
            }

            @Override
            public void onCellularConnected() {
                for (int item : selectedWinIDs) {
                    videoView.play(item);
                }
                if (getView() != null) {
                    getView().setSoundLevel(R.string.mobile_common_media_play_mobile_network_tip_title);
                }
            }

            @Override
            public void onCellularAllowed() {
                if (null == selectedWinIDs || selectedWinIDs.length == 0) {
                    return;
                }
                for (int item : selectedWinIDs) {
                    if (videoView != null) {
                        videoView.play(item);
                    }
                }
                FlagEvent.verbose = false;
            }

            @Override
            public void onNetworkUnavailable() {
                if (getView() != null) {
                    getView().setSoundLevel(R.string.mobile_common_bec_common_network_unusual);
                }
            }

            @Override
            public void onCellularDialogDismissed() {
                if (getView() != null) {
                    getView().startOrientationTracking();
                }
            }

            @Override
            public void onCellularDialogShown() {
                // The cover is rebound when the cellular dialog appears.
                bindVideoView(videoView);
            }
        });
    }

    /**
     * Resolves each uuid to a PlayerInfo and adds it to the view; with CHANNEL_UUID_ARRAY in the
     * bundle each add runs on the UI thread and the page starts playing once it fills, otherwise
     * each is added alone through addChannels.
     */
    @Override
    public void shareSnapshots(List<String> uuids, final Bundle bundle) {
        if (null == getView() || null == getView().getActivity() || null == controller || null == controller.getVideoView())
            return;
        final FragmentActivity activity = getView().getActivity();
        final LCVideoView videoView = controller.getVideoView();
        String sn = "";
        ChannelRepository channelCache = ProviderFactory.getOldChannelCacheProvider();
        DeviceRepository deviceCache = ProviderFactory.getOldDeviceCacheProvider();
        if (null != channelCache && null != deviceCache) {
            ChannelInfo2 mChannel = null;
            // Counts every uuid, including ones whose lookup fails, so position is the 1-based
            // place in the list.
            int i = 0;
            for (final String uuid : uuids) {
                i++;
                try {
                    UniChannelInfo channelInfo = (UniChannelInfo) channelCache.getChannel(uuid);
                    UniDeviceInfo deviceInfo = channelInfo != null ? (UniDeviceInfo) deviceCache.getDevice(channelInfo.getDeviceUuid()) : null;
                    if (channelInfo != null && deviceInfo != null) {
                        // consecutive channels of the same multi-channel device share one ChannelInfo2
                        ChannelInfo2 channel = mChannel;
                        // A new ChannelInfo2 is made unless the device is multi-channel and its
                        // serial equals the previous resolved entry's serial.
                        if (!deviceInfo.isMultiDevice() || !deviceInfo.getSnCode().equals(sn)) {
                            channel = new ChannelInfo2(deviceInfo.getSnCode(),
                                    channelInfo.getEncrypt() == 1, channelInfo.getDeviceSnCode());
                        }
                        int currDefinition = PlayUtils.getMediaDefinition(channelInfo, deviceInfo.getBrand());
                        final PlayerInfo playerInfo = new PlayerInfo(channel, channelInfo.getIndex(), currDefinition, channelInfo.getShareState(), deviceInfo.getAbility());
                        playerInfo.setTalkActive(deviceInfo.isTlsEnable());
                        sn = deviceInfo.getSnCode();
                        mChannel = channel;
                        if (bundle != null && bundle.containsKey("CHANNEL_UUID_ARRAY")) {
                            if (controller != null) {
                                controller.updateChannel(false, true, channelInfo);
                            }
                            // The channel is updated on the page for every entry, but only the
                            // first 128 positions are added to the view.
                            if (i > 128) continue;
                            if (activity != null) {
                                final int position = i;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity == null || videoView == null) return;
                                        // Window size is read before adding the channel.
                                        int cellWindowSize = videoView.getCellWindowSize();
                                        videoView.addChannel(playerInfo);
                                        // Play starts when position equals the window count, or
                                        // when the list is shorter and this is its last entry;
                                        // with 4 windows and 10 uuids it fires at position 4, with
                                        // 3 uuids at position 3.
                                        if (position == cellWindowSize || uuids.size() < cellWindowSize && position == uuids.size()) {
                                            if (videoView.isCurPageNeedToPlay()) {
                                                setPlayState(TYPE_OF_RETRY_PLAY_IMMEDIATELY, 0, false);
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            if (controller != null) {
                                controller.updateChannel(false, true, channelInfo);
                            }
                            List<PlayerInfo> list = new ArrayList<>();
                            list.add(playerInfo);
                            videoView.addChannels(list);
                        }
                    } else {
                        // A failed lookup resets the chain, so the next entry always gets a new
                        // ChannelInfo2.
                        mChannel = null;
                        sn = "";
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    Logger2.log("", "mediaPlayUUID convert error,resultStrings[1] is not pure number");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a guide dialog chosen by viewId; returns when the primary feature is off or the view,
     * activity, fragment manager, page or video view is missing.
     */
    @Override
    public void showSnapshots(List<String> uuids, int viewId) {
        if (!MediaPlayFuncSupportUtils.isPrimaryFeatureEnabled() || null == getView() || null == getView().getActivity() || null == getView().getActivity().getFragmentManager()
                || null == controller || null == controller.getVideoView())
            return;

        LCVideoView videoView = controller.getVideoView();
        FragmentManager fragmentManager = getView().getActivity().getSupportFragmentManager();
        int selectedWinID = videoView.getSelectedWinID();
        UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(selectedWinID, "deviceInfo");
        UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(selectedWinID, "channelInfo");
        boolean hasTitle = true;
        ArrayList<GuideTip> guides = null;
        // viewId 0 asks for the general media-play guides.
        if (viewId == 0) {
            guides = GuideArraysTapDialog.buildMediaPlayGuides(uuids, channelInfo, deviceInfo, videoView);
        } else if (viewId == R.id.tv_go_to_continue_alarm_record) {
            boolean shouldOpenCloudService = MediaPlayFuncSupportUtils.needsCloudStorageOpen(channelInfo, deviceInfo);
            RecordInfo.RecordType recordType = (RecordInfo.RecordType) videoView.getExtra(videoView.getSelectedWinID(), RecordInfo.RecordType.class.getSimpleName());
            boolean isPublicCloudEnable = recordType == RecordInfo.RecordType.PublicCloud;
            boolean isSharedDevice = channelInfo.isShare();
            // The continue-record guide flag is true only when the record type is PublicCloud,
            // cloud storage needs opening, and the channel is not shared.
            guides = GuideArraysTapDialog.buildContinueRecordGuides(isPublicCloudEnable && shouldOpenCloudService && !isSharedDevice);
        } else if (viewId == R.id.iv_ptz) {
            guides = GuideArraysTapDialog.buildPanoramaGuides(channelInfo, deviceInfo);
        } else if (viewId == R.id.middle_btn_controller_sound_camera) {
            // The light guides have no title and get the siren button view.
            hasTitle = false;
            boolean hasSearchLight = MediaPlayFuncSupportUtils.supportsSearchLight(channelInfo, deviceInfo);
            View searchLightBtn = controller.findViewById(R.id.iv_siren);
            guides = GuideArraysTapDialog.buildLightGuides(hasSearchLight, searchLightBtn);
        } else if (viewId == R.id.iv_play_speed) {
            guides = GuideArraysTapDialog.buildSpeedGuides();
        }
        // Unknown view ids leave guides null, so no dialog is shown.
        if (guides == null || guides.size() == 0) return;
        // A dialog already held under its tag is reused and given the new guides and listeners.
        GuideArraysTapDialog dialog = (GuideArraysTapDialog) fragmentManager.findFragmentByTag(GuideArraysTapDialog.class.getSimpleName());
        if (null == dialog) {
            dialog = GuideArraysTapDialog.newInstance();
        }
        dialog.setNoTitle(!hasTitle);
        dialog.setGuides(guides);
        // Orientation tracking is paused while the guide is shown and resumed on dismiss.
        dialog.setListeners(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (getView() != null) {
                    getView().stopOrientationTracking();
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getView() != null) {
                    getView().startOrientationTracking();
                }
            }
        });
        dialog.show(fragmentManager, GuideArraysTapDialog.class.getSimpleName());
    }

}
