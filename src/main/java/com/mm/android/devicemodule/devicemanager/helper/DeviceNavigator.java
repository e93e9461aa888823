/*
 * Starts the device-manager screens. Most helpers pack a device id and related values into a
 * Bundle under string keys and start an explicit Activity, some of them for a result. Three
 * helpers add a Fragment over the container R.id.comment and push a back-stack entry, and one
 * reaches its screen through an ARouter path. The receiving screens must read the same keys, such
 * as "device_id" and "channel_id", so a renamed key here breaks them without any error.
 */
package com.mm.android.devicemodule.devicemanager.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DetectionSensitivityActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.PIRAreaActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyCoverFragment;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyDeviceNameActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.ModifyDevicePasswordActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateNewChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RingConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_localstorage.SDCardFormatFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceInfoDetailActivity;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.EncryptionSettingPwdFragment;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.ArrayList;
import java.util.List;

public class DeviceNavigator {

    /**
     * Copies bundle into the Intent extras and starts targetActivity from activity, with no result
     * delivered back.
     */
    public static void launchActivity(Activity activity, Class<?> targetActivity, Bundle bundle) {
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Works like launchActivity but goes through startActivityForResult, so the answer reaches
     * activity's onActivityResult tagged with requestCode.
     */
    public static void launchActivityForResult(Activity activity, Class<?> targetActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The caller builds the bundle, so its keys must match what ModifyDeviceNameActivity reads.
     */
    public static void openModifyDeviceName(Activity activity, Bundle bundle, int requestCode) {
        launchActivityForResult(activity, ModifyDeviceNameActivity.class, bundle, requestCode);
    }

    /**
     * Starts without a request code, so the caller is not told the outcome.
     */
    public static void openModifyDevicePassword(Activity activity, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        launchActivity(activity, ModifyDevicePasswordActivity.class, bundle);
    }

    /**
     * Uses the FragmentManager the given fragment is attached to, so the fragment must be attached
     * when this is called.
     */
    public static void addEncryptionSettingPwdFragment(Fragment fragment, String deviceId, String channelId, String tag) {
        EncryptionSettingPwdFragment encryptionSettingFragment = EncryptionSettingPwdFragment.newInstance(deviceId, channelId, tag);
        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        ft.add(R.id.comment, encryptionSettingFragment);
        ft.addToBackStack(null);
        // With the null back-stack name above, Back removes this fragment again. Unlike commit,
        // this call does not throw once the host state is saved, but the addition may then be lost
        // when the activity is restored.
        ft.commitAllowingStateLoss();
    }
    /**
     * Sends the current level and the mobile-detect flag to the screen, and its result returns to
     * the caller under requestCode.
     */
    public static void openDetectionSensitivity(Activity activity, String deviceId, String channelId, int level, boolean hasMobileDetect, int requestCode){
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        bundle.putInt("DETECTION_SENSITIVITY_LEVEL", level);
        bundle.putBoolean("HAS_MOBILE_DETECT_ABILITY", hasMobileDetect);
        launchActivityForResult(activity, DetectionSensitivityActivity.class, bundle, requestCode);
    }

    /**
     * Follows the same add-and-back-stack pattern, handing deviceId and the indices array to
     * SDCardFormatFragment.
     */
    public static void addSdCardFormatFragment(Fragment fragment, String deviceId, long[] indices){
        SDCardFormatFragment fragment1 = SDCardFormatFragment.newInstance(deviceId, indices);
        FragmentTransaction fTransaction = fragment.getFragmentManager().beginTransaction();
        fTransaction.add(R.id.comment, fragment1);
        fTransaction.addToBackStack(null);
        fTransaction.commitAllowingStateLoss();
    }

    public static void openRingConfig(Activity activity, String deviceSnCode, List<String> chimeList) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceSnCode);
        // The cast needs chimeList to be an ArrayList at run time; any other List type throws
        // ClassCastException here.
        bundle.putStringArrayList("CHIME_LIST", (ArrayList<String>) chimeList);
        launchActivity(activity, RingConfigActivity.class, bundle);
    }

    public static void openRelateNewChime(Activity activity, String deviceSnCode, List<String> chimeList) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceSnCode);
        bundle.putStringArrayList("CHIME_LIST", (ArrayList<String>) chimeList);
        // The result comes back with the fixed request code 205, which the caller's
        // onActivityResult must match.
        launchActivityForResult(activity, RelateNewChimeActivity.class, bundle, 205);
    }

    public static void openPirArea(Activity activity, String deviceSnCode, String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceSnCode);
        bundle.putString("channel_id", channelId);
        launchActivity(activity, PIRAreaActivity.class, bundle);
    }

    public static void openPreviewSetting(Activity activity, String deviceSnCode, String channelId) {
        // Opens the preview settings by router path, so this module holds no compile-time
        // reference to that Activity. IS_REMIND_REGION is always true.
        ARouter.getInstance().build("/playModule/activity/PreviewSettingActivity")
                .withString("device_id", deviceSnCode)
                .withString("channel_id", channelId)
                .withBoolean("IS_REMIND_REGION", true)
                .navigation();
    }

    /**
     * Adds the cover editor for channelInfo over R.id.comment, under the same back-stack and
     * state-loss rules as the other fragment helpers.
     */
    public static void addModifyCoverFragment(Fragment fragment, DHChannel channelInfo) {
        ModifyCoverFragment fragment1 = ModifyCoverFragment.newInstance(channelInfo);
        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        ft.add(R.id.comment, fragment1);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Builds its Intent inline and has the same effect as launchActivity: only device_id is passed
     * and no result is expected.
     */
    public static void openDeviceInfoDetail(Activity activity, String sn) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", sn);
        Intent intent = new Intent(activity, DeviceInfoDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
