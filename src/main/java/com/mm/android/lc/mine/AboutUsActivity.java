/*
 * Shows the about screen: the installed version, whether a newer one exists, and rows that open
 * the service agreement, privacy policy, official site, a mail chooser, a support phone call and a
 * chat-account prompt. onCreate builds the views and wires clicks. initData then either reuses the
 * version info cached in App or fetches it through BusinessFacade. checkVersion and
 * showVersionState turn that info into the version row and decide whether tapping it starts an
 * update or fetches again. startUpdate picks a normal UpdateDialog or a forced dialog that starts
 * the download service and finishes with result 10089.
 */
package com.mm.android.lc.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.CommonWebActivity;
import com.android.business.oauth.OAuthManager;
import com.android.business.util2.AppPrefs;
import com.android.business.util2.BusinessFacade;
import com.android.business.util2.VersionChecker;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.lc.common.App;
import com.mm.android.lc.login.ViewPagerActivity;
import com.mm.android.lc.main.AdvertisingHelper;
import com.mm.android.lc.update.UpdateDialog;
import com.mm.android.lc.update.UpdateDownService;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.messagemodule.MessageConstants;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class AboutUsActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private RelativeLayout updateLayout;
    private RelativeLayout welcomePagerLayout;
    private RelativeLayout mailAddressLayout;
    private RelativeLayout customServiceLayout;
    private CommonTitle titleBar;
    /**
     * Version info from App's cache or from the latest fetch. While it is null, startUpdate does
     * nothing and checkVersion reports that no new version exists.
     */
    private AppVersionInfo appVersionInfo;
    private LinearLayout versionLayout;
    private TextView versionText;
    private TextView updateCodeText;
    private TextView iconText;
    private TextView noVersionText;
    private TextView declareText;
    private TextView privacyDeclareText;
    private TextView officialText;
    private ImageView logoImage;
    private TextView weixinServiceText;
    private LinearLayout officialLayout;
    private LinearLayout weixinServiceLayout;
    /**
     * Created in onCreate before any click can arrive; callCustomService uses it to ask for the
     * call permission.
     */
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about_layout);
        permissionHelper = new PermissionHelper(this);
        // initViews must run before setClickListeners and initData, because both use the view
        // fields it fills.
        initViews();
        setClickListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Clicks for which UiUtils.isFastClick() reports true are dropped entirely, and no
        // statistics event is sent for them.
        if (!UiUtils.isFastClick()) {
            String event = "";
            switch (v.getId()) {
                // Reaches this case only after showVersionState has made this activity the update
                // row's listener, which it does when a newer version exists.
                case R.id.con_more_update_layout:
                    startUpdate();
                    event = "mine_settings_about_update";
                    break;
                case R.id.welcome_pager_layout:
                    openWelcomePages();
                    break;
                case R.id.tv_lorreno_official:
                    openOfficialWebsite();
                    event = "mine_settings_official_website";
                    break;
                case R.id.tv_weixin_service:
                    contactWeixinService();
                    event = "mine_settings_weixin_service";
                    break;
                case R.id.tv_privacy_declare:
                    openPrivacyDeclare();
                    break;
                case R.id.tv_declare:
                    openServiceAgreement();
                    event = "mine_settings_about_serviceAgreement";
                    break;
                case R.id.about_mail_address:
                    sendMail();
                    event = "mine_settings_about_email";
                    break;
                case R.id.custom_service:
                    callCustomService();
                    event = "mine_settings_about_hotline";
                    break;
            }
            // Sends the event name chosen above as both the event id and its label.
            ProviderFactory.getStatisticsProvider().onEvent(event, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two return paths. Request 10086 with result 10087 posts a mine-page refresh on the
        // LOGIN_REFRESH engine. Result 10089 from any request is passed up to this activity's
        // caller, and this screen closes; the forced upgrade sets that same result.
        if (requestCode == 10086 && resultCode == 10087) {
            Event event = Event.obtain(R.id.event_login_mine_refresh);
            EventEngine.getEventEngine("LOGIN_REFRESH").post(event);
        } else if (resultCode == 10089) {
            setResult(10089);
            finish();
        }
    }

    /**
     * 联系微信服务号
     */
    private void contactWeixinService() {
        // 复制微信公众号名称到剪切板
        copyPublicNumber();
        // 显示弹出框
        showWeixinDialog();
    }


    /**
     * Launches the external chat client's launcher activity by explicit component, in a new task.
     * If that client is not installed, startActivity throws ActivityNotFoundException and a
     * not-installed toast is shown instead.
     */
    private void openWeChat() {
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast(R.string.about_not_install_client);
        }
    }

    /**
     * 复制微信公众号名称到剪切板
     */
    private void copyPublicNumber() {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard content with the account name from resources, so the user can
        // paste it once the client is open.
        cmb.setPrimaryClip(ClipData.newPlainText("text", getResources().getString(R.string.about_public_number)));
    }

    /**
     * 显示微信弹出框
     */
    public void showWeixinDialog() {
        // Cancel only dismisses the dialog. The continue button calls openWeChat, and by then
        // contactWeixinService has already copied the name to the clipboard.
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(R.string.about_official_accounts)
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.live_share_continue_to_share, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog lcAlertDialog, int buttonId, boolean isChecked) {
                        openWeChat();
                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * 访问官网
     */
    private void openOfficialWebsite() {
        // A host containing the test marker opens a fixed page in the in-app web view. Any other
        // host opens the shop site URL, first signed by OAuthManager, in whatever app handles
        // ACTION_VIEW.
        if (BusinessFacade.getInstance().getHost().contains("test.host.example")) {
            CommonWebActivity.startWebActivityWithShare((Context) this, "http://debugx5.qq.com");
        } else {
            Uri uri = Uri.parse(OAuthManager.getInstance().signUrl(getResources().getString(R.string.lorreno_shop_website)));
            Intent query_info = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(query_info);
        }
    }

    /**
     * 打开欢迎页面
     */
    private void openWelcomePages() {
        Intent intent = new Intent(this, ViewPagerActivity.class);
        // Marks the launch with FROM set to ABOUT for ViewPagerActivity to read. The row that
        // leads here is hidden in initViews.
        intent.putExtra("FROM", "ABOUT");
        startActivity(intent);

    }

    private void openServiceAgreement() {
        ProviderFactory.getAccountCustomProvider().showServiceAgreement(this);
    }

    private void openPrivacyDeclare() {
        ProviderFactory.getAccountCustomProvider().showPrivacyPolicy(this);
    }

    /**
     * Asks for confirmation first. Only after the user confirms is CALL_PHONE requested, and only
     * onGranted places the call; the callback defines no denial branch.
     */
    private void callCustomService() {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(this);
        builder.setTitle(R.string.about_custom_service_phone_call);
        builder.setLeftButton(R.string.common_cancel, null);
        builder.setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog lcAlertDialog, int buttonId, boolean isChecked) {
                permissionHelper.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onGranted() {
                        String phoneNum = getString(R.string.about_custom_service_phone1);
                        // ACTION_CALL dials without stopping in the dialer, which is why it needs
                        // CALL_PHONE. The lint warning is suppressed because this runs only inside
                        // onGranted.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }
                });
            }
        });
        LCAlertDialog cancleAlarmDialog = builder.build();
        cancleAlarmDialog.show(getSupportFragmentManager(), cancleAlarmDialog.getClass().getName());
    }

    private void sendMail() {
        // Builds a mailto: URI from the address string resource. ACTION_SENDTO with that URI
        // offers only apps that handle mailto, shown in a chooser titled by about_select_tip.
        Uri uri = Uri.parse(String.format("mailto:%s", getString(R.string.about_mail_address_number)));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        Intent createIntent = Intent.createChooser(intent, getResources().getString(R.string.about_select_tip));
        startActivity(createIntent);
    }

    private void initViews() {
        updateLayout = findViewById(R.id.con_more_update_layout);
        welcomePagerLayout = findViewById(R.id.welcome_pager_layout);
        // The welcome-pages row is hidden, although setClickListeners still attaches this activity
        // as its listener.
        welcomePagerLayout.setVisibility(View.GONE);
        declareText = findViewById(R.id.tv_declare);
        privacyDeclareText = findViewById(R.id.tv_privacy_declare);
        mailAddressLayout = findViewById(R.id.about_mail_address);
        customServiceLayout = findViewById(R.id.custom_service);
        // The mail/phone block, the chat-account row and the tip are also hidden on this screen.
        findViewById(R.id.about_mail_phone_layout).setVisibility(View.GONE);
        versionLayout = findViewById(R.id.version_layout);
        updateCodeText = findViewById(R.id.con_more_update_code);
        versionText = findViewById(R.id.version);
        iconText = findViewById(R.id.icon);
        noVersionText = findViewById(R.id.no_version);
        officialText = findViewById(R.id.tv_lorreno_official);
        officialLayout = findViewById(R.id.ll_lorreno_official);
        weixinServiceText = findViewById(R.id.tv_weixin_service);
        weixinServiceLayout = findViewById(R.id.ll_weixin_service);
        weixinServiceLayout.setVisibility(View.GONE);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.setTitleResources(R.drawable.common_title_back, 0, R.string.setting_about);
        titleBar.setOnTitleClickListener(this);

        logoImage = (ImageView) findViewById(R.id.about_logo_iv);
        findViewById(R.id.tip).setVisibility(View.GONE);

        // Tries to set the logo now. If support info has not arrived yet, eventHandler calls this
        // again on get_cs_info.
        loadAdvertisingLogo();
    }

    private void loadAdvertisingLogo() {
        // The logo changes only for a logged-in user with a non-empty logo value from
        // AdvertisingHelper; otherwise the layout's own image stays.
        if (ProviderFactory.getAccountProvider().isLogin()) {
            if (TextUtils.isEmpty(AdvertisingHelper.getInstance().getCsLogo())) {
                return;
            }
            AdvertisingHelper.getInstance().showAboutLogo(logoImage, AdvertisingHelper.getInstance().getCsLogo());
        }
    }

    private void setClickListeners() {
        welcomePagerLayout.setOnClickListener(this);
        privacyDeclareText.setOnClickListener(this);
        declareText.setOnClickListener(this);
        customServiceLayout.setOnClickListener(this);
        mailAddressLayout.setOnClickListener(this);
        officialText.setOnClickListener(this);
        weixinServiceText.setOnClickListener(this);
    }

    private void initData() {
        // Shows the installed version name right away, independently of the server check below.
        versionText.setText(getString(R.string.about_version, CommonUtils.getAppVersionName(mContext)));
        appVersionInfo = App.getAppVersion();
        // Registers the handler on two engines. onDestroy unregisters it from the same two, which
        // requires eventEngine to be assigned here first.
        eventEngine = EventEngine.getEventEngine("GET_CS_INFO_EVENT_ENGINE");
        eventEngine.register(eventHandler);
        EventEngine.getEventEngine(MessageConstants.messageTagKey).register(eventHandler);
        // With no cached info, fetches silently: showTip false ends in checkVersion(true). With
        // cached info, evaluates it silently without a network call.
        if (appVersionInfo == null) {
            requestVersionInfo(false);
        } else {
            checkVersion(true);
        }
    }

    /**
     * When silent is true, only the version row is updated. When it is false, the method also acts
     * on the result, opening the update flow or toasting that this is already the newest version.
     */
    private void checkVersion(boolean silent) {
        if (appVersionInfo == null) {
            // 默认当前版本最新版本
            showVersionState(false, "");
        } else {
            // 是否有新版本
            boolean upgrade = new VersionChecker(appVersionInfo).hasNewerVersion();
            // Removes every V and v from the latest version string, e.g. "V3.2.0" is shown as
            // 3.2.0 inside the about_version text.
            showVersionState(upgrade, appVersionInfo.getLastVersion().replace("V", "").replace("v", ""));
            // 非静默检查时提示结果
            if (!silent) {
                if (upgrade) {
                    // 有新版本
                    startUpdate();
                    // 更新当前版本提示状态
                    AppPrefs.setAppVersionUpdate(true);
                } else {
                    // 提示已是最新版本
                    toast(R.string.about_app_version_newest);
                }
            }
        }
    }

    /**
     * 拉取版本信息
     *
     * @param showTip 是否提示检查结果
     */
    private void requestVersionInfo(final boolean showTip) {
        // The progress dialog stays until the callback. The callback does nothing at all if
        // isActivityDestory() reports the activity gone.
        showProgressDialog(R.layout.common_progressdialog_layout);
        BusinessFacade.getInstance().getAppVersion(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isActivityDestory()) {
                    dissmissProgressDialog();
                    // Success requires what == 1 and an AppVersionInfo payload. The info is cached
                    // in App and in this activity. checkVersion then runs with silent = !showTip,
                    // so a check the user started (showTip true) reports its result.
                    if (msg.what == 1 && msg.obj instanceof AppVersionInfo) {
                        AppVersionInfo info = (AppVersionInfo) msg.obj;
                        App.setAppVersion(info);
                        appVersionInfo = info;
                        checkVersion(!showTip);
                    } else { // 拉取失败
                        // On failure, a toast is shown along with the no-new-version state, which
                        // also re-arms UpdateClickListener so another tap retries.
                        toast(R.string.about_request_failed_tip);
                        showVersionState(false, "");
                    }
                }
            }
        });
    }

    /**
     * 显示版本更新状态
     *
     * @param newVersion 是否有新版本
     */
    private void showVersionState(boolean newVersion, String ver) {
        // ver is read only when newVersion is true.
        if (newVersion) {
            updateCodeText.setText(getString(R.string.about_version, ver));
        } else {
            noVersionText.setText(R.string.about_update_no_version);
        }
        // When a newer version exists, tapping the row goes to onClick and then startUpdate.
        // Otherwise a tap fetches version info again and reports the result to the user.
        updateLayout.setOnClickListener(newVersion ? this : new UpdateClickListener());
        versionLayout.setVisibility(newVersion ? View.VISIBLE : View.GONE);
        iconText.setVisibility(newVersion ? View.VISIBLE : View.GONE);
        noVersionText.setVisibility(newVersion ? View.GONE : View.VISIBLE);
    }

    /**
     * Update-row listener used while no newer version is known. Each tap starts a network fetch
     * behind the progress dialog.
     */
    class UpdateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            requestVersionInfo(true);
        }
    }

    /**
     * 开始更新
     */
    private void startUpdate() {
        // Does nothing without version info. Below the base version, the user gets the forced
        // dialog; otherwise UpdateDialog receives the info as the serializable argument
        // updateInfo.
        if (appVersionInfo != null) {
            boolean isForcedUpgrte = new VersionChecker(appVersionInfo).isBelowBaseVersion(); //是否低于基线版本,强制升级
            if (isForcedUpgrte) {
                showForcedUpgradeDialog(appVersionInfo);
            } else {
                UpdateDialog upgradeDialog = new UpdateDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("updateInfo", appVersionInfo);
                upgradeDialog.setArguments(bundle);
                upgradeDialog.show(getSupportFragmentManager().beginTransaction(), getClass().getName());
            }
        }
    }

    private void showForcedUpgradeDialog(final AppVersionInfo appUpgradeInfo) {
        // The dialog is shown before its window content is replaced. AlertDialog installs its own
        // layout when first shown, which would overwrite dialog_foreced_upgrade if it were set
        // earlier.
        AlertDialog forcedUpgradeDialog = new AlertDialog.Builder(this, R.style.NoTitleAppBaseTheme).create();
        forcedUpgradeDialog.show();
        // Neither back nor an outside tap dismisses this dialog, so the update_forced button is
        // the exit it offers.
        forcedUpgradeDialog.setCancelable(false);
        forcedUpgradeDialog.setCanceledOnTouchOutside(false);
        forcedUpgradeDialog.getWindow().setContentView(R.layout.dialog_foreced_upgrade);
        View positiveButton = forcedUpgradeDialog.getWindow().findViewById(R.id.update_forced);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts UpdateDownService with the APK URL under URL_TAG, then finishes with
                    // result 10089. onActivityResult in this class passes that same result upward
                    // when it receives it.
                    toast(R.string.share_app_version_update);
                    Intent updateServiceIntent = new Intent(AboutUsActivity.this, UpdateDownService.class);
                    updateServiceIntent.putExtra("URL_TAG", appUpgradeInfo.getApkUrl());
                    startService(updateServiceIntent);
                    setResult(10089);
                    finish();
                }
            });
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    /**
     * Public exit that sets the same 10089 result as the forced-upgrade path.
     */
    public void finishWithResult() {
        setResult(10089);
        finish();
    }

    /**
     * Obtained in initData. onDestroy unregisters eventHandler from it, so it has to be set before
     * then.
     */
    private EventEngine eventEngine;

    /**
     * 信息获取完成后，刷新关于页Logo
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            switch (event.getEventId()) {
                case R.id.get_cs_info: // 获取信息成功，更新Logo
                    loadAdvertisingLogo();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from both engines that initData registered with, so the handler does not
        // outlive the activity.
        EventEngine.getEventEngine(MessageConstants.messageTagKey).unregister(eventHandler);
        eventEngine.unregister(eventHandler);
    }
}
