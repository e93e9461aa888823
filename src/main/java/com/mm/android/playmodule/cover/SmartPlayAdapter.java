/*
 * Extends the base window adapter with smart-camera overlays: PTZ zoom icons and limit notices,
 * auth-failed versus lock views, P2P and warning tips, and camera-closed and live-share-time
 * views. When play begins and the app provider reports type 0, it asks the channel provider for
 * the smart-locate and timed-cruise switches. It shows the matching controls when the answer
 * arrives, but only if the VideoViewHost is still attached and the window still plays the same
 * channel. Several callbacks reset tips across all windows, not just the one named.
 */
package com.mm.android.playmodule.cover;

import android.os.Message;
import android.text.TextUtils;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.player.VideoViewHost;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class SmartPlayAdapter extends PlayWindowAdapter {
    private final String tag = getClass().getSimpleName();
    /**
     * The host is checked before async ability results are applied; release sets it to null, so
     * replies that arrive later are dropped.
     */
    VideoViewHost controller;

    public SmartPlayAdapter(LCVideoView videoView, CoverView.CoverViewListener coverFactory, VideoViewHost controller, PlayConfig playConfig) {
        super(videoView, coverFactory, null, playConfig);
        this.controller = controller;
    }

    /**
     * The parent release runs first, then the host is cleared, which makes pending ability
     * callbacks return early.
     */
    @Override
    public void release() {
        super.release();
        controller = null;
    }

    @Override
    public void onPtzZoomEnd(int id, String tagValue) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            // The PTZ icon appears only while the window is playing; the PTZ limit notice below
            // has the same condition.
            if (videoView.getPlayState(id) == PlayState.PLAYING)
                coverView.showYuntaiIcon(tagValue);
        }
    }


    @Override
    public void onEventCallback(EventID eventID, int winID, int code, Object payload) {
        // Only PTZ limit events are handled, and their payload must be a String for the cast to
        // succeed.
        if (EventID.PLAYER_ON_PTZ_LIMIT_STATUS == eventID) {
            CoverView coverView = windows.get(winID);
            if (coverView != null && videoView.getPlayState(winID) == PlayState.PLAYING) {
                coverView.showPtzLimit((String) payload);
            }
        }
    }

    @Override
    public void onAuthFailed(int id, boolean visible) {
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showRootView();
            // Unlike the parent, this uses the visible flag to choose the auth-failed view (true)
            // or the lock view (false), and leaves the cover image alone.
            if (visible)
                coverView.showAuthFailed();
            else
                coverView.showLocked();
            coverView.hideSpeedTips();
            coverView.stopSpeedTimer();
        }
    }


    @Override
    public void onPlayerBegin(int id) {
        // The parent's start handling runs first, so the speed timer and P2P tips are set even
        // when the ability lookup is skipped.
        super.onPlayerBegin(id);
        // Ability lookups run only when the app provider reports type 0.
        if (ProviderFactory.getAPPProvider().getAppType() != 0) {
            return;
        }
        CoverView coverView = windows.get(id);
        if (coverView == null)
            return;
        UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(id, "channelInfo");
        UniDeviceInfo deviceInfo = (UniDeviceInfo) videoView.getExtra(id, "deviceInfo");
        if (channelInfo == null || deviceInfo == null){
            return;
        }
        // Both lookups need the window to be playing at the moment of the start callback.
        if (videoView.getPlayState(id) == PlayState.PLAYING) {
            requestAbility(id, channelInfo, deviceInfo, "SmartLocate", UniDeviceInfo.AbilitysSwitch.smartLocate);
            requestAbility(id, channelInfo, deviceInfo, "TimedCruise", UniDeviceInfo.AbilitysSwitch.regularCruise);
        }
    }

    /**
     * Sends an async query for one switch, only when the camera has the ability. Example: a
     * multi-device whose channel has SmartLocate sends the device serial, the channel index as
     * text and "smartLocate".
     */
    private void requestAbility(final int id, UniChannelInfo channelInfo, UniDeviceInfo deviceInfo, String ability, final UniDeviceInfo.AbilitysSwitch switchs){
        boolean hasAbility = checkAbility(channelInfo, deviceInfo, ability);
        if (hasAbility) {
            // The holder carries the channel uuid, so the reply can be matched to whatever channel
            // the window shows when it arrives.
            ProviderFactory.getChannelProvider().moveChannel(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()), switchs.name(), new NamedHolder(channelInfo.getUuid()) {
                @Override
                public void handleBusiness(Message msg) {
                    if (controller != null && controller.isAttached()) {
                        CoverView coverView = windows.get(id);
                        if (coverView != null) {
                            UniChannelInfo channel = (UniChannelInfo) videoView.getExtra(id, "channelInfo");
                            // If the window has switched to another channel since the request, the
                            // uuids differ and the stale reply is dropped.
                            if (channel != null && TextUtils.equals(getName(), channel.getUuid())) {
                                if (videoView.getPlayState(id) == PlayState.PLAYING) {
                                    // A what of 1 uses the Boolean in obj as the visibility; any
                                    // other result hides the control.
                                    if (msg.what == 1)
                                        coverView.updateAbilityVisibility(switchs.name(), (Boolean) msg.obj);
                                    else
                                        coverView.updateAbilityVisibility(switchs.name(), false);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * For a multi-device the channel's abilities are checked, otherwise the device's; missing info
     * gives false.
     */
    private boolean checkAbility(UniChannelInfo channelInfo, UniDeviceInfo deviceInfo, String ability){
        if (channelInfo == null || deviceInfo == null)
            return false;
        if (deviceInfo.isMultiDevice())
            return channelInfo.hasAbility(ability);
        else
            return deviceInfo.hasAbility(ability);
    }

    /**
     * Both branches hide the tip, so Logger2.debug makes no difference here.
     */
    public void hideP2pTip(int id) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            if (Logger2.debug) {
                coverView.hideP2pTip();
            } else {
                coverView.hideP2pTip();
            }
        }
    }

    /**
     * The P2P tip is shown only when Logger2.debug is set; otherwise a show request hides it.
     */
    public void showP2pTip(int id, boolean isLan) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            if (!Logger2.debug) {
                coverView.hideP2pTip();
            } else {
                coverView.showP2pTip(isLan);
            }
        }
    }

    public void showWarningTip(int id, String text) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            coverView.showWarningTip(text);
        }
    }

    public void hideWarningTip(int id) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            coverView.hideWarningTip();
        }
    }

    public void showCameraClosed(int id, boolean showCancelCameraClose) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            coverView.showCameraClose(showCancelCameraClose);
        }
    }

    /**
     * Unlike setCoverUrl, this loads the cover with statistics.
     */
    public void loadDeviceCover(int id, String url) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            coverView.loadCoverWithStats(url);
        }
    }

    /**
     * Logged as onWindowSelected. The touch point is ignored and only the P2P tips are
     * refreshed.
     */
    @Override
    public void onWindowSelected(int id, float scaleX, float scaleY) {
        Logger2.log(tag, "onWindowSelected: winID == " + id);
        showP2pView(id);
    }

    private void showP2pView(int id) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            Logger2.log(tag, "showP2pView: winID == " + id);
            coverView.updateP2pTips();
        }
    }

    /**
     * The parent handler does nothing. After it, the cover shows the refresh view and the speed
     * display stops, as on a play error.
     */
    @Override
    public void onSeekFailed(int id){
        super.onSeekFailed(id);
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            Logger2.log(tag, "onPlayError: winID == " + id);
            coverView.showRootView();
            coverView.showReplayRefresh();
            coverView.hideSpeedTips();
            coverView.stopSpeedTimer();
        }
    }

    /**
     * Hides both P2P views for the removed window; the two debug branches do the same.
     */
    @Override
    public void onCameraRemoved(int id) {
        Logger2.log(tag, "showEmptyCellView: winID == " + id);
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            if (Logger2.debug) {
                coverView.hideP2pTips();
                coverView.hideP2pTip();
            } else {
                coverView.hideP2pTips();
                coverView.hideP2pTip();
            }
        }
    }

    /**
     * Ignores id and walks every stored cover. Speed tips are refreshed where playing, recording
     * tips restored where recording, and the offline-help press state is reset. Play and record
     * state are read with the loop position i.
     */
    @Override
    public void onCameraAdded(int id) {
        for (int i = 0, size = windows.size(); i < size; ++i) {
            CoverView coverView = windows.valueAt(i);
            if (coverView != null) {
                if (videoView.getPlayState(i) == PlayState.PLAYING) {
                    coverView.updateSpeedTips();
                }
                if (videoView.isRecording(i)) {
                    coverView.showRecordingTips();
                }
                coverView.resetOfflineHelpPress();
            }
        }
    }

    /**
     * A speed change hides the speed and recording tips on every window, whatever the id.
     */
    @Override
    public void onSpeedChanged(int id) {
        for (int i = 0, size = windows.size(); i < size; ++i) {
            CoverView coverView = windows.valueAt(i);
            if (coverView != null) {
                coverView.hideSpeedTips();
                coverView.hideRecordingTips();
            }
        }
    }

    @Override
    public void onPlayerStopped(int id) {
        Logger2.log(tag, "onPlayStopped: winID == " + id);
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            coverView.reportRtspStat();
            coverView.stopSpeedTimer();
            coverView.hideSpeedTips();
            coverView.resetProgress();

            coverView.hideP2pTips();
            coverView.hideP2pTip();

            coverView.hideLiveShareTime();
            // Only a stop flagged as user-initiated restores the channel background image and the
            // play button. An empty URL is used when the channel extra is missing.
            if (videoView.getBoolExtra(id, "lc.player.property.STOP_BY_USER")) {
                UniChannelInfo channelInfo = (UniChannelInfo) videoView.getExtra(id, "channelInfo");
                coverView.showCover(channelInfo != null ? channelInfo.getBackgroudImgURL() : "");
                coverView.showPlay();
            }
        }
    }

    public void setPreview(int id, boolean isOpen) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            coverView.updateCameraClose(isOpen);
        }
    }

    /**
     * Only the selected window reacts: paused shows the play button, playing hides the replay
     * layout, and other states leave it unchanged.
     */
    @Override
    public void onPauseOrResume(int id){
        super.onPauseOrResume(id);
        if (id == videoView.getSelectedWinID()){
            CoverView coverView = windows.get(id);
            if (coverView != null){
                if (videoView.getPlayState(id) == PlayState.PAUSE){
                    coverView.showPlay();
                }else if (videoView.getPlayState(id) == PlayState.PLAYING){
                    coverView.hideReplayLayout();
                }
            }
        }
    }


    @Override
    public void onAddCamera(int id) {
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            coverView.showRootView();
        }
    }

    public void showOffline(int id){
        CoverView coverView = windows.get(id);
        if (coverView != null) {
            coverView.showOffline(true);
        }
    }

    /**
     * Skipped while all windows are selected.
     */
    public void showLiveShareTime(int id,String text) {
        if (!videoView.isAllSelected()) {
            CoverView coverView = windows.get(id);
            if (coverView != null) {
                coverView.showLiveShareTime(text);
            }
        }
    }

    public void hideLiveShareTime(int id){
        CoverView coverView = windows.get(id);
        if (null != coverView) {
            coverView.hideLiveShareTime();
        }
    }

    /**
     * An inner, not static, class, so its callbacks can reach this adapter's windows, videoView
     * and controller. The name holds the channel uuid that is compared when the reply arrives.
     */
    abstract class NamedHolder extends BusinessHandler{
        private final String name;
        NamedHolder(String name){
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public void showNoRecord(int id){
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.showNoRecord();
        }
    }

    public void hideCameraClosed(int id){
        CoverView coverView = windows.get(id);
        if(coverView != null) {
            coverView.hideCameraClose();
        }
    }
}
