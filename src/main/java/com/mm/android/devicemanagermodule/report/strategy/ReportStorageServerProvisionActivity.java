/*
 * Shows the cloud-storage terms page in a WebView under a title bar. onCreate creates the
 * permission helper before the page loads, because tel links in the page lead to a confirm dialog
 * that asks for the call permission before dialling. The page's http and https links stay inside
 * the WebView. Back and the title's back arrow both destroy the WebView and finish the activity.
 */
package com.mm.android.devicemanagermodule.report.strategy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * 功能描述：云存储服务条款显示页面
 */

public class ReportStorageServerProvisionActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle title;
    private WebView webView;
    private PermissionHelper permissionHelper;

    private void initTitle() {
        title = (CommonTitle) findViewById(R.id.report_strategy_server_provision_title);
        title.setChangeCenterWidthForWebView(true);
        title.initView(R.drawable.common_title_back, 0, R.string.device_manager_report_server_provision);
        title.setOnTitleClickListener(this);
    }

    ;

    private void closePage() {
        releaseWebView();
        finish();
    }

    /**
     * Safe to call more than once: after the first call the field is null and later calls do
     * nothing. This matters because closePage runs it and then onDestroy runs it again.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
    }

    public ReportStorageServerProvisionActivity() {
        webView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_strategy_server_provision);
        permissionHelper=new PermissionHelper(this);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    /**
     * Back closes the whole page at once instead of stepping back through the WebView's history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();// 返回键退出
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The title is set up before the WebView because its back arrow is the other way to close
        // the page.
        initTitle();
        webView = (WebView) findViewById(R.id.report_strategyserver_provision_declare);
        webView.setPadding(0, 0, 0, 0);
        WebSettings settings = webView.getSettings();
        // JavaScript and file access are enabled for the terms page. LOAD_NO_CACHE makes each load
        // fetch the page afresh instead of reading a cached copy.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The wide viewport and overview mode together scale the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    if (url.startsWith(getString(R.string.string_piece_http)) || url.startsWith(getString(R.string.string_piece_https))) {
                        view.loadUrl(url);
                    } else if (url.startsWith(getString(R.string.string_piece_tel))) {
                        callPhone(url.substring(4));
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress dialog opened when a page starts loading is closed in
                // onPageFinished.
                showProgressDialog(R.layout.common_progressdialog_layout);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error only shows a toast; the progress dialog is still closed by
                // onPageFinished.
                toast(R.string.device_manager_report_get_strategy_failed);
            }
        });

        webView.loadUrl("http://www.cloudservice.example/static/html/cstos.html");
    }

    /**
     * Asks before dialling. The dialog title is formatted with the number, Cancel just closes it,
     * and Confirm requests CALL_PHONE. Only the granted path is handled here: it starts
     * ACTION_CALL on a tel URI that rebuilds the prefix and number.
     */
    private void callPhone(final String phone) {
        LCAlertDialog phoneDialog = new LCAlertDialog.Builder(this).
                setTitle(getResources().getString(R.string.cloud_storage_provision_call_title, phone))
                .setCancelButton(R.string.common_cancel, null).setConfirmButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog baseDialog, int id, boolean ischeck) {
                        permissionHelper.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onPermissionGranted() {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.string_piece_tel) + phone));
                                startActivity(intent);
                            }
                        });

                    }
                }).create();
        phoneDialog.show(getSupportFragmentManager(), phoneDialog.getClass().getName());
    }

    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            case CommonTitle.ID_LEFT:
                closePage();
                break;
            default:
                break;
        }
    }
}
