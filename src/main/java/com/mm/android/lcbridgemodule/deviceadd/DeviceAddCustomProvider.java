/*
 * Implements DeviceAddApi for the device-add flow. openHelpPage builds the bind help page URL from
 * the user's entry URL. verifyAndSaveDevicePassword encrypts the password with the device id and
 * stores the encrypted form only after the device provider reports a successful check. Other
 * methods return to MainActivity, build a per-user cache directory under the app's external files,
 * and count IHG-catalog devices. init must run before getCachePath, which reads appContext.
 */
package com.mm.android.lcbridgemodule.deviceadd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.deviceadd.DeviceAddApi;

import java.io.File;

@Route(path = "/apiModule/provider/DeviceAddCustomProvider")
public class DeviceAddCustomProvider implements DeviceAddApi {
    /**
     * Set by init and read by getCachePath.
     */
    Context appContext;

    @Override
    public void unInit() {

    }

    @Override
    public void addDevice(String deviceId, String code, Handler handler) {

    }

    @Override
    public void setAddStep(int step) {

    }

    @Override
    public String getStepName(int step) {
        return "";
    }

    @Override
    public String getTimeZoneName(String code) {
        return "";
    }

    @Override
    public void openTimeSetting(Activity activity) {

    }

    @Override
    public void openSummerTimeSetting(Activity activity, String deviceId, String deviceType, String code) {

    }

    @Override
    public String parseTimeZoneResult(Intent intent) {
        return "";
    }

    @Override
    public void submitAddRequest(String deviceType, int count, boolean isCloud, String language, String bindCode) {

    }

    @Override
    public void openHelpPage(Context context) {
        String entryUrl = ProviderFactory.getAccountProvider().getUserInfo().getEntryUrl();
        if (entryUrl.contains(":1443"))
            entryUrl = entryUrl.substring(0, entryUrl.indexOf(":1443"));
        String url;
        // Any occurrence of http counts, so a URL that already carries a scheme is used as is.
        if (entryUrl.contains("http")) {
            url = entryUrl;
        } else {
            url = "https://" + entryUrl;
        }
        ARouter.getInstance().build("/CommonModule/activity/CommonWebActivity").withString("url", url + "/bindhelp.html")
                .withBoolean("IS_ICON_DEFAULT", true).navigation();
    }

    @Override
    public void verifyAndSaveDevicePassword(final String deviceId, String password) {
        // A null or empty password returns before any encryption or device request.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        final String encryptPwd = CryptoUtils.encryptWithKey(password, deviceId);
        // The username is always the fixed "admin", encrypted with deviceId like the password.
        String username = CryptoUtils.encryptWithKey("admin", deviceId);
        ProviderFactory.getDeviceProvider().verifyDevicePassword(deviceId, username, encryptPwd,
                new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // Only what 1 is handled. The obj is unboxed as a boolean, and only true
                        // stores the encrypted password, never the plain one.
                        if (msg.what == 1) {
                            boolean isSuccess = (boolean) msg.obj;
                            if (isSuccess) {
                                ProviderFactory.getDHOldDeviceCacheProvider().setDevicePassword(deviceId, encryptPwd);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDeviceAddFinished(Context context) {
        // greenChannel skips ARouter interceptors. NEW_TASK allows launching from a non-Activity
        // context, and CLEAR_TOP drops any activities above an existing MainActivity.
        ARouter.getInstance()
                .build("/app/activity/MainActivity")
                .greenChannel()
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);
    }

    @Override
    public String getCachePath() {
        // The user id becomes a directory name, giving external-files/userId/ with a trailing
        // separator.
        String account = String.valueOf(ProviderFactory.getAccountProvider().getUserId());
        return appContext.getExternalFilesDir(null) + File.separator + account + File.separator;
    }

    @Override
    public void init(Context context) {
        appContext = context;
    }

    @Override
    public void setAddInfo(DeviceAddInfo deviceAddInfo) {

    }

    @Override
    public int getAddProgress() {
        // Any exception from the cache is printed and leaves the count at 0.
        int count = 0;
        try {
            count = ProviderFactory.getDeviceCacheManager().countDevices(
                    DHDevice.DeviceCatalog.IHG.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

}
