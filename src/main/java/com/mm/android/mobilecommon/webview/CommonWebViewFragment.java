/*
 * Shows one web page in a BridgeWebView with a title bar and progress bar, all set up from the
 * arguments bundle. onCreateView builds the title, then the web view, then finds the progress bar,
 * and it does this only when arguments exist. The chrome client drives the progress bar, the
 * right-hand close icon and, optionally, the page title. The view client cancels SSL errors and
 * sets the title when a page finishes. Subclasses get onWebViewReady before the first load and
 * onWebViewRelease before teardown. Title clicks and the back key share goBackOrClose, which walks
 * the page history before finishing the activity.
 */
package com.mm.android.mobilecommon.webview;

import android.Manifest;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.jsbridge.BridgeWebView;
import com.mm.android.mobilecommon.jsbridge.BridgeWebViewClient;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * 通用的webview的背景页面
 */

public class CommonWebViewFragment extends BaseFragment implements CommonTitle.OnTitleClickListener {

    /**
     * Becomes null after releaseWebView and stays null when there were no arguments, so later
     * users must check for null.
     */
    protected BridgeWebView webView;
    private String url;
    private ProgressBar progressBar;
    private CommonTitle titleBar;
    private Bundle arguments;
    private PermissionHelper permissionHelper;

    /**
     * 获取实例
     *
     * @param bundle 参数
     * @return 根据参数获取对应的实例
     */
    public static CommonWebViewFragment newInstance(Bundle bundle) {
        CommonWebViewFragment fragment = new CommonWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, so the geolocation callback always finds it
        // set.
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mobile_common_webview, container, false);
        initViews(root);
        return root;
    }

    /**
     * 初始化view
     *
     * @param root 布局文件的控件
     */
    private void initViews(View root) {
        arguments = getArguments();
        // Without arguments no view is initialised: webView, titleBar and progressBar all stay
        // null and no page is loaded.
        if(arguments != null) {
            initTitleBar(root);
            initWebView(root);

            progressBar = (ProgressBar) root.findViewById(R.id.myProgressBar);
        }

    }

    /**
     * 初始化titleBar布局和事件
     */
    private void initTitleBar(View root) {
        titleBar = (CommonTitle) root.findViewById(R.id.common_webview_title);
        // A missing title key gives an empty centre title, not null.
        String titleName = arguments.containsKey("WEBTITLE") ? arguments.getString("WEBTITLE") : "";
        titleBar.setTitleTextCenter(titleName);
        titleBar.setIconLeft(R.drawable.mobile_common_title_back);
        titleBar.setOnTitleClickListener(this);

        // 需要帮助时显示右侧帮助图标
        if (arguments.getBoolean("HELP", false)) {
            titleBar.setVisibleRight2(View.VISIBLE);
            titleBar.setIconRight2(R.drawable.mobile_common_nav_help_n);
        }
    }

    private void initWebView(View root) {
        webView = (BridgeWebView) root.findViewById(R.id.common_webview);
        // A missing "url" gives an empty string, which is still passed to loadUrl below.
        url = arguments.containsKey("url") ? arguments.getString("url") : "";

        WebSettings setting = webView.getSettings();
        setting.setBuiltInZoomControls(false);
        // 是否可访问文件
        setting.setAllowFileAccess(true);
        // 设置是否使用js
        setting.setJavaScriptEnabled(true);
        // 不保存密码
        setting.setSavePassword(false);
        // geolocation 权限
        setting.setGeolocationEnabled(true);
        // The cache is bypassed, so each load fetches the page again.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // At 100 the bar hides and the right icon is refreshed, because the finished load
                // may have added history. For example, after the first page canGoBack is false and
                // the right text is cleared; after following a link it is true and the close icon
                // appears.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    updateTitleRight();
                } else {
                    // A new load after an earlier one reached 100 shows the hidden bar again
                    // before setting its value.
                    if (View.GONE == progressBar.getVisibility() ||
                            View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(final WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the argument title only when "isTitleFollowHTML" is
                // true. The same check in onPageFinished applies it again when the page finishes.
                if (arguments.getBoolean("isTitleFollowHTML", false)) {
                    titleBar.setTitleTextCenter(title);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Location access for the page follows the app's coarse location permission.
                // invoke(origin, allow, retain) grants and remembers the origin on approval, and
                // refuses without remembering on denial.
                permissionHelper.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        callback.invoke(origin, true, true);
                    }

                    @Override
                    public boolean onDenied() {
                        callback.invoke(origin, false, false);
                        return true;
                    }
                });
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        webView.setWebViewClient(new BridgeWebViewClient(webView, getContext()) {
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                           final SslError error) {
                super.onReceivedSslError(view, handler, error);
                // After the bridge client's own handling, every SSL error cancels that load.
                handler.cancel(); // 默认不处理，处理为取消
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (arguments.getBoolean("isTitleFollowHTML", false)) {
                    // A null title, or one that starts with "http", is shown as an empty centre
                    // title.
                    titleBar.setTitleTextCenter(title == null || title.startsWith("http") ? "" : title);
                }
            }
        });

        // Subclasses run this hook before the first loadUrl, while both clients are already
        // installed.
        onWebViewReady(webView);

        if (!TextUtils.isEmpty(url)) {
            Logger2.debug("CommonWebViewFragment", "url:" + url);
        }

        webView.loadUrl(url);
    }

    protected void onWebViewReady(BridgeWebView web) {

    }

    protected void onWebViewRelease(BridgeWebView web) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    /**
     * 释放webView的资源
     */
    protected void releaseWebView() {
        if (webView != null) {
            // The hook runs first so a subclass still gets a live view. The field is nulled at the
            // end, so a second call does nothing.
            onWebViewRelease(webView);
            webView.stopLoading();
            webView.clearCache(true);
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
        return super.onBackPressed();
    }

    @Override
    public void onCommonTitleClick(int id) {
        // ID_LEFT walks back through the page history. ID_RIGHT, the close icon set by
        // updateTitleRight, finishes the whole activity even when history remains.
        switch (id) {
            // 返回
            case CommonTitle.ID_LEFT:
                goBackOrClose();
                break;
            // 关闭
            case CommonTitle.ID_RIGHT:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            // 跳转帮助页
            case CommonTitle.ID_RIGHT2: {
                // The help page opens in a new CommonWebViewActivity. No "WEBTITLE" is passed, so
                // its title starts empty and then follows the page.
                Intent intent = new Intent();
                intent.putExtra("url", arguments.getString("HELP_URL"));
                intent.putExtra("isTitleFollowHTML", true);
                intent.setClass(getActivity(), CommonWebViewActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 后退或者关闭
     */
    private void goBackOrClose() {
        // With no web view nothing happens, not even a finish.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }


    public void handleKeyCode(int keyCode) {
        // 返回键时后退或关闭
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrClose();
        }
    }

    /**
     * 根据当前webView是否可以回退而更新右上角“X”图标。
     */
    private void updateTitleRight() {
        // Called after each load reaches 100, so the icon follows the current history state.
        if (webView.canGoBack()) { // 可回退则显示x图标，点击可直接关闭
            titleBar.setTitleRight(R.drawable.mobile_common_title_close);
        } else { // 不可回退则清空右侧文本
            titleBar.setTitleTextRight("");
        }
    }
}
