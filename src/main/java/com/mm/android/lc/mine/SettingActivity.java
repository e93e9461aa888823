/*
 * Settings screen that shows the total cache size, clears caches, opens the account security,
 * message push, about and feedback screens, and logs the user out. onCreate may start a version
 * check, registers one event handler with two event engines, and binds views and listeners. It
 * then measures the cache size on a TaskExecutor task that writes the shared cacheSize field and
 * posts the label back to the UI thread. Login changes reach the screen through onActivityResult
 * and the login refresh event, and both re-read the user and toggle the logout row. Logout passes
 * through a confirmation dialog and clears local state, then waits for the account provider's
 * reply before finishing.
 */
package com.mm.android.lc.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.task.TaskExecutor;
import com.android.business.util2.AppPrefs;
import com.android.business.util2.BusinessFacade;
import com.android.business.util2.VersionChecker;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.CancelableBusinessHandler;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.messagemodule.MessageConstants;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.common.LogoutEvent;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.CommonTitleListener
{

    private RelativeLayout accountSecurityLayout;
    private RelativeLayout newMessagePushLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout feedbackLayout;
    private LinearLayout logoutLayout;
    private TextView logoutText;
    private TextView totalCacheText;
    private ProgressBar cacheProgress;
    /**
     * Size in megabytes, written by the cache task and by clearMemoryAndDiskCache and read when
     * building the label; a failed measurement leaves the previous value in place.
     */
    private double cacheSize;
    /**
     * Set in onCreate only when logged in, and refreshed after login returns or a refresh event
     * arrives, so it can stay null while logged out.
     */
    private UniUserInfo userInfo;
    private ImageView errorTip;
    private ImageView newMessageErrorTip;
    private CommonTitle titleBar;
    /**
     * Held so that onDestroy can unregister the handler and postLoginRefreshEvent can post to it;
     * it is null until onCreate assigns it.
     */
    private EventEngine loginRefreshEngine;

    private UniUserInfo getCurrentUser(){
        return ProviderFactory.getAccountProvider().getUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        // The version check runs only when AppPrefs.isTipSuppressed() is false.
        if(!AppPrefs.isTipSuppressed()) {
            checkAppVersion();
        }

        loginRefreshEngine = EventEngine.getEventEngine("LOGIN_REFRESH");
        // The same handler is registered with the message engine and with the login refresh
        // engine, and onDestroy unregisters it from both.
        EventEngine.getEventEngine(MessageConstants.messageTagKey).register(loginRefreshHandler);
        loginRefreshEngine.register(loginRefreshHandler);

        // initViews must run before setListeners and loadCacheSize, because both use the views it
        // looks up.
        initViews();
        setListeners();

        loadCacheSize();
        if(ProviderFactory.getAccountProvider().isLogin()) {
            userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        }
    }

    /**
     * Size of the app provider's cache path in megabytes, or 0 when that path does not exist.
     */
    private double getAppCacheSize()
    {
        String cachePath = ProviderFactory.getAPPProvider().getCachePath();
        File file = new File(cachePath);
        if(file.exists())
            return getFileSize(file);

        return 0;
    }

    /**
     * Works like getAppCacheSize, but for the device-add provider's cache path.
     */
    private double getDataCacheSize()
    {
        String cachePath = ProviderFactory.getDeviceAddCustomProvider().getCachePath();
        File file = new File(cachePath);
        if(file.exists())
            return getFileSize(file);

        return 0;
    }

    /**
     * Shows the spinner, sums the image loader disk cache, the app cache and the device-add cache
     * on a submitted task, then swaps the spinner for the label on the UI thread.
     */
    private void loadCacheSize()
    {
        cacheProgress.setVisibility(View.VISIBLE);
        totalCacheText.setVisibility(View.GONE);
        Runnable getCacheRunable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    File cacheDir = imageLoader.getDiskCache().getDirectory();
                    // The sum is then rounded to two places: 1.23456 becomes 123.456, rounds to
                    // 123 and divides back to 1.23.
                    cacheSize =  getFileSize(cacheDir) + getAppCacheSize() + getDataCacheSize();
                    // round to two decimal places
                    cacheSize = Math.round(cacheSize * 100.0) / 100.0;
                }
                catch (Exception e)
                {
                    // A caught exception leaves cacheSize at its earlier value, and the label
                    // below still shows that value.
                    e.printStackTrace();
                }

                // The spinner is hidden and the label shown even after a caught exception.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cacheProgress.setVisibility(View.GONE);
                        totalCacheText.setVisibility(View.VISIBLE);
                        // A size of zero prints as "0.0MB", the exact text that clearCache
                        // compares against.
                        totalCacheText.setText(cacheSize+"MB");
                    }
                });
            }
        };

        TaskExecutor.submit(getCacheRunable);
    }

    /**
     * Recursive size in megabytes: a file counts as length / 1024 / 1024, so a 1,572,864-byte file
     * gives 1.5, and a directory counts as the sum of its children. A directory whose listFiles()
     * is null or empty counts as 0, and a missing path prints a message to standard output and
     * returns 0.
     */
    public static double getFileSize(File file)
    {
        double size = 0;
        if (file.exists()){
            if (file.isDirectory()){
                File[] children = file.listFiles();
                double sizes = 0;
                if (null == children || children.length == 0){
                    return 0;
                }
                for (File f : children)
                    sizes += getFileSize(f);
                size = sizes;
            } else {
                size = file.length() / 1024.0 / 1024.0;
            }
        }
        else{
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
        }
        return size;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Red dots are recomputed on each resume, so changes made on other screens show when the
        // user returns.
        refreshRedDots();
    }

    @Override
    public void onClick(View view)
    {
        // Taps that UiUtils.isFastClick reports as too quick are dropped before any navigation or
        // dialog.
        if (UiUtils.isFastClick()) {
            return;
        }
        switch (view.getId())
        {
            case R.id.setting_account_and_security:
                // Account security, message push and feedback need a logged-in user; without one,
                // the account provider's login flow starts instead.
                if(!ProviderFactory.getAccountProvider().isLogin()) {
                    ProviderFactory.getAccountProvider().gotoLogin(this);
                }else{
                    ProviderFactory.getStatisticsProvider().onEvent("mine_settings_change_password", "mine_settings_change_password");
                    ProviderFactory.getAccountProvider().openAccountSecurity(false);
                }
                break;
            case R.id.setting_new_message_push:
                if(!ProviderFactory.getAccountProvider().isLogin()) {
                    ProviderFactory.getAccountProvider().gotoLogin(this);
                }else{
                    openNewMessagePush();
                }
                break;
            // Clearing the cache works whether or not a user is logged in.
            case R.id.setting_clear_cache:
                ProviderFactory.getStatisticsProvider().onEvent("I15_common_clear_app_cache", "I15_common_clear_app_cache");
                clearCache();
                break;
            case R.id.rl_suggestion_feedback_item:
                ProviderFactory.getStatisticsProvider().onEvent("feedback_count", "feedback_count");
                if(!ProviderFactory.getAccountProvider().isLogin()) {
                    ProviderFactory.getAccountProvider().gotoLogin(this);
                }else{
                    openFeedback();
                }
                break;
            case R.id.setting_about_layout:
                openAbout();
                break;
            case R.id.setting_login_out:
                ProviderFactory.getStatisticsProvider().onEvent("mine_settings_logout", "mine_settings_logout");
                handleLogout();
                break;
            default:
                break;
        }
    }

    /**
     * A running cloud-record download picks the dialog that warns the task will be cancelled;
     * otherwise a plain logout tip is shown, and both call logout only from the right button.
     */
    private void handleLogout(){
        // When the download provider is null, the plain tip dialog is used.
        if (ProviderFactory.getCloudRecordDownloadProvider()!=null&&
                ProviderFactory.getCloudRecordDownloadProvider().hasRunningTask()) {
            showLogoutDialog();
        }else{
            showLogoutTipDialog();
        }

    }

    private void openFeedback(){
        ProviderFactory.getStatisticsProvider().onEvent("feedback_count", "feedback_count");
        startActivity(new Intent(this,FeedbackActivity.class));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventEngine.getEventEngine(MessageConstants.messageTagKey).unregister(loginRefreshHandler);
        if(loginRefreshEngine!=null) {
            loginRefreshEngine.unregister(loginRefreshHandler);
        }

    }

 @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10086 with result 10087 re-reads the user, notifies listeners through the
        // refresh event, runs the version check again and updates the logout row.
        if(requestCode == 10086 && resultCode == 10087) {
            userInfo = ProviderFactory.getAccountProvider().getUserInfo();
            postLoginRefreshEvent();
            checkAppVersion();
            updateLogoutVisibility();
        }else if(resultCode == 10089) {
            setResult(10089);
            finish();
        }
    }


    private void openNewMessagePush(){
        Intent intent = new Intent(this,NewMessagePushActivity.class);
        startActivity(intent);
    }

    private void openAbout(){
        Intent intent = new Intent(this,CustomAboutUsActivity.class);
        // Started with request code 10088, so a 10089 result from the about screen also closes
        // this screen.
        startActivityForResultWithAnimation(intent, 10088);
    }

    private void initViews(){
        accountSecurityLayout = (RelativeLayout) findViewById(R.id.setting_account_and_security);
        newMessagePushLayout = (RelativeLayout) findViewById(R.id.setting_new_message_push);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.setting_clear_cache);
        totalCacheText = (TextView) findViewById(R.id.tv_total_cache);
        cacheProgress = (ProgressBar) findViewById(R.id.pb_total_cache);
        aboutLayout = (RelativeLayout) findViewById(R.id.setting_about_layout);
        logoutLayout = (LinearLayout) findViewById(R.id.ll_login_out);
        logoutText = (TextView)findViewById(R.id.setting_login_out);
        errorTip = (ImageView) findViewById(R.id.error_tip);
        newMessageErrorTip = (ImageView) findViewById(R.id.settting_new_message_error_tip);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.my_setting);
        titleBar.setOnTitleClickListener(this);

        feedbackLayout = (RelativeLayout)findViewById(R.id.rl_suggestion_feedback_item);
        // The feedback row starts hidden, although setListeners still attaches its click listener.
        feedbackLayout.setVisibility(View.GONE);

        // The logout row is visible only while a user is logged in.
        updateLogoutVisibility();
    }

    private void setListeners(){
        accountSecurityLayout.setOnClickListener(this);
        newMessagePushLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
    }

    /**
     * errorTip follows AppPrefs.shouldSuppressTip(); the message push dot follows
     * isPushSoundEnabled() while logged in and is hidden otherwise.
     */
    private void refreshRedDots(){
        boolean newerVersion = AppPrefs.shouldSuppressTip();
        errorTip.setVisibility(newerVersion ? View.VISIBLE: View.GONE);
        if(ProviderFactory.getAccountProvider().isLogin()) {
            boolean pushNewMsgSound = AppPrefs.isPushSoundEnabled();
            newMessageErrorTip.setVisibility(pushNewMsgSound ? View.VISIBLE: View.GONE);
        }else{
            newMessageErrorTip.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the latest app version; only a reply with what == 1 that carries an AppVersionInfo
     * is stored, and any other reply is ignored.
     */
    private void checkAppVersion(){
        BusinessFacade.getInstance().getAppVersion(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(msg.what== 1) {
                    if(msg.obj instanceof AppVersionInfo) {
                        AppVersionInfo versionInfo = (AppVersionInfo) msg.obj;
                        App.setAppVersion(versionInfo);
                        saveVersionInfo(versionInfo);
                    }
                }
            }
        });
    }

    /**
     * Checks the reply with VersionChecker, saves the result in AppPrefs, then refreshes errorTip
     * from AppPrefs.shouldSuppressTip().
     */
    private void saveVersionInfo(AppVersionInfo versionInfo){
        VersionChecker checker = new VersionChecker(versionInfo);
        boolean newerVersion = checker.hasNewerVersion();
        AppPrefs.setAppVersionUpdate(newerVersion);
        errorTip.setVisibility(AppPrefs.shouldSuppressTip()? View.VISIBLE: View.GONE);
    }

    @Override
    public void onCommonTitleClick(int index){
        switch (index){
            case CommonTitle.ID_LEFT:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * The left button has a null listener, so cancelling only closes the dialog and nothing is
     * cleared.
     */
    private void showLogoutDialog() {
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.download_manager_prepare_logout_cancel_running_task)
                .setLeftButton(R.string.common_cancel,null)
                .setRightButton(R.string.download_manager_quit, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean byConfirmButton) {
                        logout();
                    }
                })
                .build().show(getSupportFragmentManager(), null);
    }

    private void showLogoutTipDialog(){
        new LCAlertDialog.Builder(this)
                .setTitle(R.string.setting_logout_tip)
                .setLeftButton(R.string.common_cancel,null)
                .setRightButton(R.string.common_give_up, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean byConfirmButton) {
                        logout();
                    }
                })
                .build().show(getSupportFragmentManager(), null);
    }

    /**
     * A label of exactly "0.0MB" clears at once and shows a toast without asking; any other label
     * asks first and appends the current label to the message.
     */
    private void clearCache(){
        String clearCacheTxt = totalCacheText.getText().toString();
        if(clearCacheTxt.equals("0.0MB")){
            clearMemoryAndDiskCache();
            deleteCacheFiles();
            toast(R.string.clear_cache_null);
        }else{
            //清除缓存提示
            new LCAlertDialog.Builder(SettingActivity.this)
                    .setTitle(R.string.clear_cache_title)
                    .setMessage(getResources().getString(R.string.clear_cache_message)+clearCacheTxt)
                    .setLeftButton(R.string.clear_cache_cancel,null)
                    .setRightButton(R.string.clear_cache_confirm, new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int which, boolean byConfirmButton) {
                            // Exceptions from clearing are caught and dropped here, so the dialog
                            // closes without reporting anything.
                            try {
                                clearMemoryAndDiskCache();
                                deleteCacheFiles();
                            } catch (Exception e) {
                            }
                        }
                    }).build().show(getSupportFragmentManager(),null);
        }

    }

    /**
     * Runs in this order: record the statistic, clear the device cache, reset the exit count,
     * release the downloader, then ask the account provider to log out.
     */
    private void logout(){
        //退出登录除了已经显示的问题外，
        //用户下载的云录像的stop任务需要进行处理。

        ProviderFactory.getStatisticsProvider().onEvent("I11_common_login_out", "I11_common_login_out");
        ProviderFactory.getDeviceCacheManager().clear();
        clearPendingUpdate();
        //停止并释放下载器资源
        if(ProviderFactory.getCloudRecordDownloadProvider()!=null) {
            ProviderFactory.getCloudRecordDownloadProvider().release();
        }

        exitAccount();//退出登录
    }

    private void exitAccount(){
        // The progress dialog stays up until the logout reply arrives.
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getAccountProvider().logout(new CancelableBusinessHandler(){
            @Override
            public void handleMessage(Message msg) {
                // When the activity is already finishing, the reply is ignored: no event is posted
                // and the dialog is not dismissed here.
                if(!isFinishing()) {
                    dissmissProgressDialog();
                    // The LogoutEvent carries an empty string and goes to the EventBus default bus
                    // before this screen finishes.
                    EventBus.getDefault().post(new LogoutEvent(""));
                    finish();
                }
            }
        });
    }

    /**
     * Resets the exit count only when the version tip is suppressed.
     */
    private void clearPendingUpdate(){
        boolean tipSuppressed = AppPrefs.isTipSuppressed();
        if(tipSuppressed) {
            AppPrefs.resetExitCount();
        }
    }

    /**
     * Recursively deletes the app provider's and device-add provider's cache paths; the size label
     * is not changed here.
     */
    private void deleteCacheFiles()
    {
        //清除app的缓存
        String cachePath = ProviderFactory.getAPPProvider().getCachePath();
        File cacheFile = new File(cachePath);
        CommonUtils.deleteRecursively(cacheFile);
        String dataCachePath = ProviderFactory.getDeviceAddCustomProvider().getCachePath();
        File dataCahceFile = new File(dataCachePath);
        CommonUtils.deleteRecursively(dataCahceFile);
    }

    /**
     * Clears the image loader's memory and disk caches; an exception is printed and leaves
     * cacheSize and the label unchanged.
     */
    private void clearMemoryAndDiskCache()
    {
        try
        {//清除内存和磁盘缓存
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();

            // Resetting here makes the label read "0.0MB" after a clear, because loadCacheSize is
            // not run again.
            cacheSize = 0;
            totalCacheText.setText(cacheSize+"MB");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to event_login_mine_refresh by re-reading the current user and toggling the
     * logout row; other events from either engine are ignored.
     */
    private EventHandler loginRefreshHandler = new EventHandler() {
        @Override
        public void handleEventOnUiThread(Event event) {
            if(event.getEventId() == R.id.event_login_mine_refresh){
                userInfo = getCurrentUser();
                updateLogoutVisibility();
            }
        }
    };
    /**
     * Posts on loginRefreshEngine, so it must run after onCreate assigns that engine; this
     * screen's own handler also receives the event.
     */
    private void postLoginRefreshEvent() {
        Event event = Event.obtain(R.id.event_login_mine_refresh);
        loginRefreshEngine.post(event);
    }

    /**
     * Reads the login state on each call instead of relying on userInfo.
     */
    public void updateLogoutVisibility() {
        logoutLayout.setVisibility(ProviderFactory.getAccountProvider().isLogin()? View.VISIBLE: View.GONE);
    }
}
