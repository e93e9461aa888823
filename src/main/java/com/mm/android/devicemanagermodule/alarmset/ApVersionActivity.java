/*
 * Shows an alarm peripheral's current and available firmware versions and drives its upgrade
 * through a bound DeviceUpgradeService. onCreate looks up the peripheral by the "ap_uuid" extra,
 * then refreshVersionInfo queries its upgrade status to learn whether a download or install is
 * already running. Progress arrives as events on the "upgrade_info" engine, which
 * refreshUpgradeInfo turns into Handler messages 102 (progress) or 107 (error), while a broadcast
 * receiver reports final success (104) or failure (103). The idle and upgrading flags are shared
 * by all these paths: idle decides whether progress is applied, and upgrading blocks a second
 * confirm dialog.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.presenter.VersionPresenter;
import com.mm.android.devicemanagermodule.provider.ApProvider;
import com.mm.android.devicemanagermodule.upgrade.DeviceUpgradeService;
import com.mm.android.devicemanagermodule.upgrade.UpgradeReqInfo;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class ApVersionActivity extends BaseFragmentActivity {
    private String apUuid;
    private AlarmPeripheralInfo apInfo;
    private TextView oldVersionText;
    private TextView newVersionText;
    private TextView newVersionMsgText;
    private TextView newVersionTipText;
    private FrameLayout upgraderLayout;
    private ProgressBar progressBar;
    private Button upgradeButton;
    /**
     * packageUrl, description and newVersion are copied from apInfo in refreshVersionInfo, and
     * only when an upgrade is offered.
     */
    private String packageUrl;
    private String description;
    private String newVersion;
    private RelativeLayout newVersionLayout;
    private boolean serviceBound = false;
    /**
     * True while a download or install is shown; the upgrade button's click handler checks it, so
     * no second upgrade can be started from the dialog meanwhile.
     */
    private boolean upgrading = false;
    /**
     * True when no upgrade is being tracked. refreshUpgradeInfo and message 102 ignore progress
     * while it is true, and message 107 only toasts when it was false. startUpgradeService and a
     * FileDownload or Upgrade status set it false; success, failure and errors set it true.
     */
    private boolean idle = true;
    private DeviceUpgradeService.UpgradeBinder upgradeBinder;

    private EventEngine eventEngine;
    private UpgradeInfo upgradeInfo;


    /**
     * Handles "AP_UPGRADE_NOTIFICATION" broadcasts, acting only when the "ap_id" extra matches
     * this peripheral's uuid case-insensitively and "type" names apUpgradeSuccess or
     * apUpgradeFail; other types are ignored. idle is set before posting so later progress events
     * no longer touch the final view.
     */
    class ApUpgradeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            if (!bundle.containsKey("ap_id") || !bundle.containsKey("ap_id")) {
                return;
            }
            String apID = bundle.getString("ap_id");
            String type = bundle.getString("type");
            if (apInfo.getUuid().equalsIgnoreCase(apID)) {
                if (UniAlarmMessageType.apUpgradeSuccess.name().equalsIgnoreCase(type)) {
                    idle = true;
                    handler.sendEmptyMessage(104);
                } else if (UniAlarmMessageType.apUpgradeFail.name().equalsIgnoreCase(type)) {
                    idle = true;
                    toast(R.string.dev_manager_update_error);
                    // 默认显示更新按钮
                    handler.sendEmptyMessage(103);
                }
            }
        }
    }

    private ApUpgradeReceiver upgradeReceiver = new ApUpgradeReceiver();

    /**
     * The binder is what refreshUpgradeInfo reads progress from; serviceBound lets onDestroy and
     * startUpgradeService unbind only while a binding exists.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            upgradeBinder = null;
            serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            upgradeBinder = (DeviceUpgradeService.UpgradeBinder) service;
            serviceBound = true;
        }
    };

    /**
     * Message codes: 102 applies progress, 107 handles an error, 103 resets to the idle view, 104
     * finishes after success. apInfo is reloaded from the cache before each message; if that
     * lookup throws, the message is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ApVersionActivity.this.isFinishing()) {
                return;
            }
            try {
                apInfo = ProviderManager.getApCacheProvider().findAlarmPeripheral(apUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
                return;
            }
            if (msg.what == 102) {
                if (upgradeInfo != null) {
                    if (upgradeInfo.getUpgradeDescribe() == UpgradeInfo.UpgradeDescribe.Idle) {
                        progressBar.setProgress(0);
                    } else if (upgradeInfo.getUpgradeDescribe() == UpgradeInfo.UpgradeDescribe.FileDownload) {
                        if (!idle) {
                            progressBar.setProgress(upgradeInfo.getProgress());
                            // From 99 percent up the button shows the fixed 99% label, so a
                            // download reporting 100 still reads 99% until the success broadcast
                            // arrives.
                            if (upgradeInfo.getProgress() >= 99) {
                                upgradeButton.setText(getResources().getString(R.string.dev_manager_upgrading) + getString(R.string.format_99percent));
                            } else {
                                // showUpgradingState reads the bar value just set, so progress 42
                                // gives the upgrading text followed by 42 and the percent piece.
                                showUpgradingState();
                            }
                        }
                    } else if (upgradeInfo.getUpgradeDescribe() == UpgradeInfo.UpgradeDescribe.Upgrade) {
                        if (!idle) {
                            upgradeButton.setText(R.string.dev_manager_installing);
                            progressBar.setProgress(0);
                        }
                    }
                }
            } else if (msg.what == 107) {
                // 有错误，停止更新
                if (!idle) {
                    // Reuses the 103 reset path; because idle becomes true right after, repeated
                    // error events produce only one toast.
                    handler.sendEmptyMessage(103);
                    toast(R.string.dev_manager_update_error);
                }
                idle = true;
            } else if (msg.what == 103) {
                //默认显示更新按钮
                progressBar.setProgress(0);
                // Marking the stored info Idle makes any later 102 message for this same object
                // leave the bar at zero.
                if (upgradeInfo != null) {
                    upgradeInfo.setUpgradeDescribe(UpgradeInfo.UpgradeDescribe.Idle);
                }
                upgrading = false;
                updateViewState(false);
                upgradeButton.setText(R.string.dev_version_upgrade);
            } else if (msg.what == 104) {
                //升级成功
                oldVersionText.setText(newVersionText.getText());
                if (!newVersion.isEmpty()) {
                    apInfo.setApVersion(newVersion);
                }
                updateViewState(true);
                finish();
            }
        }

    };

    /**
     * Only events whose "ap_uuid" equals this screen's peripheral trigger a refresh; events for
     * other peripherals on the same engine are ignored.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            if (event.getEventId() == R.id.ap_upgrade_info) {
                if (apUuid.equals(event.getString("ap_uuid"))) {
                    refreshUpgradeInfo();
                }
            }
        }
    };

    /**
     * Pulls the latest UpgradeInfo for this peripheral from the service binder. It does nothing
     * while idle, before the service has connected, or when the binder returns null; a non-zero
     * error code becomes message 107, zero becomes 102.
     */
    private void refreshUpgradeInfo() {
        if (idle) {
            return;
        }

        if (upgradeBinder != null) {
            upgradeInfo = upgradeBinder.getUpgradeInfo(apInfo.getUuid());
        } else {
            return;
        }
        if (upgradeInfo == null) {
            return;
        }
        if (upgradeInfo.getErrorCode() == 0) {
            handler.sendEmptyMessage(102);
        } else {
            handler.sendEmptyMessage(107);
        }
    }

    /**
     * Listeners are registered before the lookup so onDestroy can always unregister them. Without
     * the "ap_uuid" extra or on a failed lookup apInfo stays null and no views are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_version);
        registerListeners();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("ap_uuid")) {
            apUuid = bundle.getString("ap_uuid");
            try {
                apInfo = ProviderManager.getApCacheProvider().findAlarmPeripheral(apUuid);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }

        }
        if (apInfo != null) {
            initViews();
            refreshVersionInfo();
        }
    }

    private void registerListeners() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("AP_UPGRADE_NOTIFICATION");
        registerReceiver(upgradeReceiver, intentfilter);
        // The engine name must match the one the upgrade progress publisher posts to, or no
        // ap_upgrade_info events arrive here.
        eventEngine = EventEngine.getEventEngine("upgrade_info");
        eventEngine.register(eventHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and event handler registered in onCreate, and unbinds the
        // service only if a binding is active.
        unregisterReceiver(upgradeReceiver);

        eventEngine.unregister(eventHandler);
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        clearState();

        dissmissProgressDialog();
    }

    private void clearState() {

    }

    /**
     * An upgrade is offered only when the peripheral can be upgraded, has a current version, and
     * that version differs case-insensitively from the new one; otherwise only the old version is
     * shown. A progress dialog stays up until the status query answers.
     */
    private void refreshVersionInfo() {
        if (apInfo != null && apInfo.isCanBeUpgrade()
                && apInfo.getApVersion() != null
                && !apInfo.getApVersion().equalsIgnoreCase(apInfo.getNewVersion())) {

            packageUrl = apInfo.getPackageUrl();
            description = apInfo.getDescription();
            newVersion = apInfo.getNewVersion();

            newVersionText.setText(VersionPresenter.getDeviceVersion(newVersion));
            newVersionMsgText.setText(VersionPresenter.getDeviceVersion(description));

            showProgressDialog(R.layout.common_progressdialog_layout);
            BusinessHandler getUpgradeStateCallback = new BusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    // The status answer can arrive after the screen is destroyed, so all view work
                    // is skipped then.
                    if (isActivityDestory()) {
                        return;
                    }
                    dissmissProgressDialog();
                    updateViewState(false);
                    // what 1 carries an UpgradeInfo in obj; any other result is treated as idle
                    // and shows the new version with the upgrade button.
                    if (msg.what == 1) {
                        UpgradeInfo upGradeInfo = (UpgradeInfo) msg.obj;
                        switch (upGradeInfo.getUpgradeDescribe()) {
                            case FileDownload:
                                // 下载中，显示进度
                                upgrading = true;
                                idle = false;
                                // A download already running binds the service with the upgrade
                                // field 0 (the confirm dialog passes 1); the resulting binder is
                                // what refreshUpgradeInfo reads progress from.
                                startUpgradeService(packageUrl, false);
                                progressBar.setProgress(upGradeInfo.getProgress());
                                showUpgradingState();
                                break;
                            case Upgrade:
                                // 升级中，显示进度
                                upgrading = true;
                                idle = false;
                                progressBar.setProgress(0);
                                showUpgradingState();
                                upgradeButton.setText(R.string.dev_manager_installing);
                                break;
                            case Idle:
                                //空闲，显示版本号，显示升级按钮
                                upgrading = false;
                                idle = true;
                                break;
                        }
                    } else {
                        //空闲，显示版本号，显示升级按钮
                        upgrading = false;
                        idle = true;
                        newVersionText.setText(VersionPresenter.getDeviceVersion(apInfo.getNewVersion()));
                    }
                    // An offline peripheral gets a disabled, greyed button whatever the upgrade
                    // status is.
                    if (apInfo.getApStatus() == AlarmPeripheralInfo.AlarmPeripheralStatus.offline) {
                        upgradeButton.setEnabled(false);
                        upgradeButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));
                    }
                }
            };
            // This peripheral's entry in ApProvider.upgradeStartTimes is removed before its status
            // is queried.
            ApProvider.upgradeStartTimes.remove(apUuid);
            ProviderManager.getApProvider().queryApUpgradeStatus(apUuid, 0, getUpgradeStateCallback);
        }
    }

    private void initViews() {
        initTitleBar();
        oldVersionText = (TextView) findViewById(R.id.version_old_content);
        newVersionText = (TextView) findViewById(R.id.version_new_content);
        newVersionMsgText = (TextView) findViewById(R.id.tv_version_new_msg);
        newVersionTipText = (TextView) findViewById(R.id.tv_version_new_tip);
        newVersionLayout = (RelativeLayout) findViewById(R.id.version_new_layout);
        upgraderLayout = (FrameLayout) findViewById(R.id.upgrader_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        upgradeButton = (Button) findViewById(R.id.btn_upgrader);
        oldVersionText.setText(VersionPresenter.getDeviceVersion(apInfo.getApVersion()));
        // Clicks are ignored while upgrading is true.
        upgradeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!upgrading) {
                    showUpgradeConfirmDialog();
                }
            }
        });
    }

    /**
     * Confirming resets the bar and button text, then starts the service with isUpgrade true.
     */
    protected void showUpgradeConfirmDialog() {
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.dev_update_message)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.dev_update_right, new LCAlertDialog.ButtonClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        //开始更新
                        resetUpgradeProgress();
                        startUpgradeService(packageUrl, true);
                    }
                }
                ).build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }


    private void initTitleBar() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.setTitleInfo(
                R.drawable.common_title_back,
                0, R.string.dev_manager_device_version);

        title.setOnTitleClickListener(
                new CommonTitle.OnTitleClickListener() {
                    @Override
                    public void onCommonTitleClick(int id) {
                        switch (id) {
                            case CommonTitle.ID_LEFT:
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Leaves the button reading the upgrading text, a space, 0 and the percent piece.
     */
    private void resetUpgradeProgress() {
        progressBar.setProgress(0);
        upgradeButton.setText(getResources().getString(R.string.dev_manager_upgrading) + getString(R.string.string_piece_space)
                + progressBar.getProgress() + getString(R.string.string_piece_mod));
    }

    /**
     * With success true the upgrade area and new version row are hidden and the tip plus apInfo's
     * version are shown; with false the rows are shown and the tip hidden. Both cases restore the
     * idle button colour and bar background set by showUpgradingState.
     */
    private void updateViewState(boolean success) {
        upgraderLayout.setVisibility(success ? View.GONE : View.VISIBLE);
        newVersionLayout.setVisibility(success ? View.GONE : View.VISIBLE);
        if (success) {
            newVersionTipText.setVisibility(View.VISIBLE);
            oldVersionText.setText(VersionPresenter.getDeviceVersion(apInfo.getApVersion()));
        } else {
            newVersionTipText.setVisibility(View.GONE);
        }
        upgradeButton.setTextColor(getResources().getColor(R.color.update_blue));
        progressBar.setBackgroundResource(R.drawable.home_bottom_btn);
    }

    /**
     * Switches the button and bar to the upgrading look, using the bar's current value as the
     * percentage.
     */
    private void showUpgradingState() {
        upgradeButton.setText(getResources().getString(R.string.dev_manager_upgrading)
                + getString(R.string.string_piece_space)
                + progressBar.getProgress() + getString(R.string.string_piece_mod));
        upgradeButton.setTextColor(getResources().getColor(R.color.c43));
        progressBar.setBackgroundResource(R.color.update_blue_bg);
    }

    /**
     * Records a statistics event, builds the request list and rebinds the service with it; any
     * existing binding is dropped first. Setting idle false and upgrading true lets
     * refreshUpgradeInfo start applying progress and blocks the button.
     */
    private void startUpgradeService(String url, boolean isUpgrade) {
        ProviderFactory.getStatisticsProvider().recordEvent("F08_device_ap_upgrade", "F08_device_ap_upgrade");
        ArrayList<UpgradeReqInfo> upgradeReqInfoList = buildUpgradeRequests(url, isUpgrade);
        Intent intent = new Intent(this.mContext, DeviceUpgradeService.class);
        intent.putParcelableArrayListExtra("upgradeReqList", upgradeReqInfoList);
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        progressBar.setProgress(0);
        showUpgradingState();
        idle = false;
        upgrading = true;
    }

    /**
     * Always builds a single request for this peripheral, with type fixed at 1 and upgrade 1 or 0
     * following isUpgrade.
     */
    private ArrayList<UpgradeReqInfo> buildUpgradeRequests(String url, boolean isUpgrade) {
        ArrayList<UpgradeReqInfo> upgradeReqList = new ArrayList<>();
        UpgradeReqInfo upgradeReqInfo = new UpgradeReqInfo();
        upgradeReqInfo.uuid = apInfo.getUuid();
        upgradeReqInfo.url = url;
        upgradeReqInfo.type = 1;
        upgradeReqInfo.upgrade = isUpgrade ? 1 : 0;
        upgradeReqList.add(upgradeReqInfo);
        return upgradeReqList;
    }
}
