/*
 * Runs the live-share feature of a multi-window player for the channel shown in a window. It reads
 * the "channelInfo" and "deviceInfo" extras stored on the video view and asks the channel provider
 * for public-live data. It stores the returned token and expiry in the device cache, and switches
 * the title-bar item and the per-window share-time label. startLiveShare quietly syncs state for a
 * window, and onLiveShareClick starts the user flow through hint, menu, end-time picker, close
 * confirmation and share popup. Most dialogs and popups pause playback while open and resume it
 * when closed. Every async callback checks isPlayViewAlive, so release can run while requests are
 * still pending.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorreno.videoview.BaseHandler;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.view.ProgressDialogView;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.cover.SmartPlayAdapter;
import com.mm.android.playmodule.dialog.EndTimeSettingNoDaysDialog;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.playmodule.popupwindow.LCSharePopupWindow;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class LiveShareController {
    /**
     * Host of the player screen. It supplies the activity, the content view, toasts, pause and
     * resume, and the liveness flag that gates all UI work here.
     */
    private VideoViewHost playView;
    private ProgressDialogView progressDialogHost;
    /**
     * Holds the per-window extras this class reads and the id of the currently selected window.
     */
    private LCVideoView videoView;
    private CommonTitle titleBar;
    /**
     * Must be a SmartPlayAdapter, because methods here cast it to show or hide the share-time
     * label of a window.
     */
    private BaseHandler windowController;
    /**
     * Receives message 8197 (delayed label refresh) and message 8198 (error 3036); any use is
     * skipped when this is null.
     */
    private Handler handler;

    /**
     * Only stores the references; no request is made until a public method is called.
     */
    public LiveShareController(VideoViewHost playView, ProgressDialogView progressDialogHost, LCVideoView videoView, CommonTitle titleBar, BaseHandler windowController, Handler handler){
        this.progressDialogHost = progressDialogHost;
        this.playView = playView;
        this.videoView = videoView;
        this.titleBar = titleBar;
        this.windowController = windowController;
        this.handler = handler;
    }

    /**
     * Quiet state sync for one window: it shows no progress dialog or toast, and any reply whose
     * what is not 1 is dropped. It runs only when the channel passes PlayUtils.hasLivePublicAccess
     * and device info is present.
     */
    public void startLiveShare(final int windowId){
        final UniChannelInfo channelInfo = (UniChannelInfo)videoView.getExtra(windowId, "channelInfo");
        final UniDeviceInfo deviceInfo = (UniDeviceInfo)videoView.getExtra(windowId, "deviceInfo");
        if(PlayUtils.hasLivePublicAccess(channelInfo) && null != deviceInfo){
            ProviderFactory.getChannelProvider()
             .requestPublicLive(channelInfo.getUuid(), channelInfo.getIndex(), new BusinessHandler(){
                 @Override
                 public void handleBusiness(Message msg){
                     // The reply can arrive after release or after the host is gone; returning
                     // here keeps the code from touching detached views.
                     if(!isPlayViewAlive()){
                         return;
                     }
                     if(1 == msg.what){
                         UniPublicLiveInfo liveInfo = (UniPublicLiveInfo)msg.obj;
                         // A non-empty page counts as an active share. Unlike requestLiveShare,
                         // the expiry is not checked here, so a zero expiry is cached as returned.
                         if(null != liveInfo && null != liveInfo.getPage() && !liveInfo.getPage().equals("")){
                             saveLiveShareToken(windowId, channelInfo, liveInfo.getToken(), liveInfo.getPublicExpire());
                         }else{
                             // With a null token only the expiry is reset to 0; the cached token
                             // stays as it was.
                             saveLiveShareToken(windowId, (UniChannelInfo)channelInfo, null, 0);
                         }
                         // The label is refreshed only while the window is playing; in any other
                         // play state it is hidden.
                         if(videoView.getPlayState(windowId) == PlayState.PLAYING){
                             refreshLiveShareState(windowId, channelInfo, deviceInfo);
                         }else{
                             if(null != getWindowController()){
                                 ((SmartPlayAdapter)getWindowController()).hideLiveShareTime(windowId);
                             }
                         }
                     }
                 }
             });
        }
    }

    /**
     * Acts only for the selected window. For example, a reply for window 1 while window 0 is
     * selected changes nothing. Shared or ihg channels hide the label and disable title item 3.
     * Channels with public access enable the item and show the expiry label. All others enable the
     * item and hide the label. After release, videoView is null and this returns at once.
     */
    public void refreshLiveShareState(int windowId, UniChannelInfo channelInfo, UniDeviceInfo deviceInfo){
        if(null != channelInfo && null != deviceInfo && null != videoView && windowId == videoView.getSelectedWinID()) {
            if(PlayUtils.isSharedOrIhg(deviceInfo, channelInfo)) {
                ((SmartPlayAdapter)getWindowController()).hideLiveShareTime(windowId);
                // Index 3 is the title-bar item this class turns on and off; the same index is
                // used in all three branches.
                getTitleBar().setTitleEnabled(false, 3);
            } else if(PlayUtils.hasLivePublicAccess(channelInfo)) {
                getTitleBar().setTitleEnabled(true, 3);
                showLiveShareExpireTitle(windowId, channelInfo);
            } else{
                getTitleBar().setTitleEnabled(true, 3);
                ((SmartPlayAdapter)getWindowController()).hideLiveShareTime(windowId);
            }
        }
    }

    /**
     * Always acts on the selected window. The statistics event is reported before anything else,
     * even when the later steps bail out.
     */
    public void onLiveShareClick(){
        ProviderFactory.getStatisticsProvider().reportEvent("E04_realPlay_liveShare", "E04_realPlay_liveShare");
        int currentWindow = videoView.getSelectedWinID();
        UniChannelInfo channelInfo = (UniChannelInfo)videoView.getExtra(currentWindow, "channelInfo");
        UniDeviceInfo deviceInfo = (UniDeviceInfo)videoView.getExtra(currentWindow, "deviceInfo");
        // Encrypted devices go to the encryption dialog instead of any share request; a null
        // device counts as not encrypted.
        if(isDeviceEncrypted(deviceInfo)){
            showEncryptionShareDialog(channelInfo);
        }else {
            requestLiveShare(currentWindow, channelInfo, deviceInfo);
        }
    }

    /**
     * User-driven request. The progress dialog is shown, then dismissed first in the callback
     * whatever the host state, so it does not stay on screen.
     */
    private void requestLiveShare(final int windowId, final UniChannelInfo channelInfo, final UniDeviceInfo deviceInfo){
        if(null == channelInfo || null == deviceInfo){
            return;
        }
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        ProviderFactory.getChannelProvider()
            .requestPublicLive(channelInfo.getUuid(), channelInfo.getIndex(), new BusinessHandler(){
                @Override
                public void handleBusiness(Message msg){
                    dismissProgressDialog();
                    if(!isPlayViewAlive()){
                        return;
                    }
                    if(1 == msg.what){
                        UniPublicLiveInfo liveInfo = (UniPublicLiveInfo)msg.obj;
                        // An active share here also needs a positive expiry. For example, a
                        // non-empty page with expire 0 takes the else branch, so the user is asked
                        // to set a deadline.
                        if(null != liveInfo && null != liveInfo.getPage() && !liveInfo.getPage().equals("") && liveInfo.getPublicExpire() > 0){
                            saveLiveShareToken(windowId, channelInfo, liveInfo.getToken(), liveInfo.getPublicExpire());
                            // The options menu gets the expiry returned by the server.
                            showShareOptionsMenu(windowId, channelInfo, deviceInfo, liveInfo.getPublicExpire());
                        }else{
                            saveLiveShareToken(windowId, (UniChannelInfo)channelInfo, null, 0);
                            // With no active share, the flow goes to the deadline hint or, if the
                            // hint was muted, straight to the end-time picker.
                            showShareDeadlineHint(windowId, channelInfo, deviceInfo);
                        }
                        // 更新直播分享小图标
                        refreshLiveShareState(windowId, channelInfo, deviceInfo);
                    }else {
                        // Error 3036 is not toasted. It is sent to the handler as message 8198
                        // with the window id as obj, so the host decides what follows.
                        if(msg.arg1 == 3036){
                            if(null != handler){
                                handler.obtainMessage(8198, windowId).sendToTarget();
                            }
                        }else{
                            // Any other error code is mapped through ErrorMessages to a resource
                            // id for the toast.
                            showToast(ErrorMessages.getErrorMessage(msg.arg1));
                        }
                    }
                }
            });
    }

    private CommonTitle getTitleBar(){
        return titleBar;
    }

    private BaseHandler getWindowController(){
        return windowController;
    }

    /**
     * False once release has cleared playView, or when the host says it is no longer alive.
     */
    private boolean isPlayViewAlive(){
        return null == playView ? false : playView.isAlive();
    }

    /**
     * The label text is the sharing string plus the formatted cached expiry, and 0 is used when
     * the cache has no entry for the channel.
     */
    private void showLiveShareExpireTitle(final int windowId, UniChannelInfo channelInfo) {
        if(isPlayViewAlive()){
            DHChannelExtra channelExtra = ProviderFactory.getDeviceCacheManager().getChannelExtra(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()));
            ((SmartPlayAdapter)getWindowController()).showLiveShareTime(windowId, getResString(R.string.play_module_video_menu_live_sharing) + PlayUtils.formatDuration(null == channelExtra ? 0L : channelExtra.getLivePublicExpire()));
            if(null != handler){
                // Posts message 8197 with the window id as arg1, delayed by 60 * 1000 = 60000 ms,
                // to the handler.
                Message msg = Message.obtain(handler, 8197, windowId, 0);
                handler.sendMessageDelayed(msg, 60 * 1000);
            }
        }
    }

    /**
     * Shown when no active share exists. If the never-remind preference is unset, playback is
     * paused and a hint dialog is shown. Otherwise the end-time picker opens directly, with no
     * pause.
     */
    private void showShareDeadlineHint(final int windowId, final UniChannelInfo channelInfo, final UniDeviceInfo deviceInfo){
        if(!isPlayViewAlive()){
            return;
        }
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getHostActivity());
        // The preference defaults to false, so the hint appears until the user confirms it with
        // the never-remind box checked.
        boolean isHintRemind = preferenceHelper.getBoolean("media_play_is_never_remind_live_share_deadline", false);
        if(!isHintRemind){
            pausePlayback();
            final LCAlertDialog dialog = new LCAlertDialog.Builder(getHostActivity())
                    .setTitle(R.string.common_hint)
                    .setMessage(R.string.play_module_live_share_set_valid_period_first)
                    .setNeverRemind(true)
                    .setNeverRemindText(R.string.play_module_live_share_share_never_remind)
                    .setLeftButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog clicked, int which, boolean neverRemind) {
                            // Cancel only resumes playback; no picker is opened and the preference
                            // is not touched.
                            playView.resume();
                        }
                    })
                    .setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog clicked, int which, boolean neverRemind) {
                            resumePlayback();
                            showEndTimePicker(windowId, channelInfo, deviceInfo);
                            // The flag is written only on confirm, so cancelling with the box
                            // checked shows the hint again next time.
                            if (neverRemind) {
                                preferenceHelper.putBoolean("media_play_is_never_remind_live_share_deadline", true);
                            }
                        }
                    })
                    .build();
            dialog.show(getHostActivity().getSupportFragmentManager(), "mForegroundDialog");
        }else{
            showEndTimePicker(windowId, channelInfo, deviceInfo);
        }
    }

    /**
     * Picker used after the deadline hint. Unlike showEndTimeSettingDialog, it does not pause
     * playback or resume it on dismiss.
     */
    private void showEndTimePicker(final int windowId, final UniChannelInfo channelInfo, final UniDeviceInfo deviceInfo){
        if(!isPlayViewAlive()){
            return;
        }
        final EndTimeSettingNoDaysDialog dialog = new EndTimeSettingNoDaysDialog();
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long duration = dialog.getDuration();
                // A duration of 0 or less is ignored and the picker stays open.
                if (duration > 0) {
                    createShareWithEndTime(windowId, channelInfo, deviceInfo, dialog, duration);
                }
            }
        });
        // The dialog gets an empty argument bundle before show.
        dialog.setArguments(new Bundle());
        dialog.show(getHostActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * Creates a share that ends after the picked duration. The picker is passed in so it can be
     * closed or kept open based on the reply.
     */
    private void createShareWithEndTime(final int windowId, final UniChannelInfo channelInfo, final UniDeviceInfo deviceInfo, final EndTimeSettingNoDaysDialog dialog, final long duration){
        if(null == channelInfo || null == deviceInfo){
            return;
        }
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        ProviderFactory.getChannelProvider()
                .requestPublicLiveWithEndTime(channelInfo.getUuid(),
                        channelInfo.getIndex(), duration, new BusinessHandler() {

                    @Override
                    public void handleBusiness(Message msg) {
                        // When the host is gone nothing runs, including dismissal of the progress
                        // dialog.
                        if(isPlayViewAlive()){
                            dismissProgressDialog();
                            if (1 == msg.what) {
                                UniPublicLiveInfo liveInfo = (UniPublicLiveInfo) msg.obj;
                                if (null != liveInfo && null != liveInfo.getPage()) {
                                    // The popup end time comes from the picked duration, not the
                                    // returned expiry, and showSharePopup multiplies it by 1000
                                    // (3600 becomes 3600000).
                                    showSharePopup(liveInfo.getPage(), channelInfo.getBackgroudImgURL(), duration);
                                    saveLiveShareToken(windowId, channelInfo, liveInfo.getToken(), liveInfo.getPublicExpire());
                                    refreshLiveShareState(windowId, channelInfo, deviceInfo);
                                } else {
                                    showToast(R.string.play_module_live_share_set_end_time_failed);
                                }
                                // On what 1 the picker is closed, whether or not a page came back.
                                if(dialog != null){
                                   dialog.dismiss();
                                }
                            } else if (2 == msg.arg1) {
                                showToast(R.string.mobile_common_share_result_failed);
                            } else {
                                // Other errors close the picker and toast the mapped error
                                // message.
                                if(dialog != null){
                                   dialog.dismiss();
                                }
                                showToast(ErrorMessages.getErrorMessage(msg.arg1));
                            }
                        }
                    }
                });
    }

    /**
     * No-op after release, because playView is null then.
     */
    private void showToast(int resId){
        if(null != playView){
            playView.showToast(resId);
        }
    }

    /**
     * Shown when a share is already active. It offers continue, set time, close and cancel.
     * Playback is paused while the menu is up and resumed by its dismiss callback, whichever entry
     * was picked.
     */
    private void showShareOptionsMenu(final int windowId, final UniChannelInfo channelInfo, final UniDeviceInfo deviceInfo, final long expire){
        if(!isPlayViewAlive()){
            return;
        }
        ArrayList<CommonMenu4Lc> buttonList = new ArrayList<>();
        CommonMenu4Lc continueMenu = new CommonMenu4Lc();
        continueMenu.setStringId(R.string.play_module_live_share_continue_share_menu);
        continueMenu.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        continueMenu.setDrawId(R.drawable.play_module_greyline_btn);
        continueMenu.setColorId(R.color.c32);
        buttonList.add(continueMenu);
        CommonMenu4Lc setTimeMenu = new CommonMenu4Lc();
        setTimeMenu.setStringId(R.string.play_module_live_share_set_live_time_menu);
        setTimeMenu.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        setTimeMenu.setDrawId(R.drawable.play_module_greyline_btn);
        setTimeMenu.setColorId(R.color.c32);
        buttonList.add(setTimeMenu);
        CommonMenu4Lc closeMenu = new CommonMenu4Lc();
        closeMenu.setStringId(R.string.play_module_live_share_close_live_share_menu);
        closeMenu.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        closeMenu.setDrawId(R.drawable.play_module_greyline_btn);
        closeMenu.setColorId(R.color.c32);
        buttonList.add(closeMenu);
        CommonMenu4Lc cancelMenu = new CommonMenu4Lc();
        cancelMenu.setStringId(R.string.common_cancel);
        cancelMenu.setTextAppearance(R.style.mobile_common_TextAppearance_17sp_lc_2c2c2c);
        // Cancel differs only in the bottom-edge background and the c51 color; it matches no
        // branch in the click listener, so picking it just dismisses.
        cancelMenu.setDrawId(R.drawable.play_module_greyline_bottom_btn);
        cancelMenu.setColorId(R.color.c51);
        buttonList.add(cancelMenu);

        pausePlayback();
        final BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        // The expiry is multiplied by 1000 before formatting, e.g. 90 becomes 90000.
        bottomMenuDialog.setShareCloseInfo(R.layout.play_module_dialog_title_layout, DateUtils.formatTime(expire * 1000));
        bottomMenuDialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc menu) {
                // Entries are told apart by string resource id, so changing a menu string needs a
                // matching change here.
                if(menu.getStringId() == R.string.play_module_live_share_continue_share_menu){   // 分享
                    continueLiveShare(windowId, channelInfo, deviceInfo);
                }else if(menu.getStringId() == R.string.play_module_live_share_set_live_time_menu){
                    showEndTimeSettingDialog(windowId, channelInfo, deviceInfo);
                } else if(menu.getStringId() == R.string.play_module_live_share_close_live_share_menu){   // 提示对话框
                    confirmCloseLiveShare(windowId, channelInfo, deviceInfo);
                }
            }
        });
        final Bundle argument = new Bundle();
        // The menu list is passed through the argument bundle under "BUTTON_KEY_LIST", set before
        // show.
        argument.putParcelableArrayList("BUTTON_KEY_LIST", buttonList);
        bottomMenuDialog.setArguments(argument);
        bottomMenuDialog.show(getHostActivity().getSupportFragmentManager(),
                bottomMenuDialog.getClass().getSimpleName());
        // These flags and the dismiss callback are set after show is called.
        bottomMenuDialog.setCancelOnTouchOutside(true);
        bottomMenuDialog.setCancelable(true);
        bottomMenuDialog.setDismissCallback(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog){
                resumePlayback();
            }
        });
    }

    /**
     * Asks before closing an active share. Playback is paused, and both buttons resume it first.
     */
    private void confirmCloseLiveShare(final int windowId, final UniChannelInfo channelInfo, final UniDeviceInfo deviceInfo){
        if(null == channelInfo || null == deviceInfo || !isPlayViewAlive()){
            return;
        }
        pausePlayback();
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getHostActivity());
        builder.setTitle(R.string.common_hint);
        builder.setMessage(R.string.play_module_live_close_seed_share_msg);
        builder.setLeftButton(R.string.common_cancel, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog clicked, int which, boolean checked) {
                if(isPlayViewAlive()){
                    resumePlayback();
                }
            }
        });
        builder.setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog clicked, int which, boolean checked) {
                if(isPlayViewAlive()){
                    resumePlayback();
                    showProgressDialog(R.layout.play_module_common_progressdialog_layout);
                    ProviderFactory.getChannelProvider()
                            .closePublicLive(channelInfo.getUuid(), channelInfo.getIndex(), 0, new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if(isPlayViewAlive()){
                                dismissProgressDialog();
                                if (1 == msg.what) {
                                    UniPublicLiveInfo liveInfo = (UniPublicLiveInfo) msg.obj;
                                    if (null != liveInfo) {
                                        // On success the returned token is cached with expiry 0,
                                        // then the label and title item are refreshed.
                                        saveLiveShareToken(windowId, channelInfo, liveInfo.getToken(), 0);
                                        refreshLiveShareState(windowId, channelInfo, deviceInfo);
                                        // 提示成功
                                        showToast(R.string.device_live_share_close_live_success);
                                    } else {
                                        showToast(R.string.play_module_live_share_close_live_failed);
                                    }
                                } else {
                                    // Errors only toast; the cache is left as it was.
                                    showToast(ErrorMessages.getErrorMessage(msg.arg1));
                                }
                            }
                        }
                    });
                }
            }
        });
        builder.build().show(getHostActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * Picker used from the options menu for a share that already exists. Playback is paused here
     * and resumed on dismiss.
     */
    private void showEndTimeSettingDialog(final int windowId, final UniChannelInfo channelInfo, final UniDeviceInfo deviceInfo){
        if(!isPlayViewAlive()){
            return;
        }
        pausePlayback();
        final EndTimeSettingNoDaysDialog dialog = new EndTimeSettingNoDaysDialog();
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long duration = dialog.getDuration();
                // A duration of 0 or less is ignored and the dialog stays open.
                if(duration > 0){
                    updateLiveShareEndTime(windowId, channelInfo, deviceInfo, dialog, duration);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog){
                resumePlayback();
            }
        });
        dialog.setArguments(new Bundle());
        dialog.show(getHostActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * Changes the end time of an existing share. It sends the cached live token, or "" when the
     * cache has no entry for the channel.
     */
    private void updateLiveShareEndTime(final int windowId, final UniChannelInfo channelInfo, final UniDeviceInfo deviceInfo,
                                        final EndTimeSettingNoDaysDialog dialog, final long duration){
        if(null == channelInfo || null == deviceInfo){
            return;
        }
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        DHChannelExtra channelExtra = ProviderFactory.getDeviceCacheManager().getChannelExtra(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()));
        ProviderFactory.getChannelProvider()
                .updatePublicLiveEndTime(channelInfo.getUuid(), null == channelExtra ? "" : channelExtra.getLiveToken(),
                        channelInfo.getIndex(), duration, new BusinessHandler() {

                    @Override
                    public void handleBusiness(Message msg) {
                        if(isPlayViewAlive()){
                            dismissProgressDialog();
                            if (1 == msg.what) {
                                UniPublicLiveInfo liveInfo = (UniPublicLiveInfo) msg.obj;
                                if (null != liveInfo && null != liveInfo.getPage()) {
                                    // As with a new share, the popup uses the picked duration as
                                    // its end time.
                                    showSharePopup(liveInfo.getPage(), channelInfo.getBackgroudImgURL(), duration);
                                    saveLiveShareToken(windowId, channelInfo, liveInfo.getToken(), liveInfo.getPublicExpire());
                                    refreshLiveShareState(windowId, channelInfo, deviceInfo);
                                } else {
                                    // 置存储截止时间为0
                                    saveLiveShareToken(windowId, (UniChannelInfo) channelInfo, null, 0);
                                    showToast(R.string.play_module_live_share_url_invalid);
                                }
                                refreshLiveShareState(windowId, channelInfo, deviceInfo);
                                if(dialog != null){
                                   dialog.dismiss();
                                }
                            } else {
                                // Error 3015 resets the cached expiry and refreshes. Since 3015 is
                                // not 2, the error toast and dismissal below also run.
                                if(msg.arg1 == 3015){
                                    saveLiveShareToken(windowId, (UniChannelInfo)channelInfo, null, 0);
                                    refreshLiveShareState(windowId, channelInfo, deviceInfo);
                                }
                                // arg1 2 keeps the picker open with a generic failure toast; every
                                // other error closes it.
                                if(2 == msg.arg1){
                                    showToast(R.string.mobile_common_share_result_failed);
                                }else{
                                    showToast(ErrorMessages.getErrorMessage(msg.arg1));
                                    if(dialog != null){
                                       dialog.dismiss();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * "Continue" from the options menu. It fetches the current share again and shows the popup
     * with the returned page and expiry.
     */
    private void continueLiveShare(final int windowId, final UniChannelInfo channelInfo, final UniDeviceInfo deviceInfo){
        if(null == channelInfo || null == deviceInfo){
            return;
        }
        showProgressDialog(R.layout.play_module_common_progressdialog_layout);
        ProviderFactory.getChannelProvider()
            .requestPublicLive(channelInfo.getUuid(), channelInfo.getIndex(), new BusinessHandler(){
                @Override
                public void handleBusiness(Message msg){
                    dismissProgressDialog();
                    if(!isPlayViewAlive()){
                        return;
                    }
                    if(1 == msg.what){
                        UniPublicLiveInfo liveInfo = (UniPublicLiveInfo)msg.obj;
                        // An empty or missing page is treated as an invalid link: a toast is shown
                        // and the cached expiry is set to 0.
                        if(null != liveInfo && null != liveInfo.getPage() && !liveInfo.getPage().equals("")){
                            showSharePopup(liveInfo.getPage(), channelInfo.getBackgroudImgURL(), liveInfo.getPublicExpire());
                            saveLiveShareToken(windowId, channelInfo, liveInfo.getToken(), liveInfo.getPublicExpire());
                        }else{
                            // 置存储截止时间为0
                            showToast(R.string.play_module_live_share_url_invalid);
                            saveLiveShareToken(windowId, (UniChannelInfo)channelInfo, null, 0);
                        }
                        refreshLiveShareState(windowId, channelInfo, deviceInfo);
                    }else {
                        // Error handling matches requestLiveShare: 3036 goes to the handler as
                        // message 8198, and other codes are toasted.
                        if(msg.arg1 == 3036){
                            if(null != handler){
                                handler.obtainMessage(8198, windowId).sendToTarget();
                            }
                        }else{
                            showToast(ErrorMessages.getErrorMessage(msg.arg1));
                        }
                    }
                }
            });
    }

    /**
     * Pauses playback and resumes it when the popup is dismissed. It anchors at the bottom of the
     * host content view.
     */
    private void showSharePopup(final String page, String url, final long expireTime){
        if(!isPlayViewAlive()){
            return;
        }
        pausePlayback();
        LCSharePopupWindow popupWindow = new LCSharePopupWindow(getHostActivity(), 0, page, url);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resumePlayback();
            }
        });
        // A positive expiry is multiplied by 1000 for the end time and uses the full title. Zero
        // or less shows the subtitle with no end time.
        if(expireTime > 0){
            popupWindow.setEndTime(expireTime * 1000);
            popupWindow.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.FULL_TITLE);
            popupWindow.showAtBottom(getPlayViewport());
        } else {
            popupWindow.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
            popupWindow.showAtBottom(getPlayViewport());
        }
    }

    /**
     * Does nothing for a null channel. A non-null token updates both token and expiry. A null
     * token writes only the expiry: for index 2 and expiry 0 it calls updatePublicExpire(serial,
     * "2", 0).
     */
    private void saveLiveShareToken(int windowId, UniChannelInfo channel, String token, long dateExpire){
        if(null != channel){
            if(null != token){
                ProviderFactory.getDeviceCacheManager().updatePublicLiveInfo(channel.getDeviceSnCode(), String.valueOf(channel.getIndex()), dateExpire, token);
            }else{
                ProviderFactory.getDeviceCacheManager().updatePublicExpire(channel.getDeviceSnCode(), String.valueOf(channel.getIndex()), dateExpire);
            }
        }
    }

    /**
     * Shown instead of a share request for encrypted devices. "Set" opens the device encryption
     * page, and cancel has no listener, so it only closes the dialog.
     */
    private void showEncryptionShareDialog(final UniChannelInfo channelInfo){
        if(null != channelInfo && isPlayViewAlive()){
            LCAlertDialog dialog = new LCAlertDialog.Builder(getHostActivity())
                    .setMessage(R.string.play_module_dev_encryption_share_message)
                    .setTitle(R.string.common_hint).setRightButton(R.string.common_set, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog clicked, int which, boolean checked) {
                            if (getHostActivity() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("device_id",channelInfo.getDeviceSnCode());
                                bundle.putString("channel_id",String.valueOf(channelInfo.getIndex()));
                                // The bundle carries the device serial, the channel index as a
                                // string and request code 513 for the page opened next.
                                bundle.putInt("request_code",513);
                                ProviderFactory.getAPPProvider().openDeviceEncryptPage(getHostActivity(), bundle);
                            }
                        }
                    }).setLeftButton(R.string.common_cancel, null).build();
            dialog.show(playView.getActivity().getSupportFragmentManager(), dialog.getClass().getName());
        }
    }

    private boolean isDeviceEncrypted(UniDeviceInfo deviceInfo){
        // A null device counts as not encrypted.
        return deviceInfo != null && deviceInfo.getEncryptState();
    }

    private View getPlayViewport(){
        // Null after release; showSharePopup is gated on liveness before it uses this view.
        return null == playView ? null : playView.getContentView();
    }

    /**
     * Pause and resume are no-ops once the host is gone, so dismiss callbacks that fire late do no
     * harm.
     */
    private void pausePlayback(){
        if(isPlayViewAlive()){
            playView.pause();
        }
    }

    private void resumePlayback(){
        if(isPlayViewAlive()){
            playView.resume();
        }
    }

    private FragmentActivity getHostActivity(){
        return null == playView ? null : playView.getActivity();
    }

    /**
     * Both progress-dialog helpers do nothing after release, when progressDialogHost is null.
     */
    private void showProgressDialog(int resId){
        if(null != progressDialogHost){
            progressDialogHost.showProgressDialog(resId);
        }
    }

    private void dismissProgressDialog(){
        if(null != progressDialogHost){
            progressDialogHost.dissmissProgressDialog();
        }
    }

    private String getResString(int resId){
        // Uses the application context, so the label text does not depend on the host activity
        // still being attached.
        return ProviderFactory.getAPPProvider().getContext().getString(resId);
    }

    /**
     * Drops every reference. Pending callbacks then fail isPlayViewAlive and return, and
     * refreshLiveShareState returns because videoView is null. startLiveShare and onLiveShareClick
     * read videoView directly, so they must not run after this.
     */
    public void release(){
        if(null != playView){
            playView = null;
        }
        if(null != progressDialogHost){
            progressDialogHost = null;
        }
        if(null != videoView){
            videoView = null;
        }
        if(titleBar != null){
            titleBar = null;
        }
        if(null != windowController){
            windowController = null;
        }
        if(null != handler){
            handler = null;
        }
    }
}
