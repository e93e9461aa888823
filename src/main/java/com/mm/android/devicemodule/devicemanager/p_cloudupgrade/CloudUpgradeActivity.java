/*
 * Shows a device's current and latest program versions and drives a cloud upgrade through a
 * presenter. The intent goes to the presenter in initData, and loadData is posted shortly after
 * the views are found. The presenter answers with showUpgradeInfo, which picks which views to
 * show, and showUpgradeStatus, which updates the button text and progress bar from a status name
 * and a percent string. The upgrade button opens a confirm dialog whose positive button calls
 * checkUpgrade. Event-bus messages can also end an upgrade as success or failure. The field
 * upgradeStarted, set through setLoadingVisible, decides whether a failure shows a toast.
 */
package com.mm.android.devicemodule.devicemanager.p_cloudupgrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.event.StorageRecoverEvent;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.UpgradeContract;
import com.mm.android.devicemodule.devicemanager.presenter.UpgradePresenter;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * @Description: 云端升级
 */
public class CloudUpgradeActivity<T extends UpgradeContract.Presenter> extends BaseManagerFragmentActivity<T> implements View.OnClickListener,
        UpgradeContract.View2
        , CommonTitle.CommonTitleListener {
    // 标题
    private CommonTitle titleBar;
    // 当前版本
    private TextView currentVersionView;
    // 最新版本
    private TextView latestVersionView;
    // 最新版本内容
    private TextView latestVersionMsgView;
    // 最新版本提示
    private TextView latestVersionTipView;
    // 最新版本布局
    private LinearLayout latestVersionLayout;
    // 升级布局
    private FrameLayout upgradeLayout;
    // 进度条
    private ProgressBar progressBar;
    // 升级按钮
    private Button upgradeButton;

    @Override
    public void initPresenter() {
        mPresenter = (T) new UpgradePresenter<>(this);
    }

    @Override
    protected void initData() {
        // Runs before loadData, so the presenter has the intent when its first load starts.
        mPresenter.onNewIntent(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_cloud_upgrade);
    }

    @Override
    protected void initView() {
        super.initView();
        currentVersionView = (TextView) findViewById(R.id.current_version_content);
        latestVersionLayout = (LinearLayout) findViewById(R.id.latest_version_rl);
        latestVersionView = (TextView) findViewById(R.id.latest_version_content);
        latestVersionMsgView = (TextView) findViewById(R.id.latest_version_msg);
        latestVersionTipView = (TextView) findViewById(R.id.latest_version_tip_tv);
        upgradeLayout = (FrameLayout) findViewById(R.id.upgrade_layout);
        progressBar = (ProgressBar) findViewById(R.id.upgrade_progressBar);
        upgradeButton = (Button) findViewById(R.id.upgrade_btn);
        upgradeButton.setOnClickListener(this);
        // loadData is posted on the current thread's looper with a 100 ms delay, so the first
        // request starts only after view setup has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.loadData();
            }
        }, 100);
    }

    @Override
    protected View initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.init(R.drawable.mobile_common_nav_icon_back, 0, R.string.device_manager_program_version);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                // Only the left (back) title button is handled; any other id is ignored.
                closeActivity();
                break;
            default:
                break;
        }
    }

    private void closeActivity() {
        this.finish();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upgrade_btn && mPresenter.isUpgrading()) {
            ProviderFactory.getStatisticsProvider().onEvent("E13_device_deviceDetail_version_upgrade",
                    "E13_device_deviceDetail_version_upgrade");// 点击升级按钮
            showUpgradeDialog();
        }
    }

    private void showUpgradeDialog() {
        // 升级提示框
        LCAlertDialog dlg = new LCAlertDialog.Builder(this)
                .setTitle(R.string.common_hint) //设置对话框标题
                .setMessage(R.string.device_manager_upgrade_tip) //设置显示的内容
                .setNegativeButton(R.string.common_cancel, null)//添加取消按钮
                .setPositiveButton(R.string.device_manager_start_upgrade, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dlg, int which, boolean checked) {
                        // The upgrade request is sent only from this positive button; cancelling
                        // leaves the state unchanged.
                        mPresenter.checkUpgrade();
                    }

                }).create();
        // The dialog class name is used as the fragment tag.
        dlg.show(getSupportFragmentManager(), dlg.getClass().getName());
    }

    /**
     * true shows the upgrade area and the latest-version block and hides the tip text; false does
     * the reverse.
     */
    public void setUpgradeViewsVisible(boolean upgradeFlag) {
        upgradeLayout.setVisibility(upgradeFlag ? View.VISIBLE : View.GONE);
        latestVersionLayout.setVisibility(upgradeFlag ? View.VISIBLE : View.GONE);
        latestVersionTipView.setVisibility(upgradeFlag ? View.GONE : View.VISIBLE);
    }


    @Override
    public void showUpgradeInfo(UpgradeInfo upgradeInfo) {
        // The current version is always shown; isCanBeUpgrade decides the rest.
        currentVersionView.setText(mPresenter.formatUpgradeText(upgradeInfo.getCurrentVersion()));
        if (upgradeInfo.isCanBeUpgrade()) {
            latestVersionView.setText(mPresenter.formatUpgradeText(upgradeInfo.getUpgradeVersion()));
            latestVersionMsgView.setText(upgradeInfo.getUpgradeDescription());
            setUpgradeViewsVisible(true);
            mPresenter.cancelUpgrade();
        } else {
            setUpgradeViewsVisible(false);
            // When there is nothing to upgrade, this branch also closes the progress dialog.
            cancelProgressDialog();
        }
    }

    @Override
    public void showUpgradeStatus(UpgradeStatusInfo statusInfo) {
        // Updates with a null status object or a null percent are ignored. Status names are
        // matched case-insensitively against the enum constant names.
        if (statusInfo != null && statusInfo.getPercent() != null) {
            Logger2.debug("33084", "  info.getStatus()" + statusInfo.getStatus() + " info.getPercent()" + statusInfo.getPercent());
            if (UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(statusInfo.getStatus())) {
                // Downloading and upgrading clear upgradeStarted, so a failure that comes after
                // real progress still shows its toast.
                upgradeStarted = false;
                upgradeButton.setText(getString(R.string.device_manager_downloading) + statusInfo.getPercent() + "%");
                // The percent string is parsed directly. For example, "45" makes the button read
                // the downloading label plus "45%" and sets the bar to 45.
                progressBar.setProgress(Integer.valueOf(statusInfo.getPercent()));
                setUpgradeButtonEnabled(false);
            } else if (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(statusInfo.getStatus())) {
                upgradeStarted = false;
                upgradeButton.setText(getString(R.string.device_manager_updating) + statusInfo.getPercent() + "%");
                setUpgradeButtonEnabled(false);
                progressBar.setProgress(Integer.valueOf(statusInfo.getPercent()));
                // Only the exact string "100" counts as finished; a value such as "100.0" would
                // not match.
                if ("100".equalsIgnoreCase(statusInfo.getPercent())) {
                    showAlertDialog();
                }
            } else if (UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(statusInfo.getStatus())) {
                // An idle status counts as success only when isUpgradeAvailable() is true and the
                // percent is "100". Any other idle update goes to the failure path, and status
                // names other than these three are ignored.
                if (mPresenter.isUpgradeAvailable() && ("100".equalsIgnoreCase(statusInfo.getPercent()))) {
                    showAlertDialog();
                } else {
                    onUpgradeFailed();
                }
            }
        }
    }

    /**
     * Shows no dialog. It shows the success toast, resets the bar to 0 and hides the upgrade
     * views, then makes three presenter calls in a fixed order.
     */
    private void showAlertDialog() {
        showToastInfo(R.string.device_manager_upgrade_success);
        progressBar.setProgress(0);
        upgradeLayout.setVisibility(View.GONE);
        setUpgradeViewsVisible(false);
        mPresenter.installUpgrade();
        mPresenter.downloadUpgrade();
        mPresenter.retryUpgrade();
    }

    /**
     * 设置升级按钮的是否可用
     *
     * @param enabled 是否可用
     */
    private void setUpgradeButtonEnabled(boolean enabled) {
        upgradeButton.setEnabled(enabled);
        // Enabled means a transparent background with c31 text; disabled means a half-transparent
        // c31 background with c43 text.
        if (enabled) {
            upgradeButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            upgradeButton.setTextColor(getResources().getColor(R.color.c31));
        } else {
            upgradeButton.setBackgroundColor(getResources().getColor(R.color.half_transparent_c31));
            upgradeButton.setTextColor(getResources().getColor(R.color.c43));
        }
    }

    /**
     * Set only through setLoadingVisible, and cleared by downloading or upgrading updates and at
     * the end of every failure. While it is true, onUpgradeFailed skips its toast.
     */
    boolean upgradeStarted = false;

    @Override
    public void setLoadingVisible(boolean isLoading) {
        upgradeStarted = isLoading;
    }

    private void onUpgradeFailed() {
        // The button is enabled again and reset to its upgrade label so the user can retry.
        setUpgradeButtonEnabled(true);
        if (!upgradeStarted) {
            showToastInfo(R.string.device_manager_upgrade_failed);
        }
        // Cleared after the check so only the first failure in a row is silent; the next one shows
        // the toast.
        upgradeStarted = false;
        upgradeButton.setText(R.string.device_manager_upgrade);
        progressBar.setProgress(0);
    }

    @Override
    public void showVersion(String ver) {
        // A null version is shown as empty text.
        currentVersionView.setText(ver == null ? "" : ver);
    }

    @Override
    public void showError(String errorMessage) {
        // The error text goes back under "UPGRADE_INFO" with RESULT_OK. The activity is not
        // finished here, so the caller gets it only when the activity closes later.
        Intent data = new Intent();
        data.putExtra("UPGRADE_INFO", errorMessage);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onMessageEvent(BaseEvent msg) {
        // The base class handles every event first; the checks below limit only this activity's
        // extra handling.
        super.onMessageEvent(msg);
        if (!isViewActive()) {
            return;
        }
        if (!(msg instanceof StorageRecoverEvent)) {
            return;
        }
        // The bundle carries "device_id", "ap_id" and "channel_id"; a null bundle means nothing
        // happens.
        Bundle b = ((StorageRecoverEvent) msg).getData();
        if (b != null) {
            String deviceId = b.getString("device_id");
            String apId = b.getString("ap_id");
            String channelId = b.getString("channel_id");
            mPresenter.getUpgradeStatus();
            if (deviceId != null && deviceId.equals(mPresenter.getVersion())) {//如果是当前 device
                String msgAction = msg.getCode();
                // Success covers upgradeSuccess on its own, apUpgradeSuccess only when ap_id
                // matches getUpgradeStatus(), and accessUpgradeSuccess only when channel_id
                // matches getUpgradeTip(). All matches ignore case.
                if (UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(msgAction)
                        || (UniAlarmMessageType.apUpgradeSuccess.name().equalsIgnoreCase(msgAction)
                        && apId != null && apId.equalsIgnoreCase(mPresenter.getUpgradeStatus()))
                        || (UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(msgAction)
                        && channelId != null && channelId.equalsIgnoreCase(mPresenter.getUpgradeTip()))) {
                    showAlertDialog();
                } else if (UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(msgAction)
                        || UniAlarmMessageType.apUpgradeFail.name().equalsIgnoreCase(msgAction)
                        && apId != null && apId.equalsIgnoreCase(mPresenter.getUpgradeStatus())
                        || UniAlarmMessageType.accessUpgradeFail.name().equalsIgnoreCase(msgAction)
                        && channelId != null && channelId.equalsIgnoreCase(mPresenter.getUpgradeTip())) {
                    onUpgradeFailed();
                }
            }
        }
    }
}
