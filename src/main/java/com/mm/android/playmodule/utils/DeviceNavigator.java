/*
 * Each method packs its arguments into a new Bundle under fixed string keys. It then hands the
 * Bundle to a start method on the app provider, which opens the target screen.
 */
package com.mm.android.playmodule.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 页面跳转工具类
 */
public class DeviceNavigator {


    /**
     * Weather settings use the same speech-interaction entry as openSpeechInteractionSetting. The
     * IS_WEATHER_SETTING flag set to true is the only thing that tells the two apart.
     */
    public static void openWeatherSetting(Activity activity, String deviceId, int mRequestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putInt("request_code", mRequestCode);
        bundle.putBoolean("IS_WEATHER_SETTING", true);
        ProviderFactory.getAPPProvider().startSpeechInteraction(activity, bundle);
    }

    public static void openSpeechInteractionSetting(FragmentActivity activity, String deviceId, int speechInteractionEnable, int mRequestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putInt("SPEECH_INTERACTION_ENABLE", speechInteractionEnable);
        bundle.putInt("request_code", mRequestCode);
        ProviderFactory.getAPPProvider().startSpeechInteraction(activity, bundle);
    }

    /**
     * Needs no activity. The device id goes under DEVICE_SNCODE and the camera id under
     * CHANNEL_INDEX, not under device_id or channel_id.
     */
    public static void openVideoMessage(String deviceId, String cameraId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("video_message", true);
        bundle.putString("DEVICE_SNCODE", deviceId);
        bundle.putString("CHANNEL_INDEX", cameraId);
        ProviderFactory.getAPPProvider().startVideoMessage(bundle);
    }

    /**
     * 打开分享设备页面
     */
    public static void openDeviceShare(FragmentActivity activity, String deviceId, int channelNo, int mRequestCode) {
        // The statistics event is reported before the bundle is built, so it is sent on every
        // call.
        ProviderFactory.getStatisticsProvider().reportEvent("A13_realPlay_device_share", "A13_realPlay_device_share");
        Bundle bundle = new Bundle();
        bundle.putInt("request_code", mRequestCode);
        bundle.putString("device_id", deviceId);
        // The channel number is passed as a string, e.g. 3 becomes "3".
        bundle.putString("channel_id", String.valueOf(channelNo));
        ProviderFactory.getAPPProvider().startDeviceShare(activity, bundle);
    }
}
