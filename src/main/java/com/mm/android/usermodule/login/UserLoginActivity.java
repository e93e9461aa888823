/*
 * Runs the login screen: username and password fields drive the login button, and a submitted
 * login goes to the account provider with the device's coarse location when that permission is
 * already granted. A visible progress bar marks a request in flight, and while it shows, every
 * click is ignored. On success, cloud mode goes straight to the main page; the other mode posts a
 * login event and checks for an app update, which can show an optional or a forced update dialog
 * before the activity finishes. Third-party sign-in codes arrive as EventBus events and are
 * exchanged for a token, which then goes through the same login path. An optional history of saved
 * accounts is kept as JSON in preferences. A broadcast can show the server-URL field, and a hidden
 * sequence of fast taps on the logo toggles logging and can mail the newest log file.
 */
package com.mm.android.usermodule.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.error.ErrorHelper;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.common.AppVersionEvent;
import com.mm.android.mobilecommon.eventbus.event.common.LoginEvent;
import com.mm.android.mobilecommon.eventbus.event.common.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.common.StringEvent;
import com.mm.android.mobilecommon.eventbus.event.common.TokenEvent;
import com.mm.android.mobilecommon.eventbus.event.common.UserInfoEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ActivityIntentHelper;
import com.mm.android.mobilecommon.utils.AesHelper;
import com.mm.android.mobilecommon.utils.LocationHelper;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.register.UserVerificationActivity;
import com.mm.android.usermodule.service.LogService;
import com.mm.android.usermodule.verification.VerificationUtils;
import com.mm.android.usermodule.verification.mail.MailConfig;
import com.mm.android.usermodule.verification.mail.MailSender;
import com.mm.android.usermodule.widget.LoginNoticeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户登录类
 * 
 */
@Route(path = "/UserModule/activity/UserLoginActivity")
public class UserLoginActivity extends BaseFragmentActivity {

    // 历史账号列表
    private Gson gson;
    /**
     * Stays null until initAccountSpinner runs, and onReceive tests for that null to avoid
     * building the spinner twice. The adapter is built on this same list, so the delete listener
     * and saveAccount change what the dropdown shows.
     */
    private List<LoginAccountInfo> savedAccounts;
    public static final String className = UserLoginActivity.class
            .getSimpleName();
    /**
     * Its text is what doLogin sends. initUserName, initTestScript, the history spinner and
     * onActivityResult can fill it before a login.
     */
    private ClearEditText usernameEditText;// 账号
    /**
     * Hidden unless the "IsIpVisable" preference or broadcast turns it on. Each edit to it is
     * pushed to the provider as the API address.
     */
    private ClearEditText urlEditText;// ip

    /**
     * Created in onResume, so it is still null before the first resume. The log dialog and
     * sendLogEmail check for null before they start or stop the service.
     */
    private Intent logServiceIntent;

    // 多账号选择
    private AccountHistoryAdapter accountAdapter;// spinner适配器
    private CustomSpinner accountSpinner;// 多账号选择框
    /**
     * Starts true so the first selection callback after the adapter is attached is swallowed.
     * Without this, that callback would overwrite the username that initUserName restored with the
     * first saved account.
     */
    private boolean ignoreSpinnerSelect = true;// 是否忽略spinner选中项回调

    /**
     * Limited to 32 characters by bindListeners. Each failed-credential path in showLoginError
     * clears it.
     */
    private ClearPasswordEditText passwordEditText;// 密码框

    private TextView registerText;// 注册
    private TextView forgetPasswordText;// 忘记密码
    private ImageView thirdLoginButton;// 第三方登录按钮
    private LinearLayout loginButtonLayout;// 登录按钮
    private ProgressBar progressBar;// 登录进度
    /**
     * Shown by showLoginError. Hidden again when a new error is handled, when verification
     * returns, or when a third-party code arrives.
     */
    private TextView errorTipText;// 登录错误

    private LinearLayout thirdLoginLayout;// 第三方登录图标

    /**
     * Blocks weixinLogin from starting a second authorization. It is set only when authorize
     * returns 0, and cleared by onResume and by the arrival of a WeChat code.
     */
    private boolean thirdLoginInProgress; // 是否正在请求第三方登录
    /**
     * Written in requestLogin before the request is sent and read in onLoginSuccess. Only password
     * logins (true) are added to the account history; token logins from third parties pass false.
     */
    private boolean lastLoginManual; // 最近一次登录是否为账号密码登录
    /**
     * Created during field initialization on the main thread, so messages sent from the background
     * mail thread run their toast on the UI thread. what=1 means there is no log to send or no
     * mail credentials.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    toast(R.string.no_open_log);
                    break;

                default:
                    break;
            }
        }
    };

    /*
     * app_icon 连续点击4次以上 start 或 send_log_email
     */
    private int mNumber = 0;// app_icon 连续点击4次以上 start 或 send_log_email
    private ImageView backButton;
    private ImageView mAppIcon;
    private LinearLayout progree_layout;
    /**
     * True when the provider reports app type 1. It decides whether the third-party button uses
     * Facebook or WeChat, whether the back button shows, and which route runs after a successful
     * login.
     */
    private boolean isCloudMode;
    /**
     * When true, the history spinner exists and gson is set, because both setters (onCreate and
     * onReceive) run initAccountSpinner first or have already run it. saveAccount depends on this.
     */
    private boolean rememberAccounts;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The progress bar is visible only between showLoading(true) and showLoading(false).
            // Every tap, including back and the logo, is dropped while a request is in flight.
            if (progressBar.getVisibility() == View.VISIBLE) {
                return;
            }

            int id = view.getId();
            if (id == R.id.login_login) {// 登录
                doLogin();

            } else if (id == R.id.login_register) {// 注册
                goToRegister();

            } else if (id == R.id.login_forget) {// 忘记密码
                goToForgetPassword();

            } else if (id == R.id.third_login_btn) {// 第三方登录(微信或facebook)
                if (isCloudMode) {
                    facebookLogin();
                } else {
                    weixinLogin();
                }

            } else if (id == R.id.title_back) {// 返回
                onBackPressed();

            } else if (id == R.id.app_icon) {
                onLogoTapped();
            }
        }
    };

    /**
     * URL edits are stored at once so the next request uses them. Username and password edits
     * recompute whether the login button is enabled.
     */
    private ClearEditText.TextChangeListener textChangeListener = new ClearEditText.TextChangeListener() {
        @Override
        public void beforeTextChanged(EditText v, CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void onTextChanged(EditText v, CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(EditText v, Editable editable) {
            int id = v.getId();
            if (id == R.id.login_url) {
                saveServerUrl();

            } else if (id == R.id.login_username) {
                updateLoginButton();

            } else if (id == R.id.login_password) {
                updateLoginButton();
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's Go or Done key logs in only when the button is enabled, which means
            // both fields are non-empty. If the input method manager reports inactive, false is
            // returned and no login starts.
            if (loginButtonLayout.isEnabled()) {
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                        doLogin();
                        return true;
                    }
                }
            }
            return false;
        }
    };
    private PermissionHelper permissionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_login_activity);
        // App type 1 is cloud mode. Its production addresses are installed here, before the views
        // are set up, so restoreServerUrl shows them in the URL field.
        this.isCloudMode = (ProviderFactory.getAPPProvider().getAppType() == 1);

        if (this.isCloudMode) {
            ProviderFactory.getAPPProvider().setApiAddresses(
                    ProviderFactory.getAPPProvider().getProduceUrl(),
                    ProviderFactory.getAPPProvider().getProduceLogUrl());
        }

        // 检查是否开启了历史记录
        this.rememberAccounts = ProviderFactory.getAPPProvider().isAccountHistoryEnabled();

        // bindViews must come first because the next two calls use the fields it fills. The
        // spinner is built last, after initHelpers has restored the username.
        bindViews();
        initViews();
        initHelpers();

        // Without history, savedAccounts stays null and the spinner stays in its layout state,
        // unless the IP-visibility broadcast later turns history on.
        if (this.rememberAccounts) {
            initAccountSpinner();
        }
    }

    private void bindViews() {
        this.urlEditText = (ClearEditText) this.findViewById(R.id.login_url);
        this.usernameEditText = (ClearEditText) this
                .findViewById(R.id.login_username);
        this.passwordEditText = (ClearPasswordEditText) this
                .findViewById(R.id.login_password);
        this.registerText = (TextView) this.findViewById(R.id.login_register);
        this.forgetPasswordText = (TextView) this
                .findViewById(R.id.login_forget);
        this.thirdLoginButton = (ImageView) this
                .findViewById(R.id.third_login_btn);
        this.thirdLoginLayout = (LinearLayout) this
                .findViewById(R.id.third_login_layout);
        this.loginButtonLayout = (LinearLayout) this
                .findViewById(R.id.login_login);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
        this.errorTipText = (TextView) this.findViewById(R.id.login_error_tip);
        this.backButton = (ImageView) this.findViewById(R.id.title_back);
        this.mAppIcon = (ImageView) this.findViewById(R.id.app_icon);
        this.progree_layout = (LinearLayout) this
                .findViewById(R.id.progree_layout);
    }

    private void initViews() {
        setupBackButton();
        bindListeners();
        // A LinearLayout takes no enabled state from its layout: the button starts as the empty
        // fields leave it, and the text watcher keeps it in step from here.
        updateLoginButton();

        boolean isWeixinShow = false;
        // Two provider switches must both be on: the function control gate and the configuration's
        // support flag. Otherwise the third-party icon row is removed from the layout.
        if (ProviderFactory.getFuncControlProvider().isThirdLoginEnabled()) {
            isWeixinShow = ProviderFactory.getFunctionConfigProvider().isThirdLoginSupported();
        }
        this.thirdLoginLayout.setVisibility(isWeixinShow ? View.VISIBLE
                : View.GONE);
    }

    private void setupBackButton() {
        // In cloud mode the back icon is hidden but still takes up space. It gets no listener
        // there, so it cannot trigger onBackPressed.
        if (this.isCloudMode) {
            this.backButton.setVisibility(View.INVISIBLE);
        } else {
            this.backButton.setOnClickListener(this.clickListener);
        }
    }

    private void bindListeners() {
        // Copying is turned off on both credential fields, which are ClearEditText widgets.
        this.usernameEditText.setCopyAble(false);
        this.passwordEditText.setCopyAble(false);
        // Both fields get the same filter built on the CJK unified-ideograph range; the password
        // also gets a 32-character length cap.
        this.usernameEditText.setFilters(new InputFilter[] { new RegexInputFilter(
                "[\\u4e00-\\u9fa5]") });
        this.passwordEditText.setOnEditorActionListener(this.editorActionListener);// 登录密码输入框
        // 回车按键回调
        this.passwordEditText.setFilters(new InputFilter[] {
                new RegexInputFilter("[\\u4e00-\\u9fa5]"),
                new InputFilter.LengthFilter(32) });
        this.loginButtonLayout.setOnClickListener(this.clickListener);
        this.registerText.setOnClickListener(this.clickListener);
        this.forgetPasswordText.setOnClickListener(this.clickListener);
        this.thirdLoginButton.setOnClickListener(this.clickListener);
        this.urlEditText.setTextChangeListener(this.textChangeListener);
        this.usernameEditText.setTextChangeListener(this.textChangeListener);
        this.passwordEditText.setTextChangeListener(this.textChangeListener);
        // The loading overlay shares the click listener, but its id matches no branch. Taps on it
        // fall through, and the progress-bar check already ends every click while loading.
        this.progree_layout.setOnClickListener(this.clickListener);
        this.mAppIcon.setOnClickListener(this.clickListener);
    }

    private void initHelpers() {
        this.permissionChecker = new PermissionHelper(this);
        restoreServerUrl();
        initUserName();
        // Runs last because it may call doLogin at once, which needs permissionChecker, created at
        // the top of this method.
        initTestScript();
    }

    /**
     * Loads the saved accounts from the "temp_accounts_data" JSON preference, or starts an empty
     * list when nothing is stored. It then shows the spinner and wires selection, delete and
     * long-press. gson is created only here, and saveAccount uses it later.
     */
    private void initAccountSpinner() {
        gson = new Gson();
        String tempAccounts = PreferenceHelper.getInstance(this).getString(
                "temp_accounts_data");
        if (TextUtils.isEmpty(tempAccounts)) {
            this.savedAccounts = new ArrayList();
        } else {
            this.savedAccounts = gson.fromJson(tempAccounts,
                    new TypeToken<List<LoginAccountInfo>>() {
                    }.getType());
        }

        this.accountAdapter = new AccountHistoryAdapter(this.savedAccounts,
                this);

        this.accountSpinner = (CustomSpinner) findViewById(R.id.spinner);
        this.accountSpinner.setVisibility(View.VISIBLE);
        this.accountSpinner.setAdapter(this.accountAdapter);

        this.accountSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        if (ignoreSpinnerSelect) {
                            ignoreSpinnerSelect = false;
                            return;
                        }

                        // Uses the position as an index into savedAccounts. This works because the
                        // adapter was built on the same list, so both keep the same order.
                        LoginAccountInfo info = savedAccounts
                                .get(position);
                        usernameEditText.setText(info.userName);
                        passwordEditText.setText(info.password);
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        this.accountAdapter
                .setListener(new AccountHistoryAdapter.OnAccountDeleteListener() {
                    @Override
                    public void onDelete(LoginAccountInfo account, int posiiton) {
                        // Only the in-memory list shrinks. The stored JSON keeps the deleted
                        // account until the next successful password login, when saveAccount
                        // writes the list back.
                        savedAccounts.remove(account);
                        accountAdapter.notifyDataSetChanged();
                    }
                });

        // A long press on the username opens the history dropdown when it has entries. It returns
        // true either way, so the field's default long-press handling never runs.
        this.usernameEditText.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (!savedAccounts.isEmpty()) {
                    accountSpinner.performClick();
                }

                return true;
            }
        });
    }

    /**
     * Called from onCreate and again on every resume, so a visibility change stored by onReceive
     * takes effect. When visible, the field is refilled with the provider's current API address.
     */
    private void restoreServerUrl() {
        boolean showUrlAndHistory = PreferenceHelper.getInstance(this)
                .getBoolean("IsIpVisable");

        if (showUrlAndHistory) {
            this.urlEditText.setVisibility(View.VISIBLE);
            String apiAddress = ProviderFactory.getAPPProvider()
                    .getApiAddress();
            this.urlEditText.setText(apiAddress);
            saveServerUrl();

        } else {
            this.urlEditText.setVisibility(View.GONE);
        }
    }

    private void initUserName() {
        String username = ProviderFactory.getAccountProvider().getUsername();
        Logger2.log("login_debug",
                "in UserLoginActivity.initUserName, username:" + username);
        // Names starting with "token/" come from thirdPartyLogin, and "weixin/" names are also
        // skipped. Only plain account names are put back into the field.
        if (username != null && !username.contains("weixin/")
                && !username.contains("token/")) {
            this.usernameEditText.setText(username);
        }
    }

    private void initTestScript() {
        // Used for scripted runs. If any of the three extras is present, all three fields are set
        // (a missing one gives null), the host is stored, and a login starts straight away during
        // onCreate.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("test_account") != null
                    || getIntent().getExtras().get("test_password") != null
                    || getIntent().getExtras().get("test_host") != null) {
                String username = (String) getIntent().getExtras().get(
                        "test_account");
                String password = (String) getIntent().getExtras().get(
                        "test_password");
                String host = (String) getIntent().getExtras().get("test_host");
                Logger2.log("login_debug",
                        "in UserLoginActivity.initScript, username:"
                                + username);
                this.passwordEditText.setText(password);
                this.usernameEditText.setText(username);
                this.urlEditText.setText(host);
                saveServerUrl();
                doLogin();
            }
        }
    }

    private void saveServerUrl() {
        String serverUrl = this.urlEditText.getText().toString().trim();
        // Empty or whitespace-only text is ignored, so clearing the field keeps the previous
        // address.
        if (!TextUtils.isEmpty(serverUrl)) {
            ProviderFactory.getAPPProvider().setApiAddress(serverUrl);
        }
    }

    private void updateLoginButton() {
        this.loginButtonLayout.setEnabled(isInputValid());
    }

    private boolean isInputValid() {
        // Checks only that the fields are non-empty; text made only of spaces counts as present.
        if (TextUtils.isEmpty(this.usernameEditText.getText().toString())) {
            return false;
        } else if (TextUtils.isEmpty(this.passwordEditText.getText()
                .toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hiding the loader enables the button no matter what the fields hold. That is why each caller
     * of showLoading(false) then calls updateLoginButton.
     */
    private void showLoading(boolean loading) {
        this.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        this.loginButtonLayout.setEnabled(!loading);
        this.progree_layout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * The username is sent untrimmed here, but saveAccount trims it before storing.
     */
    private void doLogin() {
        String username = this.usernameEditText.getText().toString();
        String password = this.passwordEditText.getText().toString();
        showLoading(true);
        loginWithCredentials(username, password, true);
    }

    private void showLoginError(String errorDescription) {
        // The error description is read as a count of failed attempts; null or non-numeric text
        // falls back to 0. For example, "1" gives the wrong-credentials message, "3" the hint to
        // use forgotten-password, and "5" or more the account-locked message. Each branch clears
        // the password.
        int errCount = 0;

        this.errorTipText.setVisibility(View.VISIBLE);
        try {
            errCount = Integer.valueOf(errorDescription).intValue();
        } catch (Exception e) {
            errCount = 0;
        }

        String errorTip = null;
        if (errCount < 2) {
            errorTip = getString(R.string.user_pwd_login_incorrect_username_or_password);
            this.passwordEditText.setText("");
        } else if (errCount >= 2 && errCount < 5) {
            errorTip = getString(R.string.user_pwd_login_get_password_by_forget_pwd_when_login_failed);
            this.passwordEditText.setText("");
        } else {
            errorTip = getString(R.string.user_pwd_login_account_locked);
            this.passwordEditText.setText("");
        }

        this.errorTipText.setText(errorTip);
    }

    private void goToRegister() {
        // The mode-dependent flag is combined by VerificationUtils with 0 for register (1 for
        // forgotten password). Request code 1 makes a successful result return to
        // onActivityResult, which fills the fields and logs in.
        int flag = this.isCloudMode ? 1073741824 : 0;
        UserVerificationActivity
                .start(this, VerificationUtils.addValues(flag, 0), 1);
    }

    private void goToForgetPassword() {
        int flag = this.isCloudMode ? 1073741824 : 0;
        UserVerificationActivity
                .start(this, VerificationUtils.addValues(flag, 1), 1);
    }

    private void weixinLogin() {
        if (!this.thirdLoginInProgress) {
            // A return of 0 means authorization started, and the in-progress flag blocks repeats
            // until a code or a resume. 22003 and 22002 show the low-version and not-installed
            // toasts. Any other code is ignored and leaves the flag false, so the user can tap
            // again.
            int errCode = ProviderFactory.getAccountCustomProvider().authorize(this,
                    "");
            if (errCode == 0) {
                this.thirdLoginInProgress = true;
            } else if (errCode == 22003) {
                toast(R.string.user_third_login_weixin_low_version);
            } else if (errCode == 22002) {
                toast(R.string.user_third_login_weixin_not_installed);
            }
        }
    }

    private void facebookLogin() {
        // The return code is not checked, and the in-progress flag is not set, so repeated taps
        // each start an authorization.
        ProviderFactory.getAccountCustomProvider().authorize(this,
                "facebook_login");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here means a WeChat authorization that returned without sending a code
        // does not block later attempts.
        this.thirdLoginInProgress = false;
        restoreServerUrl();
        logServiceIntent = new Intent(this, LogService.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the launch extras ask for the main page or carry a target, back opens the main
        // activity and finishes instead of just popping this screen.
        Bundle bundle = getIntent().getExtras();
        if (ActivityIntentHelper.needOpenMain(bundle)
                || ActivityIntentHelper.hasTargetExtras(bundle)) {
            ARouter.getInstance()
                    .build("/app/activity/MainActivity").navigation();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void onLogoTapped() {
        // The logo gesture does nothing in app type 0 when the host starts with the given prefix,
        // or in app type 1 before the server configuration is set.
        if (ProviderFactory.getAPPProvider().getAppType() == 0) {
            String apiAddress = ProviderFactory.getAPPProvider()
                    .getHost();
            if (apiAddress.startsWith("www.example.")) {
                return;
            }
        }
        if (ProviderFactory.getAPPProvider().getAppType() == 1
                && !ProviderFactory.getServerConfigProvider().isServerConfigured()) {
            return;
        }
        // Two separate flags are involved. "logEnable" in the Easy4ip preferences controls console
        // and file logging. "is_opening_log" in PreferenceHelper records whether LogService was
        // started. Both are read before the tap is counted.
        boolean loggerIsStart = isLogEnabled();
        final boolean is_opening_log = PreferenceHelper
                .getInstance(this).getBoolean("is_opening_log", false);
        if (UiUtils.isFastClick()) {
            this.mNumber += 1;
            if (this.mNumber >= 4) {
                // The fourth tap flips logEnable at once. The dialog that follows only controls
                // the service, using the is_opening_log value read before the dialog opened.
                boolean enable = !loggerIsStart;
                // 控制Log.xx的输出
                Logger2.setEnabled(enable);// 控制台
                setLogEnabled(enable);// 控制输出到文件
                this.mNumber = 0;
                toast(enable ? "Log opened" : "Log closed");
                // 开启或关闭日志
                LCAlertDialog.Builder builder = new LCAlertDialog.Builder(
                        this.mContext);
                builder.setTitle(R.string.common_hint)
                        .setMessage(R.string.open_log_or_send_emael)
                        .setPositiveButton(is_opening_log ? R.string.close_log
                                : R.string.open_log,
                                new LCAlertDialog.ButtonClickListener() {
                                    public void onClick(LCAlertDialog dialog,
                                            int which, boolean flag) {
                                        dialog.dismiss();
                                        Logger2.log("36851",
                                                is_opening_log ? "LogService start"
                                                        : "LogService not start");
                                        // The positive button starts LogService when it was
                                        // recorded as off, and stops it otherwise. The stored flag
                                        // is updated either way, even when the intent is still
                                        // null.
                                        if (!is_opening_log) {
                                            if (UserLoginActivity.this.logServiceIntent != null) {
                                                startService(UserLoginActivity.this.logServiceIntent);
                                            }
                                            setLogOpening(true);
                                        } else {
                                            if (UserLoginActivity.this.logServiceIntent != null) {
                                                stopService(UserLoginActivity.this.logServiceIntent);
                                            }
                                            setLogOpening(false);
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.send_email,
                                new LCAlertDialog.ButtonClickListener() {
                                    public void onClick(LCAlertDialog dialog,
                                            int which, boolean flag) {
                                        sendLogEmail();
                                        dialog.dismiss();

                                    }
                                });
                LCAlertDialog confirmDialog = builder.create();
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.show(
                        ((FragmentActivity) this.mContext)
                                .getSupportFragmentManager(),
                        null);
            }
        } else {
            this.mNumber = 0;
        }
    }

    /**
     * All the work runs on a new thread so the mail transfer stays off the UI thread. Outcomes
     * reach the user as toasts or through messageHandler.
     */
    private void sendLogEmail() {
        Log.i("36851", "开始发邮件");

        new Thread(new Runnable() {
            public void run() {
                MailConfig config = new MailConfig();
                config.setHost("smtp.163.com");
                config.setPort("25");
                config.setValidate(true);
                String from_ = "FPtXbMB7443GDmL6i3vQ/SvreqYyrWpvCQpDHv5dAnc=";
                // The sender account and password are decrypted from embedded values here. If
                // either result is empty, the handler shows the no-log toast and nothing is sent.
                from_ = AesHelper.decrypt(from_, "<ENCRYPTION_KEY>");
                String pwd_ = "NhkjQw1SHULur1AJZFQ33g==";
                pwd_ = AesHelper.decrypt(pwd_, "<ENCRYPTION_KEY>");
                if (TextUtils.isEmpty(from_) || TextUtils.isEmpty(pwd_)) {
                    messageHandler.sendEmptyMessage(1);
                    return;
                }
                config.setUserName(from_);
                config.setPassword(pwd_);
                config.setFromAddress(from_);
                // The mail is sent to the same account it comes from.
                config.setToAddress(from_);
                config.setSubject("Android_AppLog");

                // Logs are read from a fixed folder under the external storage root.
                String filePath = Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + "Easy4ipTest"
                        + File.separator
                        + "ConsoleLog" + File.separator;

                String logPath = "";
                File[] logFiles = new File(filePath).listFiles();
                // listFiles returns null for a missing or unreadable folder, which is counted as
                // zero files and takes the no-log branch.
                int logLen = logFiles == null ? 0 : logFiles.length;

                if (logLen != 0) {

                    // Takes the last entry of the array listFiles returned. If that entry is a
                    // directory, logPath stays empty and the mail is still sent with an empty
                    // attachment path.
                    File logFile = logFiles[(logLen - 1)];
                    if (logFile.isFile()) {
                        logPath = logFile.getPath();
                    }
                    config.setAttachment(logPath);
                    MailSender sender = new MailSender();
                    boolean isSendSuccess = sender
                            .sendMail(config);

                    if (isSendSuccess) {
                        Log.i("36851", "发送成功");

                        toast(R.string.send_email_success);
                        // After a successful send, logging is recorded as off, LogService is
                        // stopped, and the files in the log folder are removed.
                        setLogOpening(false);
                        if (UserLoginActivity.this.logServiceIntent != null) {
                            stopService(UserLoginActivity.this.logServiceIntent);
                        }
                        File logFile2 = new File(filePath);
                        deleteFileRecursively(logFile2);
                    } else {
                        Log.i("36851", "发送失败");

                        toast(R.string.send_email_failed);
                    }

                } else {
                    // An empty or missing log folder shows the no-log toast through the
                    // main-thread handler.
                    messageHandler.obtainMessage();
                    messageHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Walks the tree depth-first and deletes only plain files. Directories, including the root
     * passed in, are left in place, and null input does nothing.
     */
    private void deleteFileRecursively(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteFileRecursively(child);
                    }
                }
            } else if (file.exists()) {
                file.delete();
            }
        }
    }

    private void setLogOpening(boolean isStart) {
        PreferenceHelper.getInstance(this).putBoolean(
                "is_opening_log", isStart);
    }

    /**
     * Reads from the separate "Easy4ip" preferences file, not PreferenceHelper. Defaults to false
     * when the key is absent.
     */
    private boolean isLogEnabled() {
        boolean loggerIsStart = false;
        SharedPreferences easyPrefense = getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
        if (easyPrefense != null) {
            loggerIsStart = easyPrefense.getBoolean("logEnable", false);
        }
        return loggerIsStart;
    }

    public void setLogEnabled(boolean enable) {
        SharedPreferences easyPrefense = getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
        if (easyPrefense != null) {
            SharedPreferences.Editor easyEditor = easyPrefense.edit();
            easyEditor.putBoolean("logEnable", enable);
            // apply writes to disk in the background. The new value can be read at once from the
            // same SharedPreferences.
            easyEditor.apply();
        }
    }

    /**
     * A successful result for request code 1 comes from the register or forgotten-password flow
     * and carries the account and its plain password, which are filled in and logged in at once.
     * Every other result, including a cancelled code 1, goes to the third-party account provider,
     * whose SDKs expect their own results here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.errorTipText.setVisibility(View.INVISIBLE);
            UniAccountUniversalInfo info = (UniAccountUniversalInfo) data
                    .getExtras()
                    .getSerializable("USER_VERIFICATION_PARAMETER");
            this.usernameEditText.setText(info.getAccount());
            this.passwordEditText.setText(info.getOriginalPassword());
            doLogin();
        } else {
            ProviderFactory.getAccountCustomProvider().onActivityResult(requestCode,
                    resultCode, data);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(MessageEvent event) {
        this.thirdLoginInProgress = false;
        String code = event.getCode();
        if (!TextUtils.isEmpty(code)) {
            this.errorTipText.setVisibility(View.INVISIBLE);
            thirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType.Weixin,
                    code);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(TokenEvent event) {
        // Events whose token is "facebook_unbind" are skipped entirely. All others clear the flag
        // and log in with a non-empty code.
        if (!"facebook_unbind".equals(event.getToken())) {
            this.thirdLoginInProgress = false;
            String code = event.getCode();
            if (!TextUtils.isEmpty(code)) {
                this.errorTipText.setVisibility(View.INVISIBLE);
                thirdPartyLogin(
                        UniAccountUniversalInfo.ThirdAccountType.Facebook, code);
            }
        }
    }

    /**
     * Two steps: the auth code is first exchanged for a login token, and the token then goes
     * through loginWithCredentials as the password, with the name prefixed "token/" and
     * manualLogin false. The loader stays on across both steps. A failure hides it and shows the
     * mapped error text.
     */
    private void thirdPartyLogin(
            UniAccountUniversalInfo.ThirdAccountType accountType, String accessToken) {
        showLoading(true);

        ProviderFactory.getAccountProvider()
                .loginThirdParty(accountType, accessToken,
                        new BusinessHandler() {
                            public void handleBusiness(Message message) {
                                // Responses that arrive after the activity has started finishing
                                // are dropped, so no UI is touched.
                                if (!isFinishing()) {
                                    if (message.what == 1) {
                                        UniLoginInfo info = (UniLoginInfo) message.obj;
                                        loginWithCredentials(
                                                "token/" + info.getUsername(),
                                                info.getToken(), false);
                                    } else {
                                        showLoading(false);
                                        updateLoginButton();
                                        if ((message.obj instanceof BusinessException)) {
                                            BusinessException businessException = (BusinessException) message.obj;
                                            String errInfo = ErrorHelper.getErrorMessage(businessException, UserLoginActivity.this);
                                            UserLoginActivity.this.toast(errInfo);
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * The location permission is only checked here, never requested. Without it the request goes
     * out with 0.0 for both coordinates.
     */
    private void loginWithCredentials(String username, String password,
            boolean manualLogin) {
        ScreenUtils.hideSoftInput(this);
        boolean gotPermission = this.permissionChecker
                .hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        requestLogin(gotPermission, username, password, manualLogin);
    }

    private void requestLogin(boolean gotPermission, String username,
            String password, boolean manualLogin) {
        double latitude = 0.0D;
        double longitude = 0.0D;
        if (gotPermission) {
            // Index 0 of the returned array is used as latitude and index 1 as longitude.
            double[] coordinates = LocationHelper.getLocation(this);
            latitude = coordinates[0];
            longitude = coordinates[1];
        }

        this.lastLoginManual = manualLogin;
        // This call sends the login itself: what=1 carries the UniUserInfo for onLoginSuccess.
        // Failures re-enable the form, and only BusinessException payloads are reported.
        ProviderFactory.getAccountProvider().updateAccountLocation(username, password, latitude,
                longitude, manualLogin, new BusinessHandler() {
                    public void handleBusiness(Message message) {
                        if (!isFinishing()) {
                            if (message.what == 1) {
                                onLoginSuccess((UniUserInfo) message.obj);
                            } else {
                                showLoading(false);
                                updateLoginButton();
                                if ((message.obj instanceof BusinessException)) {
                                    handleLoginError((BusinessException) message.obj);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The push configuration is refreshed first. In cloud mode the loader is hidden and the main
     * page opens. Otherwise a login event is posted, the login time is stored, and the loader
     * stays up until the version check answers.
     */
    private void onLoginSuccess(UniUserInfo userInfo) {
        resetSession();

        if (this.isCloudMode) {
            showLoading(false);
            updateLoginButton();
            goToMainPage(userInfo);
        } else {
            EventBus.getDefault().post(
                    new LoginEvent(userInfo.getPhone(), String
                            .valueOf(userInfo.getUserId())));
            ProviderFactory.getMessageProvider().setLoginTime(System.currentTimeMillis());// 设置当前登录时间.
            checkAppUpdate();
        }

        if (this.rememberAccounts && this.lastLoginManual) {
            saveAccount();
        }
    }

    /**
     * The username is trimmed but the password is not. An existing name has its password replaced
     * in place and keeps its position; a new name is appended. For example, [a:1] with a:2 becomes
     * [a:2], and then b:3 makes [a:2, b:3]. The list is then written back as JSON under the key
     * initAccountSpinner reads.
     */
    private void saveAccount() {
        String userName = this.usernameEditText.getText().toString().trim();
        String password = this.passwordEditText.getText().toString();

        LoginAccountInfo addAccount = new LoginAccountInfo();
        addAccount.userName = userName;
        addAccount.password = password;

        boolean isNewUser = true;
        for (LoginAccountInfo account : this.savedAccounts) {
            if (account.userName.equals(addAccount.userName)) {
                account.password = addAccount.password;
                isNewUser = false;
                break;
            }
        }

        if (isNewUser) {
            this.savedAccounts.add(addAccount);
        }
        PreferenceHelper.getInstance(this).putString(
                "temp_accounts_data", gson.toJson(this.savedAccounts));
    }

    private void resetSession() {
        ProviderFactory.getPushConfigProvider().updatePushConfig();
    }

    /**
     * The server configuration is initialized before leaving. Target extras are forwarded to the
     * main activity, a plain main request opens it without extras, and otherwise it simply
     * finishes. Result 10087 tells a caller the login completed.
     */
    private void enterMainAndFinish() {
        ProviderFactory.getAPPProvider()
                .initServerConfig();

        Bundle bundle = getIntent().getExtras();
        if (ActivityIntentHelper.hasTargetExtras(bundle)) {
            ARouter.getInstance()
                    .build("/app/activity/MainActivity").with(bundle).navigation();
        } else if(ActivityIntentHelper.needOpenMain(bundle)){
            ARouter.getInstance()
                    .build("/app/activity/MainActivity").navigation();
        }
        UserInfoEvent userInfo = new UserInfoEvent("");
        EventBus.getDefault().post(userInfo);

        setResult(10087);
        finish();
    }

    /**
     * isFirstLogin is true only while the "first_login" preference is unset, and that first call
     * sets it. The activity finishes only in onArrival. If the route is lost or interrupted, the
     * login screen stays open with its loader already hidden.
     */
    private void goToMainPage(UniUserInfo userInfo) {
        boolean isFirst = true;
        boolean hasLogin = PreferenceHelper.getInstance(this)
                .getBoolean("first_login");

        if (hasLogin) {
            isFirst = false;
        } else {
            PreferenceHelper.getInstance(this).putBoolean(
                    "first_login", true);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstLogin", isFirst);
        bundle.putString("serviceAddressInfo", userInfo.getEntryUrl());
        ARouter.getInstance()
                .build("/app/activity/MainActivity")
                .greenChannel()
                .with(bundle)
                .navigation(this, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {

                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        finish();
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
    }

    private void handleLoginError(BusinessException exception) {
        this.errorTipText.setVisibility(View.INVISIBLE);
        // 22001 means wrong credentials: its description carries the attempt count that
        // showLoginError reads. 2026 opens the login notice dialog. Any other code is shown as the
        // ErrorHelper message.
        if (exception.errorCode == 22001) {
            showLoginError(exception.errorDescription);

        } else if (exception.errorCode == 2026) {
            LoginNoticeDialog.show(this, "Login");

        } else {
            String errInfo = ErrorHelper.getErrorMessage(exception, this);
            toast(errInfo);
        }
    }

    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.mm.android.lcxw.login.IsIpVisable");
        return localIntentFilter;
    }

    @Override
    protected void onReceive(Context paramContext, Intent intent) {
        super.onReceive(paramContext, intent);
        // Turning the URL field on also turns on account history and builds the spinner if it was
        // never built. Turning it off only hides the field and leaves history on. The choice is
        // stored so restoreServerUrl applies it on later resumes.
        if ("com.mm.android.lcxw.login.IsIpVisable".equals(intent.getAction())) {
            boolean IsIpVisable = intent
                    .getBooleanExtra("IsIpVisable", false);
            if (IsIpVisable) {
                this.rememberAccounts = true;
                if (this.savedAccounts == null) {
                    initAccountSpinner();
                }
                this.urlEditText.setVisibility(View.VISIBLE);
            } else {
                this.urlEditText.setVisibility(View.GONE);
            }
            PreferenceHelper.getInstance(this).putBoolean(
                    "IsIpVisable", IsIpVisable);
        }
    }

    // 登录成功之后检查版本更新
    private void checkAppUpdate() {
        // Logged under the vendor tag with a timestamp so the check's duration can be measured.
        Logger2.log(LCConfiguration.vendorName,
                "login:    LoginFragment checkUpdate start:"
                        + System.currentTimeMillis());
        ProviderFactory.getAPPProvider()
                .checkAppVersion(new BusinessHandler() {
                    public void handleBusiness(Message message) {
                        // The loader is hidden before branching. A failed version check still
                        // enters the main page, so update-check errors never block login.
                        if (!isFinishing()) {
                            showLoading(false);
                            updateLoginButton();
                            if (message.what == 1) {
                                AppVersionInfo versionInfo = (AppVersionInfo) message.obj;
                                EventBus.getDefault().post(
                                        new AppVersionEvent(versionInfo));
                                handleVersionCheck(versionInfo);
                            } else {
                                enterMainAndFinish();
                            }
                        }
                    }
                });
    }

    /**
     * Level 0 goes straight in, 1 offers an optional update and 2 forces one. Any other level does
     * nothing, leaving the activity open with the loader hidden.
     */
    private void handleVersionCheck(final AppVersionInfo info) {
        int updateLevel = ProviderFactory.getAPPProvider()
                .getUpdateLevel(info);

        if (updateLevel == 0) {
            enterMainAndFinish();
        } else if (updateLevel == 1) {
            showUpdateDialog(info);
        } else if (updateLevel == 2) {
            showForcedUpdateDialog(info);
        }
    }

    /**
     * Kept as a field so the button listeners can dismiss the dialog they belong to.
     */
    private AlertDialog updateDialog;

    /**
     * Both buttons close the dialog and enter the main page. The update button first posts the APK
     * URL as a StringEvent. The dialog cannot be cancelled, so one of the buttons must be pressed.
     */
    private void showUpdateDialog(final AppVersionInfo info) {

        String updateContent = getString(R.string.app_version_update_update_content)
                + info.getUpdateInfo();

        this.updateDialog = new AlertDialog.Builder(this,
                R.style.NoTitleAppBaseTheme)
                .setTitle(
                        getString(R.string.app_version_update_software_update))
                .setMessage(updateContent)
                .setPositiveButton(
                        getString(R.string.app_version_update_update),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramDialog,
                                    int paramInt) {
                                updateDialog.dismiss();
                                EventBus.getDefault().post(
                                        new StringEvent(info.getApkUrl()));
                                enterMainAndFinish();

                            }
                        })
                .setNegativeButton(
                        getString(R.string.app_version_update_not_update),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramDialog,
                                    int paramInt) {
                                updateDialog.dismiss();
                                enterMainAndFinish();
                            }
                        }).create();

        this.updateDialog.setCancelable(false);
        this.updateDialog.setCanceledOnTouchOutside(false);
        this.updateDialog.show();
    }

    /**
     * show runs before setContentView so the custom layout replaces the content the dialog sets up
     * when first shown. The dialog cannot be cancelled, so its update button is the way out of
     * this screen.
     */
    private void showForcedUpdateDialog(final AppVersionInfo info) {
        AlertDialog dialog = new AlertDialog.Builder(this,
                R.style.NoTitleAppBaseTheme).create();

        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(
                R.layout.user_module_dialog_foreced_upgrade);

        View v = dialog.getWindow().findViewById(R.id.update_forced);
        if (v != null)
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    toast(R.string.app_version_update_start_update);
                    EventBus.getDefault().post(
                            new StringEvent(info.getApkUrl()));
                    // Finishes with result 10089 after posting the APK URL, without entering the
                    // main page.
                    setResult(10089);
                    finish();
                }
            });
    }
}
