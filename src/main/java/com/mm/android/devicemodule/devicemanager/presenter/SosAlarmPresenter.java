/*
 * Drives an SOS alarm screen. It shows the alarm details and a countdown from the alarm message in
 * the intent, plays a looping alert sound, and offers ignore, disarm and a preview of linked
 * cameras. Preview is a chain: goPreview calls loadLinkages (enableLinkage), then
 * checkLinkedDevices (queryDevices), then playLinkedVideo, which stops the sound and opens the
 * media player activity through ARouter. Once linkages holds a list, goPreview jumps straight to
 * playback. loadLinkages, ignoreAlarm and disarm read alarmInfo without a null check, so
 * onNewIntent must have stored it first.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.ProgressContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class SosAlarmPresenter<T extends ProgressContract.View2, F extends DeviceManagerModel>
        extends BasePresenter2<T> implements ProgressContract.Presenter {

    /**
     * The full countdown is 90 seconds, expressed in milliseconds as showProgressValue receives
     * it.
     */
    private final int timeoutMillis = 90 * 1000;

    protected UniAlarmMessageInfo alarmInfo;
    /**
     * The field is static, so one player is shared by every instance. stopAlertSound in any
     * presenter stops the sound started by another.
     */
    private static MediaPlayer player = null;

    protected F model = (F) new DeviceModelImpl();
    /**
     * The list starts empty, and goPreview takes that emptiness as the signal to fetch linkages.
     */
    protected List<LinkageInfo> linkages = new ArrayList<>();
    /**
     * This is set to true only by playLinkedVideo and is never reset to false.
     */
    protected boolean videoOnline;

    public SosAlarmPresenter(T view) {
        super(view);
    }

    @Override
    public void playAlertSound() {
        // Stopping first releases any current player, so repeated calls never leave two players
        // looping.
        stopAlertSound();
        int rawResId = R.raw.play_call_bell;
        // In PaaS mode the sos sound plays, otherwise the call bell.
        if (DeviceCapabilities.isPaasMode()) {
            rawResId = R.raw.sos;
        }
        // The player is built from the view's context and replaces the one in the shared static
        // field.
        player = MediaPlayer.create(viewRef.get().getContextInfo(), rawResId);
        // STREAM_MUSIC follows the media volume. Looping keeps the alert going until
        // stopAlertSound.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(true);
        player.start();
    }

    @Override
    public void stopAlertSound() {
        // After release the player is unusable, so it is nulled; a second stop then does nothing.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public boolean isVideoOnline() {
        return videoOnline;
    }

    @Override
    public long getAlarmId() {
        // 0 means no alarm has been loaded yet.
        return alarmInfo != null ? alarmInfo.getId() : 0;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without an intent or extras the method returns before touching the view, and alarmInfo
        // keeps its previous value.
        if (intent != null && intent.getExtras() != null) {
            alarmInfo = (UniAlarmMessageInfo) intent.getExtras().getSerializable("MESSAGE_INFO");
        } else {
            return;
        }

        viewRef.get().showProgressText(alarmInfo.getName());
        String time = DateUtils.formatTime(alarmInfo.getTime(), "yyyy-MM-dd HH:mm:ss");
        viewRef.get().showProgressTitle(time);
        viewRef.get().showProgressMessage(viewRef.get().getContextInfo().getString(R.string.device_manager_sos_info, alarmInfo.getName()));
        // The progress state is shown only when the alarm message reports a linkage.
        viewRef.get().showProgressState(alarmInfo.hasLinkage());
        // remaining countdown: full timeout minus the time elapsed since the server sent the alarm
        final int interval = (int) (System.currentTimeMillis() - alarmInfo.getServerTime());
        // For example, a serverTime of 0 gives the full 90000. An alarm sent 30000 ms ago gives
        // 60000, and one older than 90 s gives a negative value.
        final int time2 = alarmInfo.getServerTime() == 0 ? timeoutMillis : timeoutMillis - interval;
        viewRef.get().showProgressValue(time2);
    }

    public void loadLinkages() {
        // enableLinkage is called with the alarm's device and child ids, and on success it returns
        // the list of linkages.
        ProviderFactory.getDHApNetProvider().enableLinkage(alarmInfo.getDeviceId(),
                alarmInfo.getChildId(), wrapHandler(new BusinessCallback<T>(viewRef) {
                    @Override
                    public void onStart() {
                        viewRef.get().showProgressDialog();
                    }

                    // The dialog is left open here. checkLinkedDevices' callback dismisses it when
                    // the chain continues, handleBusinessFinally when it stops.
                    @Override
                    protected void onCompleted() {
                    }

                    @Override
                    protected void handleBusinessFinally(Message msg) {
                        if (msg.what == 1) {
                            List<LinkageInfo> list = (List<LinkageInfo>) msg.obj;
                            // With an empty list the dialog is closed and linkages stays empty, so
                            // the next goPreview asks again.
                            if (list.isEmpty()) {
                                viewRef.get().showProgressState(false);
                                viewRef.get().cancelProgressDialog();
                            } else {
                                viewRef.get().showProgressState(true);
                                // The dialog stays open here, and checkLinkedDevices' onStart
                                // shows it again before querying.
                                checkLinkedDevices(list);
                            }
                        } else {
                            viewRef.get().cancelProgressDialog();
                            // The toast text is looked up from the error code in arg1.
                            viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                        }
                    }
                }));
    }

    protected void checkLinkedDevices(final List<LinkageInfo> linkInfos) {
        // One device id is collected per linkage, in order, and duplicates are kept.
        List<String> deviceIds = new ArrayList<>();
        for (LinkageInfo linkageInfo : linkInfos) {
            deviceIds.add(linkageInfo.getLinkDeviceId());
        }
        // linkages is stored only when this query succeeds. After a failure, goPreview starts
        // the whole load again.
        ProviderFactory.getMessageProvider().queryDevices(deviceIds, wrapHandler(new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    linkages = linkInfos;
                    playLinkedVideo();
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1));
                }
            }
        }));
    }

    protected void playLinkedVideo() {
        Bundle bundle = new Bundle();
        ArrayList<String> channels = new ArrayList<>();
        for (LinkageInfo linkageInfo : linkages) {
            // Channels missing from the device cache are skipped. For example, three linkages with
            // one uncached channel pass two UUIDs to the player.
            DHChannel channel = ProviderFactory.getDeviceCacheManager().getChannel(linkageInfo.getLinkDeviceId(), linkageInfo.getLinkChannelId());
            if (channel != null) {
                channels.add(DeviceChecks.getChannelUuid(channel));
            }
        }
        // videoOnline is set and the alert stopped before navigating away to the player.
        videoOnline = true;
        stopAlertSound();

        bundle.putStringArrayList("CHANNEL_UUID_ARRAY", channels);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("IS_HIDE_TITLE_ACTION", true);
        // greenChannel makes ARouter skip its interceptors for this navigation.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).greenChannel().navigation();
    }

    @Override
    public void goPreview() {
        if (linkages.isEmpty()) {
            loadLinkages();
        } else {
            playLinkedVideo();
        }
    }

    @Override
    public void ignoreAlarm(final boolean dialogShow) {
        // Ignoring an alarm means turning alarm enable off for the alarm's device.
        model.setAlarmEnable(alarmInfo.getDeviceId(), false, wrapHandler(new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                // dialogShow controls only the progress dialog, while the toasts appear either
                // way.
                if (dialogShow) {
                    viewRef.get().showProgressDialog();
                }
            }

            @Override
            protected void onCompleted() {
                if (dialogShow) {
                    viewRef.get().cancelProgressDialog();
                }
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    // A successful request returning false shows nothing.
                    Boolean result = (Boolean) msg.obj;
                    if (result) {
                        viewRef.get().showToastInfo(R.string.device_manager_ignore_succuss);
                        // showProgressStart is called only after a confirmed ignore.
                        viewRef.get().showProgressStart();
                    }
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_ignore_failed);
                }
            }
        }));
    }

    @Override
    public void disarm() {
        // Disarm goes through model.disarmDevice. On success the view is asked to refresh.
        model.disarmDevice(alarmInfo.getDeviceId(), wrapHandler(new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (msg.what == 1) {
                    // Both success toast and showProgressStart are shown on any successful
                    // response, whatever obj holds.
                    viewRef.get().showToastInfo(R.string.device_manager_disarm_succuss);
                    viewRef.get().showProgressStart();
                } else {
                    viewRef.get().showToastInfo(R.string.device_manager_disarm_failed);
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the model created when the field was initialised.
        model.release();
    }
}
