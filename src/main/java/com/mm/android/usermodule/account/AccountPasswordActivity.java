/*
 * Builds the account and security settings screen: a cloud-decode switch kept in step with the
 * server, a fingerprint-login switch, and rows that open password change, login history, device
 * cancellation, account cancellation and account info export. onCreate reads the user info and app
 * type, initView picks which rows show for app type 1 versus other types, and initSettings wires
 * clicks and loads the switch states. The cloud-decode calls swap the switch for a progress bar
 * while the provider works. Turning fingerprint on starts identification and, 200 ms later, the
 * handler opens the identify screen; FingerprintEvents then lead to saveFingerprintStatus storing
 * "open" or "close" in preferences.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.common.FingerprintEvent;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.fingerPrint.FingerprintNavigator;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/UserModule/activity/AccountSafetyActivity")
public class AccountPasswordActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * @desc 指纹开关状态
     */
    private TextView fingerSwitch;

    /**
     * @desc 指纹开关
     */
    private RelativeLayout fingerLayout;

    /**
     * @desc 标题
     */
    private CommonTitle title;

    /**
     * @desc 云解码加载
     */
    private ProgressBar progressBar;
    /**
     * Created in onCreate before initView, because enableFingerprint can run inside initView and
     * posts to this handler.
     */
    private WeakHandler handler;

    /**
     * Holds the activity only weakly, so a delayed message still queued does not keep a finished
     * activity alive; if it has been collected, the message is dropped.
     */
    private static class WeakHandler extends Handler {

        WeakReference<AccountPasswordActivity> activityRef;

        public WeakHandler(AccountPasswordActivity activity) {
            activityRef = new WeakReference<AccountPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountPasswordActivity activity = activityRef.get();
            if (activity != null) {
                // Fires 200 ms after startIdentify began, so the identify screen opens while the
                // sensor is already listening.
                activity.verifyFingerprint();
            }
        }
    }

    /**
     * @desc 修改登陆密码
     */
    private RelativeLayout modifyPasswordLayout;

    /**
     * @desc 允许解码
     */
    private LinearLayout allowLcDecodeLayout;

    /**
     * @desc 账号信息导出
     */
    private LinearLayout accountInfoExportLayout;

    /**
     * @desc 云解码开关
     */
    private TextView decodeSwitch;

    /**
     * @desc 云解码
     */
    private TextView allowLcDecodeText;

    /**
     * @desc 登录历史
     */
    private RelativeLayout historyLoginLayout;

    /**
     * @desc 指纹登录
     */
    private LinearLayout fingerLoginLayout;

    /**
     * @desc 账号信息导出
     */
    private TextView accountInfoExportTv;

    /**
     * @desc 用户登录信息
     */
    private UniUserInfo userInfo;

    //是否打开云解码
    private boolean allowLcDecode;

    //指纹是否打开
    private String fingerSwitchStatus = "close";
    //处理指纹
    private final int fingerprintWhat = 1000;

    //判断指纹是否打开
    boolean fingerprintEnabled = false;
    /**
     * Replaced by a fresh instance on every startFingerprint call; initSettings only creates one
     * if none exists yet.
     */
    private FingerprintIdentify fingerprintIdentify;

    //注销账号
    private LinearLayout accountCancellationLayout;
    private RelativeLayout accountCancellationRl;

    //注销设备
    private LinearLayout cancelDevicesLayout;
    private RelativeLayout cancelDevicesRl;

    //账号类型是否为 1
    boolean isSpecialAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_setting_modify_password);
        // The user info is fetched only on a fresh start; if it is null, the screen closes without
        // building any views.
        if (savedInstanceState == null) {
            userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        }

        if (userInfo == null) {
            finish();
        } else {
            handler = new WeakHandler(this);
            // App type 1 switches the screen to the layout that has cancellation rows instead of
            // cloud decode and login history.
            isSpecialAccount = ProviderFactory.getAPPProvider().getAppType() == 1;
            initView();
            initSettings();
        }
    }

    private void initView() {

        // Runs before the views below are bound. That is acceptable because startFingerprint
        // touches none of them, and the handler it uses already exists.
        if (getIntent().getBooleanExtra("FROM_FINGER_GUIDE", false)) {
            enableFingerprint();
        }
        modifyPasswordLayout = findViewById(R.id.setting_modify_password);
        title = findViewById(R.id.title);
        title.initView(R.drawable.user_module_title_back, 0, R.string.user_account_safe_account_and_security);
        title.setOnTitleClickListener(this);
        fingerLayout = findViewById(R.id.finger_rl);
        decodeSwitch = findViewById(R.id.decode_switch);
        allowLcDecodeLayout = findViewById(R.id.setting_allow_lc_decode);
        fingerSwitch = findViewById(R.id.finger_switch);
        progressBar = findViewById(R.id.decode_pb);
        allowLcDecodeText = findViewById(R.id.tv_allow_lc_decode);
        historyLoginLayout = findViewById(R.id.setting_history_login_record);
        fingerLoginLayout = findViewById(R.id.setting_allow_finger_login);
        accountInfoExportLayout = findViewById(R.id.setting_account_info_export_ll);
        accountInfoExportTv = findViewById(R.id.tv_account_info_export);

        // App type 1 hides cloud decode and login history; other types wire those two rows and
        // hide account info export instead.
        if (isSpecialAccount) {
            allowLcDecodeLayout.setVisibility(View.GONE);
            historyLoginLayout.setVisibility(View.GONE);
        } else {
            decodeSwitch.setOnClickListener(this);
            historyLoginLayout.setOnClickListener(this);
            accountInfoExportLayout.setVisibility(View.GONE);
        }

        accountCancellationLayout = findViewById(R.id.account_cancellation_ll);
        // The cancellation rows are visible only for app type 1.
        accountCancellationLayout.setVisibility(isSpecialAccount ? View.VISIBLE : View.GONE);
        accountCancellationRl = findViewById(R.id.account_cancellation_rl);

        cancelDevicesLayout = findViewById(R.id.cancel_devices_ll);
        cancelDevicesLayout.setVisibility(isSpecialAccount ? View.VISIBLE : View.GONE);
        cancelDevicesRl = findViewById(R.id.cancel_devices_rl);
    }

    /**
     * 初始化设置各个开关状态
     */
    private void initSettings() {
        // A limited account gets password change, cloud decode and account info export disabled.
        // Cloud decode status is then never requested, so the switch keeps its layout state.
        if (ProviderFactory.getAccountProvider().isLimitedAccount()) {
            modifyPasswordLayout.setEnabled(false);
            modifyPasswordLayout.setOnClickListener(null);

            decodeSwitch.setEnabled(false);
            allowLcDecodeText.setEnabled(false);

            UiUtils.setViewsEnabled(false, accountCancellationRl, accountInfoExportLayout, cancelDevicesRl);
            accountCancellationRl.setOnClickListener(this);
            cancelDevicesRl.setOnClickListener(this);

            accountInfoExportTv.setEnabled(false);
            accountInfoExportTv.setOnClickListener(null);
        } else {
            modifyPasswordLayout.setEnabled(true);
            modifyPasswordLayout.setOnClickListener(this);

            accountInfoExportTv.setEnabled(true);
            accountInfoExportTv.setOnClickListener(this);

            UiUtils.setViewsEnabled(true, accountCancellationRl, accountInfoExportLayout, cancelDevicesRl);
            accountCancellationRl.setOnClickListener(this);
            cancelDevicesRl.setOnClickListener(this);

            // Cloud decode status is fetched only when its row is shown, i.e. not for app type 1.
            if (!isSpecialAccount) {
                requestCloudDecodeStatus();
            }
        }

        //指纹
        if (fingerprintIdentify == null) {
            fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        }
        // Fingerprint row visibility depends on isHardwareEnable(). The switch state comes only
        // from the stored preference being "open".
        fingerLoginLayout.setVisibility(fingerprintIdentify.isHardwareEnable() ? View.VISIBLE : View.GONE);

        fingerSwitch.setOnClickListener(this);
        // Only the exact string "open" turns the switch on; "close", "false" or any other stored
        // value shows it as off.
        fingerSwitch.setSelected(PreferenceHelper.getInstance(this).getString("fpSwitchStatus").equals("open"));
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // stopAuthenticate cancels a running identification. forbitFp confirms that turning off
        // finished, and saveFingerprintStatus then stores "close" because fingerprintEnabled was
        // false. actPwdErrorDialogCloseBack turns the switch off after a failed verification.
        if (event instanceof FingerprintEvent) {
            String tag = event.getCode();
            if (FingerprintEvent.stopAuthenticate.equals(tag)) {
                if (fingerprintIdentify != null) {
                    fingerprintIdentify.cancelIdentify();
                }
            } else if (FingerprintEvent.forbitFp.equals(tag)) {
                saveFingerprintStatus();
                toast(R.string.user_account_safe_fingerprint_close_success);
            } else if (FingerprintEvent.actPwdErrorDialogCloseBack.equals(tag)) {
                fingerSwitch.setSelected(false);
                // Stored as "false" rather than "close"; initSettings still reads it as off, since
                // only "open" counts.
                fingerSwitchStatus = "false";
                PreferenceHelper.getInstance(this).putString("fpSwitchStatus", fingerSwitchStatus);
                toast(R.string.user_account_safe_fingerprint_verify_failed);
            }
        }
    }

    /**
     * 从指纹设置中跳过来的时候
     */
    private void enableFingerprint() {
        // Marks the target state as on, so a successful identification saves "open".
        fingerprintEnabled = true;
        startFingerprint();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.setting_modify_password) {
            openModifyPassword();

        } else if (i == R.id.decode_switch) {
            ProviderFactory.getStatisticsProvider().onEvent("mine_settings_allow_cloud_decode", "mine_settings_allow_cloud_decode");
            if (decodeSwitch.isSelected()) {
                showCloseCloudDecodeDialog();
            } else {
                setCloudDecode(true);
            }
            // 关闭或者打开指纹
        } else if (i == R.id.finger_switch) {
            // The target is the opposite of what is shown. Example: the switch is selected (on),
            // so fingerprintEnabled becomes false and the guide opens to turn it off.
            fingerprintEnabled = !fingerSwitch.isSelected();
            startFingerprint();
        } else if (i == R.id.setting_history_login_record) {
            ProviderFactory.getAPPProvider().openLoginHistory(this);
            //注销设备
        } else if (i == R.id.cancel_devices_rl) {
            openCancelDevices();
        } else if (i == R.id.account_cancellation_rl) {
            openAccountCancellation();
        } else if (i == R.id.tv_account_info_export) {
            openAccountInfoExport();
        }
    }

    /**
     * Writes the preference from fingerprintEnabled, not from the switch, then makes the switch
     * match it.
     */
    private void saveFingerprintStatus() {
        if (fingerprintEnabled) {
            fingerSwitchStatus = "open";
        } else {
            fingerSwitchStatus = "close";
        }
        PreferenceHelper.getInstance(this).putString("fpSwitchStatus", fingerSwitchStatus);
        fingerSwitch.setSelected(fingerprintEnabled);
    }

    private void startFingerprint() {
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        // Enabling needs both sensor hardware and at least one fingerprint enrolled in the system;
        // otherwise only a toast is shown and nothing is saved.
        if (fingerprintEnabled) {
            if (fingerprintIdentify.isHardwareEnable()) {
                if (!fingerprintIdentify.isRegisteredFingerprint()) {
                    toast(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings);
                } else {
                    // Starts listening with up to 5 attempts; outcomes arrive in
                    // fingerprintCallback.
                    fingerprintIdentify.startIdentify(5, fingerprintCallback);
                    handler.sendEmptyMessageDelayed(fingerprintWhat, 200);
                }
            } else {
                toast(R.string.user_fingerprint_not_support_fingerprint);
            }
        } else {
            // Turning off goes through the fingerprint guide; the forbitFp event it sends back
            // completes the change in onMessageEvent.
            FingerprintNavigator.openFingerprintGuide(this, "FORBIT_FINGERPRINT");
        }

    }

    /**
     * Each outcome is posted to the EventBus as a FingerprintEvent. Only success changes the
     * stored state here.
     */
    private BaseFingerprint.FingerprintIdentifyListener fingerprintCallback = new BaseFingerprint.FingerprintIdentifyListener() {
        @Override
        public void onSucceed() {
            toast(R.string.user_account_safe_fingerprint_open_success);
            // Identification only starts in the enabled branch, so fingerprintEnabled is true here
            // and "open" is saved.
            saveFingerprintStatus();
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.actPwdSuccess));
        }

        @Override
        public void onFailed(boolean isSaved) {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.actPwdError));
        }

        @Override
        public void onNotMatch(int errorCount) {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.actPwdFailed));
        }

        @Override
        public void onStartFailedByDeviceLocked() {
            // Cancels the pending message, so the identify screen is not opened while the device
            // is locked.
            handler.removeMessages(fingerprintWhat);
            toast(R.string.user_fingerprint_fingerprint_forbid_tip);
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.deviceLocked));
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 修改登录密码
     */
    private void openModifyPassword() {
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        //以键值对进行传输
        intent.putExtra("password", "123456");
        startActivity(intent);
    }

    //跳转注销设备
    private void openCancelDevices() {
        Intent intent = new Intent(this, CancelDevicesActivity.class);
        startActivity(intent);
    }

    //跳转注销账号
    private void openAccountCancellation() {
        Intent intent = new Intent(this, AccountCancellationActivity.class);
        startActivity(intent);
    }

    //跳转账号信息导出
    private void openAccountInfoExport() {
        Intent intent = new Intent(this, AccountInfoExportActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCommonTitleClick(int pos) {
        // Only the left (back) title button acts; it closes the screen.
        switch (pos) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A confirmation dialog is shown only before turning cloud decode off; turning it on goes
     * straight to setCloudDecode.
     */
    private void showCloseCloudDecodeDialog() {
        new LCAlertDialog.Builder(this)
                .setMessage(R.string.user_account_safe_determine_the_closure)
                .setCancelButton(R.string.common_button_cancel, null)
                .setConfirmButton(R.string.common_button_close, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        // Any exception from the statistics call or the request start is caught
                        // and printed, and the dialog stays dismissed.
                        try {
                            ProviderFactory.getStatisticsProvider().onEvent("I05_common_close_cloud_decode", "I05_common_close_cloud_decode");
                            setCloudDecode(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    /**
     * The server's reply decides the switch state. The switch changes only if the request succeeds
     * and reports true, so a refused change leaves it as it was.
     */
    private void setCloudDecode(final boolean enable) {
        showLoading();
        ProviderFactory.getAccountCustomProvider().setCloudDecode(enable, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Replies arriving after the screen started finishing are ignored, so no view is
                // touched.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // Success requires what == 1 and arg1 == 0. Any other reply shows the message that
                // ErrorMessages maps from arg1.
                if (msg.what == 1 && msg.arg1 == 0) {
                    boolean success = (boolean) msg.obj;
                    // A successful reply carrying false changes nothing and shows no toast.
                    if (success) {
                        allowLcDecode = enable;
                        decodeSwitch.setSelected(allowLcDecode);
                    }
                } else {
                    String errorMsg = ErrorMessages.getErrorMessage(msg.arg1, AccountPasswordActivity.this);
                    toast(errorMsg);
                }
            }
        });
    }

    /**
     * Loads the current server value into the switch and allowLcDecode, using the same success
     * test as setCloudDecode.
     */
    private void requestCloudDecodeStatus() {
        showLoading();
        ProviderFactory.getAccountCustomProvider().queryCloudDecode(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean openCloudDecode = (Boolean) msg.obj;
                    decodeSwitch.setSelected(openCloudDecode);
                    allowLcDecode = openCloudDecode;
                } else {
                    String errorMsg = ErrorMessages.getErrorMessage(msg.arg1, AccountPasswordActivity.this);
                    toast(errorMsg);
                }
            }
        });
    }

    /**
     * The progress bar takes the switch's place, so the switch cannot be tapped while a request
     * runs.
     */
    private void showLoading() {
        decodeSwitch.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        decodeSwitch.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Public so WeakHandler can call it from its static context.
     */
    public void verifyFingerprint() {
        FingerprintNavigator.openFingerprintIdentify(this);
    }
}
