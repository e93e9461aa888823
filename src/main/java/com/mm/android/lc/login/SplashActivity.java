/*
 * Runs the launch sequence: it shows the splash and advert, asks for agreement to the terms on
 * first run and requests storage permission. It then checks for an app update and routes the user
 * to fingerprint login, the account page or the main screen. Work moves forward through
 * asynchronous business callbacks, through a weakly referenced Handler that reacts to message 1000
 * (show advert and check version) and message 1004 (route), and through the results of activities
 * started for a result. The flags isJumped, isAdvertClicked and isUpdateShowing are shared by
 * these paths, so the message-driven jump runs at most once and never while an update dialog is
 * up. A copy brought to the front of an existing task finishes immediately.
 */
package com.mm.android.lc.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.business.CommonWebActivity;
import com.android.business.entity.SplashInfo;
import com.android.business.util2.BusinessFacade;
import com.android.business.util2.VersionChecker;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.lc.main.AdvertisingHelper;
import com.mm.android.lc.ui.DeclareDialog;
import com.mm.android.lc.ui.ProgressView;
import com.mm.android.lc.update.UpdateDialog;
import com.mm.android.lc.update.UpdateDownService;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.jjevent.JJEvent;
import com.mm.android.mobilecommon.jjevent.JJEventFlusher;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.BundleUtils;
import com.mm.android.mobilecommon.utils.LocationHelper;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.business.UserBusinessHandler;
import com.mm.android.usermodule.fingerPrint.LoginFingerprintActivity;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashActivity extends BaseFragmentActivity implements View.OnClickListener, ProgressView.OnProgressListener {
    /**
     * Request codes that onActivityResult uses to tell which started activity has returned.
     */
    private final int fingerprintRequestCode = 1001;
    private final int webRequestCode = 1002;
    private final int viewPagerRequestCode = 1003;

    SplashHandler handler;
    /**
     * isJumped makes message 1004 route once, isAdvertClicked keeps the countdown's end from
     * routing while the advert page is open, and isUpdateShowing holds routing back while an
     * update dialog is up.
     */
    boolean isJumped, isAdvertClicked, isStopped, isUpdateShowing;

    ProgressView countdownView;
    RelativeLayout advertLayout;
    LinearLayout logoLayout;
    ImageView logoView;
    ImageView splashImage;
    ImageView splashIv;

    private FingerprintIdentify fingerprintIdentify;

    private PermissionHelper permissionHelper;

    VersionChecker updateChecker;
    /**
     * Push action from the launching intent; as read in initData it becomes null when the extra is
     * absent.
     */
    String pushAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance started only to bring an existing task forward finishes without inflating a
        // layout, so none of the launch sequence runs.
        if (isBroughtToFront()) {
            finish();
        } else {
            setContentView(R.layout.activity_splash);
            initViews();
        }
    }

    private void initViews() {
        findViews();
        initData();
        // The launch event is recorded and flushed right away, after the asynchronous checks have
        // been started.
        JJEvent.reportEvent(EventBean.EventType.launch.type);
        JJEventFlusher.flush();
    }

    private void findViews() {
        advertLayout = (RelativeLayout) findViewById(R.id.advert_rl);
        splashImage = (ImageView) findViewById(R.id.iv_splash_image);
        logoLayout = (LinearLayout) findViewById(R.id.logo_layout);
        logoView = (ImageView) findViewById(R.id.logo_view);
        countdownView = (ProgressView) findViewById(R.id.advert_countdown_view);
        splashIv = (ImageView) findViewById(R.id.splash_iv);
        AdvertisingHelper.getInstance().showSplash(splashIv);
        countdownView.setProgressListener(this);
        countdownView.setOnClickListener(this);
        splashImage.setOnClickListener(this);

        adjustLogoHeight();
    }

    private void initData() {
        pushAction = getIntent() != null ? getIntent().getStringExtra("pushAction") : "";
        // One-time step: user data is cleared once and ACCOUNT_SUIT stored, so later launches skip
        // it.
        if (!PreferenceHelper.getInstance(mContext).getBoolean("ACCOUNT_SUIT", false)) {
            ProviderFactory.getAccountProvider().clearUserData();
            PreferenceHelper.getInstance(mContext).putBoolean("ACCOUNT_SUIT", true);
        }
        // Created before checkDeclare can run, because the permission callback posts message 1000
        // to it.
        handler = new SplashHandler(this);
        // Until ACCOUNT_USERINFO_MOVE is stored, the location is sent first and checkDeclare waits
        // for the reply; any result other than 1 clears user data, but the flag is stored either
        // way, so after a reply this branch is not taken again.
        if (!PreferenceHelper.getInstance(this).getBoolean("ACCOUNT_USERINFO_MOVE", false)) {
            // Only the first two entries are read, latitude then longitude.
            double[] latLng = LocationHelper.getLocation(this);
            double lat = latLng[0];
            double lng = latLng[1];

            ProviderFactory.getAccountProvider().updateLocation(lat, lng, new UserBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (SplashActivity.this.isFinishing()) {
                        return;
                    }
                    if (msg.what != 1) {
                        ProviderFactory.getAccountProvider().clearUserData();
                    }
                    PreferenceHelper.getInstance(SplashActivity.this).putBoolean("ACCOUNT_USERINFO_MOVE", true);
                    checkDeclare();
                }
            });
        } else {
            checkDeclare();
        }
    }

    /**
     * True when the system reused an existing task and only brought it forward; onCreate then
     * finishes this instance.
     */
    public boolean isBroughtToFront() {
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
    }

    private void adjustLogoHeight() {
        // The logo area is 19.19% of screen height, truncated: for a 2000 px screen, 2000 × 0.1919
        // = 383.8, giving 383 px.
        int height = (int)(ScreenUtils.getScreenHeight((Context) this) * 0.1919f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        params.height = height;
        logoLayout.setLayoutParams(params);
    }

    /**
     * Shows the advert image over the logo, then starts the config update and login check straight
     * away through initServices.
     */
    private void showAdvert() {
        AdvertisingHelper.getInstance().showAdvert(splashImage, logoView);
        long delayTime = AdvertisingHelper.getInstance().getAdvDisplayTime();
        if (delayTime <= 0 || !TextUtils.isEmpty(pushAction)) {
        }
        initServices();
    }

    /**
     * Asynchronous; only a reply whose what equals 1 is used, with its version info stored on App
     * and passed to handleVersionInfo, and replies arriving after the activity is destroyed are
     * dropped.
     */
    private void checkAppVersion() {
        BusinessFacade.getInstance().getAppVersion(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (SplashActivity.this.isActivityDestory()) {
                    return;
                }
                ProviderFactory.getStatisticsProvider().onEvent("I01_common_skin_advert", "I01_common_skin_advert");
                if (msg.what == 1) {
                    AppVersionInfo obj = (AppVersionInfo) msg.obj;
                    App.setAppVersion(obj);
                    handleVersionInfo(obj);
                }

            }
        });
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity alive; a message arriving after the activity was collected is ignored.
     */
    private static class SplashHandler extends Handler {
        WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Sent 1500 ms after storage permission is granted.
                case 1000:
                    activity.showAdvert();
                    activity.checkAppVersion();
                    break;
                case 1004:
                    // Routing is skipped while stopped, after a previous jump, or while an update
                    // dialog is open; isJumped is set before routing, so later 1004 messages do
                    // nothing.
                    if (activity.isStopped || activity.isJumped || activity.isUpdateShowing) {
                        break;
                    }
                    activity.isJumped = true;
                    activity.checkLoginState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drops any queued 1004 before sending a new one, so at most one routing message waits in the
     * queue; returns early once a jump has happened.
     */
    private synchronized void jumpWhenReady() {
        if (isJumped) {
            return;
        }
        handler.removeMessages(1004);
        handler.sendEmptyMessage(1004);
    }

    /**
     * Reports only for a logged-in user and an advert id other than -1; the server reply is
     * ignored.
     */
    private void reportAdvertClick() {
        if (ProviderFactory.getAccountProvider().isLogin()) {
            long advertId = AdvertisingHelper.getInstance().getAdvIdForType();
            if (advertId != -1) {
                BusinessFacade.getInstance().updateAdvertClicks(String.valueOf(advertId), new BusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                    }
                });
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one burst of taps cannot open the advert or skip
        // twice.
        if (UiUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_splash_image:
                openAdvertPage();
                break;
            case R.id.advert_countdown_view:
                skipAdvert();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressFinished() {
        // Called when the countdown completes; if the advert was tapped, routing waits for the
        // advert page's result, which calls initServices instead.
        if (!isAdvertClicked) {
            initServices();
        }
    }

    /**
     * Starts the splash-info request without waiting for it, then chooses between the terms dialog
     * and the permission request; the PermissionHelper is created here because
     * requestStoragePermission uses it.
     */
    private void checkDeclare() {
        // 获取启动页信息
        BusinessHandler businessHandler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (SplashActivity.this.isActivityDestory()) {
                    return;
                }
                if (msg.what == 1) {
                    AdvertisingHelper.getInstance().loadSplash((SplashInfo) msg.obj);
                }
                // Runs even when the splash-info request fails.
                AdvertisingHelper.getInstance().preloadAdvert();//加载广告资源
            }
        };
        BusinessFacade.getInstance().getSplashInfo(businessHandler);

        permissionHelper = new PermissionHelper(this);
        // 声明提示框
        boolean isNeedShow = PreferenceHelper.getInstance(this).getBoolean("IS_NEED_DECLARE_TIP", true);
        Logger2.log("28140", "isNeedShow : " + isNeedShow);
        // The flag defaults to true, so the dialog shows on first launch; once agreement is
        // stored, launches go straight to the permission request.
        if (isNeedShow){
            showDeclareDialog();
        } else {
            requestStoragePermission();
        }
    }

    private void showDeclareDialog() {
        SpannableString spannableMsg = new SpannableString(getResources().getString(R.string.declare_msg));
        // The tag string is used as a regular expression, and every match in the message becomes a
        // link to the service agreement, drawn in color c10 without underline; with no match the
        // message stays plain text.
        Matcher matcher = Pattern.compile(getResources().getString(R.string.declare_tag)).matcher(spannableMsg);
        while (matcher.find()) {
            spannableMsg.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ProviderFactory.getAccountCustomProvider().showServiceAgreement(SplashActivity.this);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.c10));
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        DeclareDialog.Builder builder = new DeclareDialog.Builder(this);
        // Not cancelable, so the user must pick a button: cancel finishes and exits the app, and
        // agree stores the flag so the dialog is not shown again, then moves on to the permission
        // request.
        builder.setTitle(R.string.declare_title).setCancelable(false)
                .setMessage(spannableMsg)
                .setLeftButton(R.string.common_cancel, new DeclareDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(DeclareDialog alertDialog, int which, boolean isChecked) {
                        finish();
                        CommonUtils.exitApp(true);
                    }
                }).setRightButton(R.string.declare_agree, new DeclareDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(DeclareDialog alertDialog, int which, boolean isChecked) {
                PreferenceHelper.getInstance(SplashActivity.this).putBoolean("IS_NEED_DECLARE_TIP", false);
                requestStoragePermission();
                alertDialog.dismiss();
            }
        });
        DeclareDialog alertDialog = builder.build();
        alertDialog.setCancelOnTouchOutside(false);
        alertDialog.show(getSupportFragmentManager(), "declareDialog");
    }

    /**
     * Granting continues the sequence through message 1000 after 1500 ms; denial finishes the
     * activity and ends the launch.
     */
    private void requestStoragePermission() {
        permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        handler.sendEmptyMessageDelayed(1000, 1500L);
                    }

                    @Override
                    public boolean onDenied() {
                        finish();
                        return true;
                    }
                });
    }

    /**
     * Tapping the countdown stops it and routes right away instead of waiting for it to finish.
     */
    private void skipAdvert() {
        countdownView.stopCountdown();
        initServices();
    }

    /**
     * An exception from either call is caught and ignored; if checkConfigUpdate throws,
     * checkLoginState is not reached.
     */
    private void initServices() {
        try {
            BusinessFacade.getInstance().checkConfigUpdate();
            checkLoginState();
        } catch (Exception ignored) {
        }

    }

    /**
     * Chooses the destination from three facts: whether fingerprint hardware is usable (also
     * stored as FingerprintAbility), whether the client id and media token are both non-empty, and
     * whether fpSwitchStatus equals open. All three true leads to fingerprint login. Stored
     * credentials alone set remember-login and open the account page. No credentials clear
     * remember-login and go to main only when the extras ask for auto login, otherwise to the
     * account page.
     */
    private void checkLoginState() {
        fingerprintIdentify = new FingerprintIdentify(SplashActivity.this.getApplicationContext());
        boolean isHardwareEnable = fingerprintIdentify.isHardwareEnable();
        PreferenceHelper.getInstance(this).putBoolean("FingerprintAbility", isHardwareEnable);

        String curAccount = ProviderFactory.getUserProvider().getClientId();
        String curPwd = ProviderFactory.getUserProvider().getMediaToken();
        boolean loginInfoExsit = !TextUtils.isEmpty(curAccount) && !TextUtils.isEmpty(curPwd);
        String fpSwitchStatus = PreferenceHelper.getInstance(this).getString("fpSwitchStatus");
        boolean isFingerprintOpened = fpSwitchStatus.equals("open");//指纹登录是否开启
        if (loginInfoExsit && isHardwareEnable && isFingerprintOpened) {
            openFingerprintLogin();
        } else {
            if (loginInfoExsit) {
                ProviderFactory.getAccountProvider().setRememberLogin(true);
                goToLogin();
            } else {
                ProviderFactory.getAccountProvider().setRememberLogin(false);
                    if (BundleUtils.isAutoLogin(getIntent().getExtras())) {
                        goToMain();
                    } else {
                        goToLogin();
                    }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 打开广告页
     */
    private void openAdvertPage() {
        final String advertUrl = AdvertisingHelper.getInstance().getAdvertUrl();
        // Without an advert URL the tap does nothing.
        if (TextUtils.isEmpty(advertUrl)) {
            return;
        }
        // The click is reported, isAdvertClicked set and the countdown stopped, so routing waits
        // for the web page to return; the URL passes through addHttpPrefix before opening.
        reportAdvertClick();
        this.isAdvertClicked = true;
        countdownView.stopCountdown();
        String url = CommonUtils.addHttpPrefix(advertUrl);
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("IS_SUPORT_SHARE", true);
        startActivityForResultWithAnimation(intent, webRequestCode);
    }

    /**
     * The result is handled under fingerprintRequestCode in onActivityResult.
     */
    private void openFingerprintLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginFingerprintActivity.class);
        startActivityForResult(intent, fingerprintRequestCode);
    }

    /**
     * On return, onActivityResult runs checkLoginState.
     */
    private void openGuidePages() {
        Intent intent = new Intent(SplashActivity.this, ViewPagerActivity.class);
        intent.putExtra("FROM", "SPALSH");
        startActivityForResultWithAnimation(intent, viewPagerRequestCode);
    }

    /**
     * Reuses the launching intent's extras, or an empty bundle when there are none, and marks
     * IS_USER_AUTO_LOGIN before opening the account page and finishing.
     */
    private void goToLogin() {
        Bundle extraData = getIntent().getExtras();
        if (extraData == null) {
            extraData = new Bundle();
        }
        extraData.putBoolean("IS_USER_AUTO_LOGIN", true);
        ProviderFactory.getAccountProvider().startAccountPage(this, extraData);
        finish();
    }

    private void goToMain() {
        ProviderFactory.getAPPProvider().startMainActivity(this, getIntent().getExtras());
        finish();
    }

    /**
     * Whenever a dialog is needed the countdown is stopped, so it cannot route underneath the
     * dialog; a version below the base version gets the forced dialog.
     */
    private void handleVersionInfo(final AppVersionInfo info) {
        updateChecker = new VersionChecker(info);
        if (updateChecker.shouldShowUpdateDialog()) {
            countdownView.stopCountdown();
            if (updateChecker.isBelowBaseVersion()) {
                showForcedUpgradeDialog(info);
            } else {
                showUpdateDialog(info);
            }
        }
    }

    private void showUpdateDialog(AppVersionInfo info) {
        UpdateDialog dialog = new UpdateDialog();
        // Dismissing resumes the countdown; below the base version the process is killed,
        // otherwise a routing message is queued.
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isUpdateShowing = false;
                countdownView.startCountdown();
                if (updateChecker.isBelowBaseVersion()) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    jumpWhenReady();
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putSerializable("updateInfo", info);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), getClass().getName());
        // Set after show, so 1004 messages are ignored until the dismiss listener clears the flag.
        isUpdateShowing = true;
    }

    private void showForcedUpgradeDialog(final AppVersionInfo info) {
        // Set before the finishing check and not cleared in this method, so once this runs,
        // message 1004 no longer routes.
        isUpdateShowing = true;
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.NoTitleAppBaseTheme).create();
        if (isFinishing() || dialog.isShowing()) {
            return;
        }
        dialog.show();
        // Back and outside touches cannot close it, so the update button is the only way forward.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.dialog_foreced_upgrade);
        View updateForced = dialog.getWindow().findViewById(R.id.update_forced);
        if (updateForced != null) {
            updateForced.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toast(R.string.share_app_version_update);
                    // After the toast, waits 1000 ms, then starts the download service with the
                    // APK URL and finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashActivity.this, UpdateDownService.class);
                            intent.putExtra("URL_TAG", info.getApkUrl());
                            startService(intent);
                            finish();
                        }

                    }, 1000);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fingerprint result of RESULT_OK opens the account page, and any other result clears
        // the session and restarts main. Returning from the guide pages runs the login check,
        // returning from the advert page runs initServices, and request code 291 repeats the
        // storage permission request.
        switch (requestCode) {
            case fingerprintRequestCode:

                if (resultCode == RESULT_OK) {
                    goToLogin();
                } else {
                    ProviderFactory.getAccountProvider().clearSession();
                    goToMainRestart();
                }
                break;
            case viewPagerRequestCode:
                checkLoginState();
                break;
            case webRequestCode:
                initServices();
                break;
            case 291:
                requestStoragePermission();
                break;
        }

    }

    /**
     * Like goToLogin, reuses or creates the extras bundle, here adding restart_mainactivity before
     * starting main and finishing.
     */
    private void goToMainRestart() {

        Bundle extraData = getIntent().getExtras();
        if (extraData == null) {
            extraData = new Bundle();
        }
        extraData.putBoolean("restart_mainactivity", true);
        ProviderFactory.getAPPProvider().startMainActivity(this, extraData);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and drops all queued 1000 and 1004 messages, so neither runs against
        // a destroyed activity.
        if (countdownView != null) {
            countdownView.stopCountdown();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // The base class handles back first; the countdown is then stopped so it cannot finish and
        // route afterwards.
        super.onBackPressed();
        if (countdownView != null) {
            countdownView.stopCountdown();
        }
    }
}
