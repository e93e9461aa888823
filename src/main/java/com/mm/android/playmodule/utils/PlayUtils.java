/*
 * Static helpers shared by the play components, with no instance state of their own. Several
 * settings are kept through PreferenceHelper under keys that join a prefix with the current user
 * id, so one user's choices stay apart from another's. The video-password dialog is found, shown,
 * updated and dismissed by one fragment tag, so every helper here sees the same instance. Flow
 * statistics keep per-window state in VideoView extras. startFlowStatistics stamps a start time,
 * accumulateFlow adds bytes while that stamp is non-zero, and reportFlowStatistics emits one event
 * and clears both values.
 */
package com.mm.android.playmodule.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.Direction;
import com.lorreno.videoview.PlayerSource;
import com.lorreno.videoview.VideoView;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.Encryptable;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.dialog.DHMultiChoiceDialog;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.JJEvent;
import com.mm.android.mobilecommon.jjevent.format.FlowEventFormatter;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ThreadUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dialog.VideoEncryptInputDialog;
import com.mm.android.playmodule.player.PlayCheckCallback;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 播放问题工具类，播放各组件中使用
 */

public class PlayUtils {

    /**
     * True only for the K5 and K8 device types; a null type gives false.
     */
    public static boolean isK5OrK8(UniDeviceInfo.DeviceType type){
        return type == UniDeviceInfo.DeviceType.K5 || type == UniDeviceInfo.DeviceType.K8;
    }

    /**
     * Starts at 0, or at 1 when defaultType is "general", and a stored per-user, per-channel value
     * overrides either. For example, defaultType "general" with a stored "0" returns 0.
     */
    public static int getMediaDefinition(UniChannelInfo info, String defaultType) {
        int mediaDefinition = 0;
        String key = "MEDIA_DEFINATION";
        if ("general".equals(defaultType)) {
            mediaDefinition = 1;
        }
        if (info != null) {
            // getPreference builds the same key string that the four-argument savePreference
            // writes, from this prefix, the device serial and the channel index.
            String definition = getPreference(key, info.getDeviceSnCode(), info.getIndex() + "");
            if (!TextUtils.isEmpty(definition)) {
                // A stored string that is not an integer makes Integer.valueOf throw
                // NumberFormatException.
                mediaDefinition = Integer.valueOf(definition);
            }
        }
        return mediaDefinition;
    }

    //根据deviceinfo对象判断是否是"非可视"设备--iot设备
    public static boolean isIhgDevice(UniDeviceInfo deviceInfo) {
        return deviceInfo != null && deviceInfo.getCatalog() == UniDeviceInfo.DeviceCatalog.IHG;
    }

    /**
     * Daytime is 03:00 through 18:00 inclusive, counted as minutes since midnight in the default
     * time zone. For example, 18:00 gives 1080 and returns true, while 18:01 gives 1081 and
     * returns false.
     */
    public static boolean isDaytime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int totalMin = hour * 60 + min;
        if (totalMin >= 180 && totalMin <= 18 * 60) {
            return true;
        }

        return false;
    }

    /**
     * 转换方向
     */
    public static PtzReqParams.Direction toPtzDirection(Direction direct) {
        PtzReqParams.Direction direction = null;
        if (direct == null) {
            return direction;
        }

        // With eight-direction PTZ each input maps to the same-named direction. Otherwise
        // diagonals fold onto their horizontal part, e.g. Left_up and Left_down both become Left.
        // An enum value not listed in the chosen switch leaves the result null.
        if (ProviderFactory.getFuncControlProvider().isPtzEightDirectionEnabled()) {
            switch (direct) {
                case Left:
                    direction = PtzReqParams.Direction.Left;
                    break;
                case Up:
                    direction = PtzReqParams.Direction.Up;
                    break;
                case Left_up:
                    direction = PtzReqParams.Direction.Left_up;
                    break;
                case Right:
                    direction = PtzReqParams.Direction.Right;
                    break;
                case Right_down:
                    direction = PtzReqParams.Direction.Right_down;
                    break;
                case Right_up:
                    direction = PtzReqParams.Direction.Right_up;
                    break;
                case Down:
                    direction = PtzReqParams.Direction.Down;
                    break;
                case Left_down:
                    direction = PtzReqParams.Direction.Left_down;
                    break;
            }
        }else {
            switch (direct){
                case Left:
                case Left_up:
                case Left_down:
                    direction = PtzReqParams.Direction.Left;
                    break;
                case Up:
                    direction = PtzReqParams.Direction.Up;
                    break;
                case Right:
                case Right_down:
                case Right_up:
                    direction = PtzReqParams.Direction.Right;
                    break;
                case Down:
                    direction = PtzReqParams.Direction.Down;
                    break;
            }
        }

        return direction;
    }

    /**
     * Format the duration of media elements.
     *
     * @param d duration in seconds
     * @return the format string type: " 00:30"
     */
    public static String formatDuration(long d) {
        // Seconds are never printed; they only round a sub-minute duration up. For example, 3725
        // gives hour 1, min 2 and " 01:02", while 45 gives " 00:01".
        long duration = d;
        // The long is cast to int before the divisions, so hours and seconds come from the int
        // value.
        int hour = (int) duration / 60 / 60;
        int min = (int) (duration - hour * 60 * 60) / 60;
        int second = (int) duration % 60;
        StringBuilder sb = new StringBuilder(" ");
        if (hour >= 10) {
            sb.append(hour);
        } else if (hour >= 0) {
            sb.append("0").append(hour);
        } else {
            sb.append("00");
        }
        sb.append(":");
        if (min >= 10) {
            sb.append(min);
        } else if (min > 0) {
            sb.append("0").append(min);
        } else {// 小于1分钟的都按1分钟算
            if (hour == 0 && min == 0 && second > 0) {
                sb.append("01");
            } else {
                sb.append("00");
            }
        }
        return sb.toString();
    }

    /**
     * 判断是否满足视频公众访问功能
     */
    public static boolean hasLivePublicAccess(UniChannelInfo channelInfo) {
        boolean hasLivePublicAccess = false;
        if (channelInfo != null) {
            // Looks up cached channel extras by device serial and channel index. A cache miss, or
            // an expiry of 0 or less, gives false; only the sign of the expiry is checked.
            DHChannelExtra channelExtra = ProviderFactory.getDeviceCacheManager().getChannelExtra(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()));
            if (channelExtra != null) {
                long expireTime = channelExtra.getLivePublicExpire();//到期时间
                if (expireTime > 0) {
                    hasLivePublicAccess = true;
                }
            }
        }
        return hasLivePublicAccess;
    }

    /**
     * Neither argument is null-checked, so both must be non-null. Returns true when the device is
     * in the IHG catalog or when either the channel or the device is marked as shared.
     */
    public static boolean isSharedOrIhg(UniDeviceInfo mDeviceInfo, UniChannelInfo mCurrentChannel) {
        boolean isIhg = mDeviceInfo.getCatalog() == UniDeviceInfo.DeviceCatalog.IHG;
        boolean sharedFrom = mCurrentChannel.isShare() || mDeviceInfo.isShareFrom();

        return isIhg || sharedFrom;
    }

    /**
     * Shorthand for scheduleTimeouts with interrupt set to true.
     */
    public static void scheduleDefaultTimeouts(Handler h) {
        scheduleTimeouts(h, true);
    }

    /**
     * Schedules message 8192 and message 8194 on the handler. Both are due in 4 seconds and both
     * pass the same interrupt flag to ThreadUtils.scheduleMessage.
     */
    public static void scheduleTimeouts(Handler h, boolean interrupt) {
        //4秒超时定时器
        ThreadUtils.scheduleMessage(h, 8192, 4 * 1000, interrupt);

        //连接超时将继续4秒播放超时定时器
        scheduleSecondaryTimeout(h, interrupt);
    }

    public static void scheduleSecondaryTimeout(Handler h, boolean interrupt) {
        //4秒检测
        ThreadUtils.scheduleMessage(h, 8194,4 * 1000, interrupt);
    }

    /**
     * Message 8193 is scheduled 6 seconds out, with interrupt set to true whatever the caller's
     * other timers use.
     */
    public static void schedulePlayTimeout(Handler h) {
        //6秒超时器
        ThreadUtils.scheduleMessage(h, 8193, 6 * 1000, true);
    }

    /**
     * Schedules the given message one second out, with interrupt set to true.
     */
    public static void scheduleMessage(Handler h, int message) {
        ThreadUtils.scheduleMessage(h, message, 1000, true);
    }

    /**
     * Passes error 0, which the overload below treats as no pending error.
     */
    public static void showEncryptInputDialog(FragmentActivity activity, VideoEncryptInputDialog.OnPasswordInputListener callback,
                                              int windowId, boolean isLongPassword) {
        showEncryptInputDialog(activity, callback, windowId, isLongPassword,0);
    }

    public static void showEncryptInputDialog(FragmentActivity activity, VideoEncryptInputDialog.OnPasswordInputListener callback,
                                              int windowId, boolean isLongPassword, int error){
        if (activity == null) {
            return;
        }

        // An existing dialog under the tag "VIDEO_ENCRYPT_DIALOG" is reused. The callback and
        // windowId given here then take effect only when a new dialog is created. Title,
        // subtitle and the long-password flag are reapplied before each show.
        VideoEncryptInputDialog encryptDialog = findEncryptInputDialog(activity);
        // Long passwords use the RTSP authentication texts and others the video-encryption texts.
        // updateEncryptInputDialog picks its texts by the same rule.
        int titleResId = isLongPassword ? R.string.play_module_dev_rtsp_auth_password_title : R.string.mobile_common_custom_video_encryption;
        int subtitleResId = isLongPassword ? R.string.play_module_dev_rtsp_auth_password_content : R.string.mobile_common_input_video_password_tip;
        if (encryptDialog == null) {
            encryptDialog = new VideoEncryptInputDialog(callback, titleResId, subtitleResId, windowId);
        }

        // Showing is skipped while the dialog is added, visible or being removed, so repeated
        // calls cannot add it twice. In that case the title, error and password mode are left
        // unchanged as well.
        if (!(encryptDialog.isAdded() || encryptDialog.isVisible() || encryptDialog.isRemoving())) {
            encryptDialog.setLongPassword(isLongPassword);
            encryptDialog.setTitleText(titleResId);
            encryptDialog.setSubtitleText(subtitleResId);
            if(0 != error) {
                encryptDialog.setPendingErrorRes(error);
            }
            encryptDialog.show(activity.getSupportFragmentManager(), "VIDEO_ENCRYPT_DIALOG");
        }
    }

    /**
     * False for a null activity, for no dialog under the tag, or for a dialog that is not visible.
     */
    public static boolean isEncryptInputDialogShowing(FragmentActivity activity) {
        boolean isShowing = false;
        if (activity != null) {
            VideoEncryptInputDialog encryptDialog = findEncryptInputDialog(activity);
            isShowing = encryptDialog != null && encryptDialog.isVisible();
        }
        return isShowing;
    }

    /**
     * Shows the short wrong-password error only when the visible dialog belongs to windowId. The
     * same error string is used in both password modes.
     */
    public static void showPasswordErrorTip(FragmentActivity activity, int windowId, boolean isLongPassword) {
        updateEncryptInputDialog(activity, windowId, R.string.play_module_common_password_error_short, isLongPassword);
    }

    public static void updateEncryptInputDialog(FragmentActivity activity, int windowId, int errorResId, boolean isLongPassword) {
        if (isEncryptInputDialogShowing(activity)) {
            VideoEncryptInputDialog encryptDialog = findEncryptInputDialog(activity);
            // Does nothing unless the visible dialog was opened for the same windowId. The
            // error is set first, then the texts switch to match isLongPassword.
            if (encryptDialog != null && encryptDialog.getWindowId() == windowId) {
                int titleResId = isLongPassword ? R.string.play_module_dev_rtsp_auth_password_title : R.string.mobile_common_custom_video_encryption;
                int subtitleResId = isLongPassword ? R.string.play_module_dev_rtsp_auth_password_content : R.string.mobile_common_input_video_password_tip;
                encryptDialog.showError(errorResId);
                encryptDialog.setLongPassword(isLongPassword);
                encryptDialog.setTitleText(titleResId);
                encryptDialog.setSubtitleText(subtitleResId);
            }
        }
    }

    /**
     * The cast throws ClassCastException if a fragment of another type was added under the same
     * tag.
     */
    public static VideoEncryptInputDialog findEncryptInputDialog(FragmentActivity activity) {
        return activity == null ? null : ((VideoEncryptInputDialog) activity.getSupportFragmentManager().findFragmentByTag("VIDEO_ENCRYPT_DIALOG"));
    }

    public static void dismissEncryptInputDialog(FragmentActivity activity) {
        // -1 dismisses the visible dialog whatever its window id.
        dismissEncryptInputDialog(activity, -1, false);
    }

    public static void dismissEncryptInputDialog(FragmentActivity activity, int windowId) {
        dismissEncryptInputDialog(activity, windowId, false);

    }

    /**
     * Only a visible dialog is dismissed; a hidden or absent one is left alone.
     */
    public static void dismissEncryptInputDialog(FragmentActivity activity, int windowId, boolean clearPasswd) {
        if (activity != null) {
            VideoEncryptInputDialog encryptDialog = findEncryptInputDialog(activity);
            // -1 表示不限加密类型
            if (encryptDialog != null && encryptDialog.isVisible()
                    && (windowId == encryptDialog.getWindowId() || (windowId == -1))) {
                try {
                    if (clearPasswd) {
                        encryptDialog.clearPassword();
                    }
                    // dismissAllowingStateLoss lets this run after the activity has saved its
                    // state. An IllegalStateException from either call is swallowed, and the
                    // dialog stays as it was.
                    encryptDialog.dismissAllowingStateLoss();
                } catch (IllegalStateException e) {
                }
            }
        }
    }

    /**
     * Works for any fragment type; a null activity or a missing tag gives false.
     */
    public static boolean isFragmentVisible(FragmentActivity activity, String tag) {
        boolean visible = false;
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            visible = fragment != null && fragment.isVisible();
        }
        return visible;
    }

    public static BaseFragment findVisibleFragment(FragmentActivity activity, String tag) {

        if(activity != null) {
            try {
                // A fragment under the tag that is not a BaseFragment throws ClassCastException.
                // That exception is caught and reported as null, the same as an absent or hidden
                // fragment.
                BaseFragment fragment = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }catch (ClassCastException e){
                return null;
            }
        }

        return null;
    }

    /**
     * Clears the whole panorama list for the current user. Other users' lists are keyed by their
     * own id and stay untouched.
     */
    public static void clearPanoramaUrls(Context context) {
        String key = "PANORAMA_URL" + ProviderFactory.getUserProvider().getUserId();
        PreferenceHelper.clearList(context, key);
    }

    /**
     * Uses the application context from the app provider rather than a caller-supplied one.
     */
    public static void removePanoramaUrl(String sSearch) {
        String key = "PANORAMA_URL" + ProviderFactory.getUserProvider().getUserId();
        // Removes sSearch from the per-user panorama list.
        PreferenceHelper.removeFromList(ProviderFactory.getAPPProvider().getAppContext(), key, sSearch);
    }

    public static void savePanoramaUrl(Context context, String key, String sSearch) {
        String prefKey = "PANORAMA_URL" + ProviderFactory.getUserProvider().getUserId();
        // Adds the pair key → sSearch to the same per-user list that clearPanoramaUrls clears.
        PreferenceHelper.addToList(context, prefKey, key, sSearch);
    }

    //当前通道放大倍率
    public static void saveChannelZoomFocus(String deviceSnCode, int channelNo, float zoomIndex) {
        // Keys are per device and channel but not per user. For example, serial "ABC" and channel
        // 2 give "ABCCHANNEL_ZOOM_FOCUS2".
        String key = deviceSnCode + "CHANNEL_ZOOM_FOCUS" + channelNo;
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putFloat(key, zoomIndex);
    }

    public static float getChannelZoomFocus(String deviceSnCode, int channelNo) {
        // saveChannelZoomFocus and resetChannelZoomFocus build this same key, so a change to its
        // format must be made in all three methods.
        String key = deviceSnCode + "CHANNEL_ZOOM_FOCUS" + channelNo;

        return PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).getFloat(key);
    }

    public static void resetChannelZoomFocus(String deviceSnCode, int channelNo) {
        String key = deviceSnCode + "CHANNEL_ZOOM_FOCUS" + channelNo;
        // Resetting stores 0 instead of removing the key, so a later read after a reset returns 0.
        PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).putFloat(key, 0);
    }

    /**
     * 获取下一个码流类型，按 1→4→8→16→32→1 循环
     */
    public static int nextStreamType(int streamType) {
        // Any other value, such as 0 or 2, is returned unchanged.
        switch (streamType) {
            case 1:
                streamType = 4;
                break;
            case 4:
                streamType = 8;
                break;
            case 8:
                streamType = 16;
                break;
            case 16:
                streamType = 32;
                break;
            case 32:
                streamType = 1;
                break;
            default:
                break;
        }
        return streamType;
    }

    /**
     * playerSource must implement Encryptable, or the cast throws ClassCastException. Either
     * argument null gives an empty string; otherwise e.g. mode 1 with a non-serial password gives
     * "encrypt=true-issn=false".
     */
    public static String buildEncryptStatus(UniDeviceInfo uniDeviceInfo, PlayerSource playerSource) {
        String encryptStatus = "";
        if (uniDeviceInfo != null && playerSource != null) {
            //设备加密状态
            int deviceEncryptMode = uniDeviceInfo.getEncryptMode();

            //是否sncode加密
            String pwd = ((Encryptable) playerSource).getPassword();
            // The serial is the receiver of equals, so a null serial throws, while a null password
            // simply gives false.
            boolean iSnCode = uniDeviceInfo.getSnCode().equals(pwd);

            encryptStatus = "encrypt=" + (deviceEncryptMode == 1) + "-issn=" + iSnCode;
        }
        return encryptStatus;
    }

    /**
     * Takes one branch: no network, Wi-Fi, cellular without asking, or the cellular dialog. A null
     * listener only suppresses callbacks; the dialog is still shown.
     */
    public static void checkNetworkBeforePlay(final FragmentActivity activity, final PlayCheckCallback listener) {
        Logger2.logJoin("cacheLog", "_", "", Thread.currentThread().getId(), "playDealWithNetCheckListener ");
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (NetworkUtils.isWifiConnected(activity)) {
                if (listener != null) listener.onWifiConnected();
            } else {
                // With the cellular check turned off, cellular data is treated as already
                // permitted.
                if (ProviderFactory.getFuncControlProvider().isCellularDataCheckEnabled()) {
                    // The always-allow flag is keyed by the account provider's user id, so each
                    // account answers the dialog only until it picks always-allow.
                    boolean isAllowCellularDataAlways = PreferenceHelper.getInstance(activity).getBoolean("cellular_allow_always" + ProviderFactory.getAccountProvider().getUserId());
                    if (isAllowCellularDataAlways) {
                        if (listener != null) listener.onCellularConnected();
                    } else {
                        // onBeforeCellularDialog runs before the dialog is created, and
                        // onCellularDialogShown runs after showCellularDataDialog returns. The
                        // user's choice and the dismissal arrive later through the two listeners.
                        if (listener != null) listener.onBeforeCellularDialog();
                        DialogUtils.showCellularDataDialog(activity, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (listener != null) listener.onCellularDialogDismissed();
                            }
                        }, new DHMultiChoiceDialog.OnChoiceSelectedListener() {
                            @Override
                            public void onItemSelected(DHMultiChoiceDialog builder, int whichButton) {
                                if (listener != null) {
                                    // Choice 0 stores the always-allow flag and then allows;
                                    // choice 1 allows only this time. Any other choice calls no
                                    // listener method here, leaving only the dismiss callback.
                                    if (whichButton == 0) {
                                        PreferenceHelper.getInstance(activity).putBoolean("cellular_allow_always" + ProviderFactory.getAccountProvider().getUserId(), true);
                                        listener.onCellularAllowed();
                                    } else if (whichButton == 1) {
                                        listener.onCellularAllowed();
                                    }
                                }
                            }
                        }, null);
                        if (listener != null) listener.onCellularDialogShown();
                    }
                } else {
                    if (listener != null) listener.onCellularConnected();
                }
            }
        } else {
            if (listener != null) listener.onNetworkUnavailable();
        }
    }

    /**
     * Clears the whole list stored under prefItem plus the current user id.
     */
    public static void removePreference(String prefItem) {
        String key = prefItem + ProviderFactory.getUserProvider().getUserId();
        PreferenceHelper.clearList(ProviderFactory.getAPPProvider().getAppContext(), key);
    }

    public static void savePreference(String prefItem, String keyItem) {
        String key = prefItem + ProviderFactory.getUserProvider().getUserId();
        // Removes, rather than adds, the entry keyed by the list key followed by keyItem, with no
        // "$" or channel part.
        PreferenceHelper.removeFromList(ProviderFactory.getAPPProvider().getAppContext(), key, key + keyItem);
    }

    public static void savePreference(String prefItem, String keyItem, String channelId,
                                      String value) {
        Context context = ProviderFactory.getAPPProvider().getAppContext();
        String key = prefItem + ProviderFactory.getUserProvider().getUserId();
        // The entry key repeats the list key. For example, prefItem "P", user "u1", keyItem "dev"
        // and channel "0" give list "Pu1" and entry "Pu1dev$0", the string getPreference reads.
        StringBuilder sb = new StringBuilder(key);
        sb.append(keyItem).append("$").append(channelId);
        PreferenceHelper.addToList(context, key, sb.toString(), value);
    }

    public static String getPreference(String prefItem, String keyItem,
                                       String channelId) {
        String key = prefItem + ProviderFactory.getUserProvider().getUserId() + keyItem + "$" + channelId;
        // A missing entry comes back as "", which getMediaDefinition treats as unset.
        return PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext()).getString(key, "");
    }

    /**流量统计**/
    private static void accumulateFlowLength(String p2pString, boolean abandon, long length, int windowId, VideoView videoView){
        // With abandon set, the per-window byte counter is reset to 0. Otherwise length is added
        // to the stored Long, and a missing or non-Long value counts as 0.
        String flowDataLenKey = getFlowDataLenKey(p2pString);

        if(abandon){
            videoView.setExtra(windowId, flowDataLenKey, 0);
        }else {
            long lastLen = 0;
            Serializable serializable = videoView.getExtra(windowId, flowDataLenKey);
            if (serializable != null && serializable instanceof Long) {
                lastLen = (long) serializable;
            }
            videoView.setExtra(windowId, flowDataLenKey, lastLen + length);
        }
    }

    /**
     * Start-time keys for the three recognised stream kinds, matched case-insensitively.
     */
    private static String getFlowKey(String p2pString){
        String key = "";
        if ("p2pLive".equalsIgnoreCase(p2pString)) {
            key = "LpmFlowP2pLive";
        } else if ("p2pRecord".equalsIgnoreCase(p2pString)) {
            key = "LpmFlowP2pRecord";
        } else if ("p2pTalk".equalsIgnoreCase(p2pString)){
            key = "LpmFlowP2pTalk";
        }

        return key;
    }

    /**
     * Byte-counter keys for the same three kinds, in parallel with getFlowKey.
     */
    private static String getFlowDataLenKey(String p2pString){
        String key = "";
        if ("p2pLive".equalsIgnoreCase(p2pString)) {
            key = "LpmFlowDataLenP2pLive";
        } else if ("p2pRecord".equalsIgnoreCase(p2pString)) {
            key = "LpmFlowDataLenP2pRecord";
        } else if ("p2pTalk".equalsIgnoreCase(p2pString)){
            key = "LpmFlowDataLenP2pTalk";
        }
        return key;
    }

    public static void accumulateFlow(String p2pString,int windowId, VideoView videoView, int length){
        String flowKey = getFlowKey(p2pString);

        long startTime = 0;
        Serializable serializable = videoView.getExtra(windowId, flowKey);
        if (serializable != null && serializable instanceof Long) {
            startTime = (long) serializable;
        }

        // Bytes are counted only while a non-zero start time is stored. Data arriving before
        // startFlowStatistics, or after a report, is dropped.
        if (0 != startTime){
            accumulateFlowLength(p2pString, false, length, windowId, videoView);
        }
    }

    /**
     * Does nothing unless a start time is stored. Otherwise it reports one event with elapsed
     * milliseconds and megabytes, e.g. 5,242,880 bytes gives 5.0, and then clears both values so a
     * second call reports nothing.
     */
    public static void reportFlowStatistics(VideoView videoView, int windowId, String p2pString, String errId){
        String flowKey = getFlowKey(p2pString);

        long startTime = 0;
        Serializable serializable = videoView.getExtra(windowId, flowKey);
        if (serializable != null && serializable instanceof Long) {
            startTime = (long) serializable;
        }
        if (0 != startTime) {
            // The window's source must be a DeviceSource, or the cast throws ClassCastException.
            DeviceSource source = (DeviceSource) videoView.getPlayerSource(windowId);
            if (null != source) {
                long endTime = System.currentTimeMillis();
                long dataLength = 0;
                String dataLengthKey = getFlowDataLenKey(p2pString);
                serializable = videoView.getExtra(windowId, dataLengthKey);
                if (null != serializable && serializable instanceof Long){
                    dataLength = (long)serializable;
                }
                String statisticsString = FlowEventFormatter.format(
                        source.getDeviceSn(),
                        "" + source.getChannel(),
                        p2pString,
                        ""+ (endTime-startTime),
                        ""+(float)dataLength/1024.0/1024.0,
                        errId);

                JJEvent.reportEvent(EventBean.EventType.flow.type, startTime, endTime, statisticsString);
            }

            // The clearing runs even when the source is null, so the next session starts from
            // zero.
            accumulateFlowLength(p2pString, true, 0, windowId, videoView);
            videoView.setExtra(windowId, flowKey, 0);
        }
    }

    public static void startFlowStatistics(VideoView videoView, int windowId, String p2pString){
        String flowKey = getFlowKey(p2pString);
        // Talk is timed only when the SDK's current stream mode is 0, and live or record only
        // while the window is visible. Otherwise 0 is stored, which makes accumulateFlow and
        // reportFlowStatistics do nothing for this session; the byte counter is reset either way.
        if("p2pTalk".equalsIgnoreCase(p2pString)){
            // 流量统计,对讲时仅在码流模式为0时统计
            videoView.setExtra(windowId, flowKey, LCSDK_Talk.getCurStreamMode() == 0 ? System.currentTimeMillis() : 0L);
        }else if("p2pLive".equalsIgnoreCase(p2pString) || "p2pRecord".equalsIgnoreCase(p2pString)) {
            videoView.setExtra(windowId, flowKey, videoView.isWindowVisible(windowId) ? System.currentTimeMillis() : 0L);
        }
        accumulateFlowLength(p2pString, true, 0, windowId, videoView);
    }

    public static Bundle buildDeviceSettingBundle(Constants.ChildType childType, String deviceId, String channelId,
                                                  Constants.DeviceSettingType deviceSettingType, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        // The channel id is stored under "ap_id" for AP children and under "channel_id" otherwise.
        // It is left out when it is empty or childType is null.
        if (!TextUtils.isEmpty(channelId) && childType != null) {
            if (childType == Constants.ChildType.AP) {
                bundle.putString("ap_id", channelId);
            } else {
                bundle.putString("channel_id", channelId);
            }
        }
        // Only the ordinal is passed, so reordering the DeviceSettingType constants changes the
        // value sent. A null type throws NullPointerException.
        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", deviceSettingType.ordinal());
        bundle.putInt("request_code", requestCode);
        return bundle;
    }
}
