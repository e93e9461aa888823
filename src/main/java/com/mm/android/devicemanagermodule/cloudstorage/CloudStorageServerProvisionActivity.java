/*
 * Shows the cloud storage service terms in a WebView and handles the links in that page. onCreate
 * builds the title and the WebView and loads a fixed page. The WebViewClient keeps http and https
 * links inside the same view, turns tel links into a confirm-then-call flow that needs the
 * CALL_PHONE permission, and shows a progress dialog from page start to page finish. The back key
 * and the title's back button both destroy the WebView and finish, and onDestroy destroys it again
 * only if it still exists.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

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
 * 云存储服务协议
 */

public class CloudStorageServerProvisionActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle title;
    private PermissionHelper permissionHelper;
    /**
     * Set to null once destroyed, so destroyWebView can run from both closeActivity and onDestroy
     * without destroying the view twice.
     */
    private WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_server_provision);
        permissionHelper = new PermissionHelper(this);
        setupWebView();
    }


    @Override
    protected void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back always closes the screen instead of stepping back through the WebView's page
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            closeActivity();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(){
        setupTitle();
        webView = (WebView)findViewById(R.id.cloud_storage_server_provision_declare);
        webView.setPadding(0, 0, 0, 0);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and file access are on. No cache is used, so each load fetches the page
        // fresh, and wide viewport with overview mode fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null != url) {
                    if (url.startsWith(getString(R.string.string_piece_http))
                            || url.startsWith(getString(R.string.string_piece_https))){
                        view.loadUrl(url);
                    } else if (url.startsWith(getString(R.string.string_piece_tel))){
                        // Strips the four-character scheme prefix, so tel:123 yields 123.
                        String telNumber = url.substring("tel:".length());
                        callPhone(telNumber);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the dialog and onPageFinished dismisses it, and this
                // includes links loaded again by shouldOverrideUrlLoading.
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
                toast(R.string.dev_manager_get_cloud_strategy_failed);
            }
        });
        webView.loadUrl("https://www.cloudcam.example/static/html/cstos.html");
    }

    private void callPhone(final String phoneNumber){
        // Asks the user to confirm the number shown in the title before calling, and cancel does
        // nothing. On confirm, CALL_PHONE is requested through PermissionHelper, and the
        // ACTION_CALL intent starts only from onPermissionGranted, which is why the
        // MissingPermission lint warning is suppressed there.
        LCAlertDialog dialog = new LCAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.cloud_storage_provision_call_title, phoneNumber))
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        permissionHelper.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onPermissionGranted() {
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse(getString(R.string.string_piece_tel)+phoneNumber));
                                startActivity(intent);
                            }
                        });
                    }
                }).create();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    private void setupTitle() {
        title = (CommonTitle) findViewById(R.id.cloud_storage_server_provision_title);
        title.setChangeCenterWidthForWebView(true);
        title.initView(R.drawable.common_title_back, 0, R.string.cloud_storage_server_provision);
        title.setOnTitleClickListener(this);
    }

    private void closeActivity() {
        // Destroys the WebView before finish, so the later onDestroy finds webView null and skips
        // it.
        destroyWebView();
        finish();
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onCommonTitleClick(int iD) {
        switch (iD){
            case CommonTitle.ID_LEFT:
                closeActivity();
                break;
            default:
                break;
        }
    }
}
