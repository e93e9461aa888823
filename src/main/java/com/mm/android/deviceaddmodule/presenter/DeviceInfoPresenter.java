/*
 * Presenter for the final device-info page: the constructor reads the shared DeviceAddInfo and
 * fills the view with the default name, the image and which time settings are visible. startTime
 * and endTime are shared by showDefaultSummerTime, onActivityResult, openSummerTimeSetting and
 * submit. submit checks the network, may upload summer time for local logins, then either binds
 * first (non-local logins needing a bind) or goes straight to submitDevice. A successful name
 * update leads to refreshDeviceInfo, which reloads the device and ends in finishAdd.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.velvara.mobile.utility.network.DHNetworkUtil;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.BindSuccessContract.BindSuccessPresenter;
import com.mm.android.deviceaddmodule.contract.BindSuccessContract.BindSuccessView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddDetail;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.ref.WeakReference;
import java.util.TimeZone;

public class DeviceInfoPresenter implements BindSuccessPresenter {
    WeakReference<BindSuccessView> viewRef;
    String startTime, endTime, defaultName;
    int timeType;
    DeviceAddInfo deviceInfo;
    boolean isLocal;

    public DeviceInfoPresenter(BindSuccessView view) {
        viewRef = new WeakReference<>(view);
        initPage();
    }

    private void initPage() {
        deviceInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        defaultName = deviceInfo.getDeviceDefaultName();
        viewRef.get().setDeviceName(defaultName);

        showDeviceImage();

        // Login type 1 sets isLocal, which decides between the summer-time and time-zone settings
        // on one side and the binding step on the other.
        isLocal = ProviderFactory.getAPPProvider().getLoginType() == 1;
        // The local-time row is shown only for non-local logins on devices whose brand equals
        // "general" ignoring case; otherwise its visibility is left untouched.
        if ( !isLocal && deviceInfo!=null &&"general".equalsIgnoreCase(deviceInfo.getBrand())) {
            viewRef.get().setLocalTimeVisible(true);
        }
        viewRef.get().setSummerTimeVisible(isLocal && DeviceAddHelper.isSummerTimeSupported(deviceInfo));
        // The bottom container needs a local login, a device that is not P2P and a model code
        // other than the one excluded here.
        viewRef.get().showBottomContainer(isLocal && !deviceInfo.isP2PDev() && !"DS11".equalsIgnoreCase(deviceInfo.getDeviceCodeModel()));

        // isBottomContainerShown is read after showBottomContainer, so the default summer range
        // and time zone are filled only when that container became visible.
        if (isLocal && viewRef.get().isBottomContainerShown()) {
            showDefaultSummerTime();
            showTimeZone();
        }
    }

    private void showDeviceImage() {
        DeviceAddDetail devIntroduction = deviceInfo.getDevIntroductionInfo();
        if (devIntroduction != null) {
            String wifiImg = devIntroduction.getParams().get("WifiModeFinishDeviceImage");
            // Prefers the Wi-Fi finish image and falls back to the soft-AP result image when that
            // entry is empty or missing.
            String imgUrl = TextUtils.isEmpty(wifiImg) ? devIntroduction.getParams().get("SoftAPModeResultPromptImage") : wifiImg;
            viewRef.get().showDeviceImage(imgUrl);
        }
    }

    @Override
    public void showDefaultSummerTime() {
        // Default range before the user picks one; these fields are also what
        // openSummerTimeSetting passes on and what submit validates.
        startTime = "03-01 00:00";
        endTime = "11-01 00:00";
        viewRef.get().setDateTimeFrom(startTime);
        viewRef.get().setDateTimeTo(endTime);
    }

    private void showTimeZone(){
        String zone = getGmtTimeZone();
        String timezoneName = ProviderFactory.getDeviceAddCustomProvider().getTimeZoneName(zone);
        viewRef.get().setTimeZone(timezoneName);
    }

    private String getGmtTimeZone(){
        TimeZone timeZone = TimeZone.getDefault();
        // getRawOffset excludes daylight saving, so a zone at UTC+8 gives "GMT+08:00" in every
        // season; the provider turns that string into a display name.
        return formatGmtOffset(true, true, timeZone.getRawOffset());
    }

    // Formats an offset in milliseconds as e.g. "GMT+08:00"
    private String formatGmtOffset(boolean withPrefix, boolean withColon, int offsetMillis) {
        // Integer division drops seconds; for -19800000 ms, minutes is -330, the sign becomes '-',
        // and 5 hours and 30 minutes give "GMT-05:30".
        int minutes = offsetMillis / 60000;
        char sign = '+';
        if (minutes < 0) {
            sign = '-';
            minutes = -minutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (withPrefix) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendPadded(builder, 2, minutes / 60);
        if (withColon) {
            builder.append(':');
        }
        appendPadded(builder, 2, minutes % 60);
        return builder.toString();
    }

    private void appendPadded(StringBuilder builder, int width, int value) {
        String digits = Integer.toString(value);
        // Left-pads with zeros up to width: 5 becomes "05", while 123 is appended unchanged
        // because no padding is needed.
        for (int i = 0; i < width - digits.length(); i++) {
            builder.append("0");
        }
        builder.append(digits);
    }

    @Override
    public void openTimeZoneSetting(){
        // The host must be an Activity for this cast to succeed; the same holds in
        // openSummerTimeSetting.
        ProviderFactory.getDeviceAddCustomProvider().openTimeSetting((Activity)viewRef.get().getHostActivity());
    }

    @Override
    public void openSummerTimeSetting(){
        ProviderFactory.getDeviceAddCustomProvider().openSummerTimeSetting((Activity)viewRef.get().getHostActivity(),
                startTime, endTime, deviceInfo.getDeviceSn());
    }

    @Override
    public void submit(final int type) {
        if (!DHNetworkUtil.isNetworkAvailable(viewRef.get().getHostActivity())) {
            viewRef.get().showToastRes(R.string.add_device_common_network_exception);
            return;
        }

        // Summer time is uploaded only when the local-login bottom container is visible; the
        // upload takes no callback, so submit continues at once.
        if (isLocal && viewRef.get().isBottomContainerShown()) {
            String sn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
            if (viewRef.get().isSummerTimeOpen()) {
                // Type 1 sends the raw times with ":00" appended, so "03-01 00:00" becomes "03-01
                // 00:00:00"; type 2 converts them with formatUploadTime; any other type with
                // summer time on uploads nothing.
                if (type == 1) {
                    long start = DateUtils.parseTime(startTime);
                    long end = DateUtils.parseTime(endTime);
                    long difference = Math.abs(end - start);
                    // Start and end must be more than one hour apart
                    if (difference <= 3600000L) {
                        // Returning here also skips binding and submitDevice, so the page stays
                        // open until the range is changed.
                        viewRef.get().showToastRes(R.string.add_device_summertime_rule_tip);
                        return;
                    }

                    ProviderFactory.getDeviceAddCustomProvider().uploadSummerTime(sn, type, viewRef.get().isSummerTimeOpen(), startTime+":00", endTime+":00");
                } else if (type == 2) {
                    String uploadStartTime = DateUtils.formatUploadTime(startTime);
                    String uploadEndTime = DateUtils.formatUploadTime(endTime);
                    Logger2.debug("", "uploadStartTime--" + uploadStartTime + "---uploadEndTime---" + uploadEndTime);
                    ProviderFactory.getDeviceAddCustomProvider().uploadSummerTime(sn, type, viewRef.get().isSummerTimeOpen(), uploadStartTime, uploadEndTime);
                }
            } else {
                // With summer time off, empty start and end strings are sent along with the off
                // flag.
                ProviderFactory.getDeviceAddCustomProvider().uploadSummerTime(sn, type, viewRef.get().isSummerTimeOpen(), "", "");
            }
        }

        // For non-local logins that need binding, submitDevice runs only from the bind callback on
        // result 1; the return stops it from also running below.
        if (!isLocal && viewRef.get().needsBind()) {
            String sn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
            BusinessHandler handler = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (viewRef.get() != null && viewRef.get().isViewActive()) {
                        if (msg.what == 1) {
                            submitDevice();
                        } else {
                            viewRef.get().showToastRes(ErrorMessages.getErrorResId(msg.arg1));
                        }
                    }
                }
            };

            DeviceAddManager.getInstance().bindDevice(sn, handler);
            return;
        }

        submitDevice();

    }

    private void submitDevice(){
        final String sn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        String channelCount = "";
        // channelCount stays empty except for non-local logins on single-channel devices, where it
        // is "0".
        if( ProviderFactory.getAPPProvider().getLoginType()!=1 ) {
            if( DeviceAddManager.getInstance().getDeviceAddInfo().getChannelNum()==1 ){
                channelCount = "0";
            }
        }
        final String name = this.viewRef.get().getDeviceName();
        // An empty name only shows a hint; no start event is posted, so no finish event is
        // expected.
        if (TextUtils.isEmpty(name)) {
            this.viewRef.get().showToastRes(R.string.add_device_dev_name_hint);
        } else {
            this.viewRef.get().postStartEvent();
            BusinessHandler handler = new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (viewRef.get() != null && viewRef.get().isViewActive()) {
                        viewRef.get().postFinishEvent();
                        if (msg.what == 1) {
                            // On result 1, obj holds a boolean; when true the cached device name
                            // for this serial is updated, then the device reload follows.
                            boolean use = (boolean)msg.obj;
                            if( use ){
                                ProviderFactory.getDeviceCacheManager().setDeviceName(sn, name);
                            }
                            refreshDeviceInfo(false);

                        } else {
                            viewRef.get().showToastRes( ErrorMessages.getErrorResId(msg.arg1));
                        }
                    }
                }
            };
            DeviceAddManager.getInstance().updateDeviceInfo(sn, channelCount, name, handler);
        }
    }

    @Override
    public void refreshDeviceInfo(final boolean isInitSuccess) {
        viewRef.get().postStartEvent();
        String sn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (viewRef.get() != null && viewRef.get().isViewActive()) {
                    viewRef.get().postFinishEvent();
                    if (1 != msg.what) {
                        viewRef.get().showToastRes( ErrorMessages.getErrorResId(msg.arg1));
                    }
                    // finishAdd runs after the reload whether it succeeded or not, passing on the
                    // caller's flag; submitDevice passes false.
                    viewRef.get().finishAdd(isInitSuccess);
                }
            }
        };
        ProviderFactory.getDeviceCacheManager().loadDeviceAsync(sn, handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; request 151 carries the summer range and time type
        // (defaulting to 1), and request 150 is handed to the provider to extract a time zone
        // name.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 151:
                    this.startTime = data.getStringExtra("beginSumTime");
                    this.endTime = data.getStringExtra("endSumTime");
                    this.timeType = data.getIntExtra("setTimeByType", 1);
                    viewRef.get().setDateTimeFrom(startTime);
                    viewRef.get().setDateTimeTo(endTime);
                    viewRef.get().setTimeType(timeType);
                    break;
                case 150:
                    String zoneName = ProviderFactory.getDeviceAddCustomProvider().parseTimeZoneResult(data);
                    viewRef.get().setTimeZone(zoneName);
                    break;
                default:
                    break;
            }
        }
    }


}
