/*
 * Hosts a JavaScript-bridge web view in a fragment. It loads a URL taken from the fragment
 * arguments, answers named requests from page scripts, hands payment URLs to external apps or the
 * payment SDK, and supplies camera or gallery images to file-upload inputs. onCreateView builds
 * the web view and reads the arguments, then onViewCreated registers the bridge handler and loads
 * currentUrl, so the bridge exists before the first page runs. File uploads go from the chrome
 * client into one of two pending callbacks, through a bottom menu to the camera or gallery, and
 * back through onActivityResult to handleChosenFile or cancelFileChooser, which answer the
 * callback and clear it. Closing through the title bar or the back key blanks and clears the web
 * view and finishes the host activity.
 */
package com.android.business;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.android.businesslogic.R;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.entity.AddContact;
import com.mm.android.mobilecommon.jsbridge.x5.BridgeWebView;
import com.mm.android.mobilecommon.jsbridge.x5.BridgeWebViewClient;
import com.mm.android.mobilecommon.takephoto.uitl.TUriParse;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ContactUtils;
import com.mm.android.mobilecommon.utils.JsonUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.webview.WebTitleView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseWebFragment extends BaseFragment {
    /**
     * Raw PARAM argument string, returned unchanged to scripts that call getUserPushMessageDetail.
     */
    private String param;
    private BridgeWebView webView;
    private FrameLayout contentFrame;
    /**
     * URL of the page in view. It is set from the url argument and then rewritten by
     * onPageStarted, onReceivedTitle, the open-in-browser item and share. The bridge reads it for
     * getLoginStatus and uses it as the goLogin fallback.
     */
    private String currentUrl;
    /**
     * These three are set only when DEVICE_SNCODE arrives together with CHANNEL_INDEX or ap_id;
     * otherwise they stay null when passed to buildData for getCloudLoginInfo.
     */
    private String deviceSnCode;
    private String channelIndex;
    private String apId;
    private String title;
    /**
     * Page kept from the last goLogin call, so onActivityResult can pass it to onLoginResult when
     * request code 10086 returns.
     */
    private String loginUrl;
    /**
     * When false, page loads and title changes leave the second right title button alone, so it
     * stays hidden as initTitleView left it.
     */
    private boolean showRightButton = true;
    private ProgressBar progressBar;
    /**
     * Pending upload callbacks: the single-Uri one comes from openFileChooser and the array one
     * from onShowFileChooser. Each must be answered once, with a file or with null, and then
     * cleared so it is not answered again.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Output target given to the camera intent; read back in onActivityResult for request code 1.
     */
    private Uri photoUri;
    private String photoFileName;
    private WebTitleView titleView;

    /**
     * Folder for camera output on external storage. It is created on demand in openCamera.
     */
    private static final String dcimDir = Environment.getExternalStorageDirectory() + "/DCIM";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // permissionHelper must exist and initWebView must run here, because onViewCreated uses
        // webView and permission requests right afterwards.
        View view = inflater.inflate(R.layout.common_fragment_webview, container, false);
        contentFrame = (FrameLayout) view.findViewById(R.id.webView);
        titleView = (WebTitleView) view.findViewById(R.id.title_view);
        progressBar = titleView.getProgressBar();
        permissionHelper = new PermissionHelper(this);
        initWebView();
        return view;
    }


    private PermissionHelper permissionHelper;


    private WebBridgeManager webBridgeManager;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bridge is built on the web view made in onCreateView. onResume and addContact later
        // rely on webBridgeManager being set here.
        webBridgeManager = WebBridgeManager.create(webView);
        webBridgeManager.registerJsHandlers(new WebBridgeManager.JsHandler() {
            @Override
            public String process(String method, String data) {
                // Each method name maps to a string answer; unknown names and action-only methods
                // such as goLogin or logout return the empty string.
                String resultData = "";
                switch (method) {
                    case "getLoginStatus":
                        resultData = webBridgeManager.encodeData(currentUrl);
                        break;
                    case "getCloudLoginInfo":
                        resultData = webBridgeManager.buildData(deviceSnCode, channelIndex, apId);
                        break;
                    case "getUserPushMessageDetail":
                        resultData = param;
                        break;
                    case "goLogin":
                        // Empty data falls back to the page in view. For example, goLogin with ""
                        // while page A is shown stores A as loginUrl.
                        loginUrl = TextUtils.isEmpty(data) ? currentUrl : data;
                        webBridgeManager.loginOrGetInfo(loginUrl, getActivity());
                        break;
                    case "applySignIn":
                        webBridgeManager.onActivityResume(getActivity());
                        break;
                    case "logout":
                        // The host is finished first; the refresh notification is still sent when
                        // no activity is attached.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        webBridgeManager.notifyRefresh();
                        break;
                    case "addContact":
                        addContact(data);
                        break;
                    default:

                        break;
                }
                return resultData;
            }
        });

        // Loading starts only after the handlers are registered, so scripts on the first page can
        // reach them.
        webView.loadUrl(currentUrl);
    }

    private void initWebView() {
        // The web view is created in code and stretched to fill the frame taken from the layout.
        webView = new BridgeWebView(getActivity(), null);
        contentFrame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        initTitleView();
        initProgressBar();
        initWebSettings();
        initX5Extension();
        // Arguments are read after the title view and settings are prepared, because readArguments
        // sets title text and right-slot visibility on the title view.
        readArguments();
        // Announces on the INIT event engine that the fragment's web view is set up.
        EventEngine.getEventEngine("INIT").post(Event.obtain(R.id.event_fragment_init));
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Every option is read only when a url argument is present; without it no title, PARAM
            // or device values are applied.
            if (arguments.containsKey("url")) {

                if (arguments.containsKey("DEVICE_SNCODE") && arguments.containsKey("CHANNEL_INDEX")) {
                    deviceSnCode = arguments.getString("DEVICE_SNCODE");
                    channelIndex = arguments.getString("CHANNEL_INDEX");
                }

                // When both CHANNEL_INDEX and ap_id are present, deviceSnCode is read twice and
                // both channelIndex and apId are set.
                if (arguments.containsKey("DEVICE_SNCODE") && arguments.containsKey("ap_id")) {
                    deviceSnCode = arguments.getString("DEVICE_SNCODE");
                    apId = arguments.getString("ap_id");
                }

                currentUrl = CryptoUtils.addHttpPrefix(getArguments().getString("url"));
                if (getArguments().containsKey("IS_SUPORT_SHARE")) {
                    boolean isShare = getArguments().getBoolean("IS_SUPORT_SHARE");
                    // IS_SUPORT_SHARE shows or hides the first right slot of the title bar.
                    titleView.setTitleRight1LlVisiable(isShare);

                }
                if (getArguments().containsKey("IS_ICON_DEFAULT")) {
                    // IS_ICON_DEFAULT sets showRightButton before any page has loaded.
                    setRightButtonEnabled(getArguments().getBoolean("IS_ICON_DEFAULT"));
                }

                if (getArguments().containsKey("title")) {
                    updateTitle(getArguments().getString("title", ""));
                }

                if (getArguments().containsKey("PARAM")) {
                    param = getArguments().getString("PARAM", "");
                }
            }
        }
    }

    private void initTitleView() {
        titleView.setTitleListener(new WebTitleView.TitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                // Position 0 acts like the back key: it steps back in page history, or leaves when
                // there is none. Position 1 opens the more menu, and position 2 closes the page at
                // once.
                if (position == 0) {
                    if (canGoBack()) {
                        webView.goBack();
                    } else {
                        //退出页面
                        closeWebPage();
                    }
                } else if (position == 1) {
                    //更多
                    showMoreMenu();
                } else if (position == 2) {
                    closeWebPage();
                }
            }
        });

        // The second right slot starts hidden. Page callbacks show it only when history allows
        // going back and showRightButton is true.
        titleView.setTitleRight2LlVisiable(false);
    }

    private void initProgressBar() {
        // A maximum of 100 matches the 0–100 progress that onProgressChanged reports.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        // Appends " ExampleApp" to the stock user agent string, which every request from this view
        // then carries.
        settings.setUserAgentString(userAgent + " ExampleApp");


        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(false);
        // App cache is off and cache mode is LOAD_NO_CACHE, so each load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // JavaScript must stay on for the bridge handlers and page scripts to run.
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // Geolocation data is stored in an app-private directory named geolocation.
        settings.setGeolocationDatabasePath(webView.getContext().getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The sync manager instance must be created before getInstance is used; clearCookies
        // creates it again before removing cookies.
        CookieSyncManager.createInstance(this.getActivity());
        CookieSyncManager.getInstance().sync();


        webView.setWebViewClient(new BridgeWebViewClient(webView) {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording the URL at page start keeps currentUrl in step with redirects and link
                // navigation before the title arrives.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Empty page titles are ignored by updateTitle, so the last non-empty title stays
                // shown.
                updateTitle(webView.getTitle());
                if (showRightButton) {
                    // The second right button appears only when there is history to go back to.
                    titleView.setTitleRight2LlVisiable(canGoBack());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Logger2.log("pay", url);
                //已经安装微信
                if (url.startsWith("weixin://wap/pay?") && isWeixinInstalled()) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivityForResult(intent, 11);
                    return true;
                }
                // Other URLs are offered to the payment SDK's interceptor. If the SDK takes the
                // URL, it runs the payment and reports through onPayResult.
                PayTask task = new PayTask(getActivity());
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(H5PayResultModel result) {
                        // 支付结果返回
                        final String url = result.getReturnUrl();
                        final Activity activity = getActivity();
                        // Stepping back is posted to the activity's UI thread, since web view
                        // calls must run there. An empty return URL or a detached fragment skips
                        // it.
                        if (!TextUtils.isEmpty(url) && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (canGoBack()) {
                                        webView.goBack();
                                    }
                                }
                            });
                        }
                    }
                });

                if (!isIntercepted) {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    // When the interceptor declines and there is no hit test result, the URL is
                    // loaded in this view on a later message-loop pass. Returning true cancels the
                    // original navigation.
                    if (!TextUtils.isEmpty(url) && hitTestResult == null) {

                        view.post(new Runnable() {
                            @Override
                            public void run() {

                                view.loadUrl(url);
                            }
                        });

                        return true;
                    }
                }
                Logger2.log("pay", "load:" + url);
                // Every other URL falls through to BridgeWebViewClient's own handling.
                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load, so such a page is not shown.
                sslErrorHandler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            View customView;
            View savedView;
            IX5WebChromeClient.CustomViewCallback customViewCallback;


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is reset to 0, so it shows progress only while a page is still
                // loading.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                updateTitle(s);
                // Reads the URL from the fragment's web view, not from the parameter, to refresh
                // currentUrl whenever a title arrives.
                currentUrl = BaseWebFragment.this.webView.getUrl();
                if (showRightButton) {
                    titleView.setTitleRight2LlVisiable(canGoBack());
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Full-screen video swaps the whole web frame out of its parent for the supplied
                // view. contentFrame is kept in savedView so onHideCustomView can put it back.
                ViewGroup parent = (ViewGroup) contentFrame.getParent();
                parent.removeView(contentFrame);
                parent.addView(view);

                customView = view;
                savedView = contentFrame;

                this.customViewCallback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                // The player is told its view is hidden before the views are swapped back.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                if (customView != null) {
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    parent.addView(savedView);
                }
            }

            @Override
            public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Older file-input entry point; it forwards to fileChooser with the accept type.
                fileChooser(valueCallback, acceptType);
            }

            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = valueCallback;
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0
                        && fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                    showPickerDialog();
                } else {
                    cancelFileChooser();
                }
                return true;
            }


            public void fileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> valueCallback, String acceptType) {
                // An earlier single-Uri request still pending is answered with null before it is
                // replaced, so it does not hang.
                if (acceptType.equals("image/*")) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                    }
                    uploadMessage = valueCallback;
                    showPickerDialog();
                } else {
                    cancelFileChooser();
                }

            }
        });
    }

    private void updateTitle(String title) {
        // Null or empty titles are skipped, which keeps both the shown title and the stored title
        // that share sends.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
            titleView.setTitleCenter(title);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back key steps through page history first. At the start of history, the page is torn
        // down and the activity finished before the base handler runs.
        if (canGoBack()) {
            webView.goBack();
            return true;
        }
        closeWebPage();
        return super.onBackPressed();
    }

    private void closeWebPage() {
        if (webView != null) {
            // The page is blanked before loading stops. Then cache, find matches, form data and
            // history are cleared, and both clients are detached so later page events no longer
            // run this fragment's callbacks.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearMatches();
            webView.clearFormData();
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private boolean canGoBack() {
        // The null check matters because onDestroy sets webView to null, and closeWebPage and the
        // title listener may run after that.
        return webView != null && webView.canGoBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page and its timers are paused while the fragment is hidden, and resumed in
        // onResume.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();

        // The bridge is told about each resume, including the first one that follows
        // onViewCreated.
        webBridgeManager.sendResumeStatus();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Cookies are removed from the shared cookie store, not only for this page, and only
            // while an activity is attached. webView is then nulled, so canGoBack and closeWebPage
            // skip it.
            clearCookies();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    public void clearCookies() {
        if (getActivity() != null) {
            CookieSyncManager.createInstance(getActivity());
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookie();
        }

    }

    private void initX5Extension() {
        // Video parameters are set only when the view provides an X5 extension object; otherwise
        // this step is skipped.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", true);
            data.putInt("DefaultVideoScreen", 1);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

    }


    /**
     * 调用摄像头拍照或者调用相册
     * <br>
     */
    private void showPickerDialog() {
        // Without a fragment manager the dialog cannot be shown, so the method returns at once.
        if (getFragmentManager() == null) {
            return;
        }
        // Three items: camera, gallery and cancel. The click handler tells them apart by their
        // string resource id.
        List<CommonMenu4Lc> nowResList = new ArrayList<>();
        CommonMenu4Lc commonMenu4Lc = new CommonMenu4Lc();
        commonMenu4Lc.setStringId(R.string.mine_camera);
        commonMenu4Lc.setColorId(R.color.c40);
        commonMenu4Lc.setDrawId(R.drawable.greyline_btn);
        commonMenu4Lc.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        nowResList.add(commonMenu4Lc);


        CommonMenu4Lc commonMenu4Lc2 = new CommonMenu4Lc();
        commonMenu4Lc2.setStringId(R.string.mine_photo_list);
        commonMenu4Lc2.setColorId(R.color.c40);
        commonMenu4Lc2.setDrawId(R.drawable.greyline_btn);
        commonMenu4Lc2.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        nowResList.add(commonMenu4Lc2);

        CommonMenu4Lc commonMenu4Lc3 = new CommonMenu4Lc();
        commonMenu4Lc3.setStringId(R.string.common_cancel);
        commonMenu4Lc3.setColorId(R.color.c40);
        commonMenu4Lc3.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        commonMenu4Lc3.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        commonMenu4Lc3.setDrawId(R.drawable.greyline_btn);
        nowResList.add(commonMenu4Lc3);

        BottomMenuDialog buttonSettingDialog = new BottomMenuDialog();
        buttonSettingDialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc commonMenu4Lc) {
                if (commonMenu4Lc.getStringId() == R.string.mine_camera) {
                    // The camera opens only after the CAMERA permission is granted.
                    permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            openCamera();
                        }
                    });
                } else if (commonMenu4Lc.getStringId() == R.string.mine_photo_list) {
                    openGallery();
                } else if (commonMenu4Lc.getStringId() == R.string.common_cancel) {
                    // Cancel answers the pending upload with null so the page input is released.
                    cancelFileChooser();
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", (ArrayList<? extends Parcelable>) nowResList);
        buttonSettingDialog.setArguments(bundle);
        // Outside touches do not dismiss this dialog, so a stray tap cannot close it without
        // answering the upload request.
        buttonSettingDialog.setCancelOnTouchOutside(false);
        buttonSettingDialog.show(getFragmentManager().beginTransaction(), buttonSettingDialog.getClass().getSimpleName());
    }


    /**
     * 打开相册
     * <br>
     */
    private void openGallery() {
        // When storage is not mounted, isStorageMounted has already cancelled the chooser and
        // nothing opens.
        if (isStorageMounted()) {
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_PICK);
            i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 2 sends the picked image's Uri to handleChosenFile through
            // onActivityResult.
            startActivityForResult(i, 2);
        }
    }

    /**
     * 打开摄像头
     * <br>
     */
    private void openCamera() {
        if (isStorageMounted()) {
            // 激活相机
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name comes from the current milliseconds, for example 1234567890123.png, so each
            // shot gets a new file.
            photoFileName = System.currentTimeMillis() + ".png";
            File temp = new File(dcimDir);
            if (!temp.exists()) {
                temp.mkdirs();
            }
            photoUri = Uri.fromFile(new File(dcimDir, photoFileName));
            // From Android M on, the DCIM file Uri is replaced by TUriParse.getTempUri, and that
            // Uri is what the camera writes to.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                photoUri = TUriParse.getTempUri(getActivity());
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Request code 1 makes onActivityResult read the stored photoUri, since the camera
            // writes there and returns no data Uri.
            startActivityForResult(intent, 1);
        }
    }


    private boolean isStorageMounted() {
        // Returns the mount state. When storage is not mounted, it also answers the pending upload
        // with null so the page is not left waiting.
        boolean isMmounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!isMmounted) {
            cancelFileChooser();
        }
        return isMmounted;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 comes back from the pay app and steps the page back, whatever the result
        // code.
        if ((requestCode == 11) && canGoBack()) {
            webView.goBack();
        }

        // Request code 10086 hands the stored loginUrl to onLoginResult, whatever the result code.
        if (requestCode == 10086) {
            webBridgeManager.onLoginResult(loginUrl);
        }
        // Any non-OK result, including for codes 11 and 10086, cancels a pending upload; with
        // nothing pending this has no effect.
        if (resultCode != Activity.RESULT_OK) {
            cancelFileChooser();
            return;
        }
        switch (requestCode) {
            case 1:
                handleChosenFile(photoUri);
                break;
            case 2:
                // The gallery returns the chosen image's Uri in the result intent.
                handleChosenFile(data.getData());
                break;
            default:
                break;

        }
    }

    private void handleChosenFile(Uri uri) {
        // The Uri is resolved to a file. Only an existing regular file is sent; anything else is
        // answered with null.
        File file = TUriParse.getFileWithUri(uri, getActivity());

        if (file.isFile()) {
            if (uploadMessageAboveL != null) {

                if (uploadMessageAboveL != null) {
                    Uri[] results = new Uri[]{Uri.fromFile(file)};
                    uploadMessageAboveL.onReceiveValue(results);
                    uploadMessageAboveL = null;
                }
            } else {

                if (uploadMessage != null) {
                    Uri result = Uri.fromFile(file);
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }
        } else {
            cancelFileChooser();
        }
    }


    private void cancelFileChooser() {
        // The same priority applies as in handleChosenFile: a pending array callback is cancelled,
        // and uploadMessage only when no array callback exists.
        if (uploadMessageAboveL != null) {

            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        } else {

            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }
    }

    /**
     * 显示 更多
     * <br>
     */
    private void showMoreMenu() {

        // Without a fragment manager the menu cannot be shown, so the method returns at once.
        if (getFragmentManager() == null) {
            return;
        }
        // Four items: reload, share, open in browser and cancel, matched by string resource id in
        // the handler.
        List<CommonMenu4Lc> nowResList = new ArrayList<>();
        CommonMenu4Lc commonMenu4Lc = new CommonMenu4Lc();
        commonMenu4Lc.setStringId(R.string.dev_manager_wifi_refresh);
        commonMenu4Lc.setColorId(R.color.c40);
        commonMenu4Lc.setDrawId(R.drawable.greyline_btn);
        commonMenu4Lc.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        nowResList.add(commonMenu4Lc);

        CommonMenu4Lc commonMenu4Lc2 = new CommonMenu4Lc();
        commonMenu4Lc2.setStringId(R.string.share);
        commonMenu4Lc2.setColorId(R.color.c40);
        commonMenu4Lc2.setDrawId(R.drawable.greyline_btn);
        commonMenu4Lc2.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        nowResList.add(commonMenu4Lc2);

        CommonMenu4Lc commonMenu4Lc3 = new CommonMenu4Lc();
        commonMenu4Lc3.setStringId(R.string.main_advert_open_browser);
        commonMenu4Lc3.setColorId(R.color.c40);
        commonMenu4Lc3.setDrawId(R.drawable.greyline_btn);
        commonMenu4Lc3.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        nowResList.add(commonMenu4Lc3);

        CommonMenu4Lc commonMenu4Lc4 = new CommonMenu4Lc();
        commonMenu4Lc4.setStringId(R.string.common_cancel);
        commonMenu4Lc4.setColorId(R.color.c40);
        commonMenu4Lc4.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        commonMenu4Lc4.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        commonMenu4Lc4.setDrawId(R.drawable.greyline_btn);
        nowResList.add(commonMenu4Lc4);

        BottomMenuDialog buttonSettingDialog = new BottomMenuDialog();
        buttonSettingDialog.setMenuClickListener(new BottomMenuDialog.MenuClickListener() {
            @Override
            public void onclick(CommonMenu4Lc commonMenu4Lc) {
                if (commonMenu4Lc.getStringId() == R.string.dev_manager_wifi_refresh) {
                    // Reloads the page in view, not the URL from the arguments.
                    webView.reload();
                } else if (commonMenu4Lc.getStringId() == R.string.share) {
                    share();
                } else if (commonMenu4Lc.getStringId() == R.string.main_advert_open_browser) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Uses the live URL from the web view and also stores it in currentUrl; a null
                    // URL does nothing.
                    String url = webView.getUrl();
                    if (url != null) {
                        BaseWebFragment.this.currentUrl = url;
                        Uri uri = Uri.parse(currentUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The viewer starts only if some activity can handle the intent, so
                        // startActivity never gets an unresolved intent.
                        List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, 0);
                        if ((resolveInfos != null) && !resolveInfos.isEmpty()) {
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", (ArrayList<? extends Parcelable>) nowResList);
        buttonSettingDialog.setArguments(bundle);
        // Outside touches close this menu; the cancel item matches no branch in the handler.
        buttonSettingDialog.setCancelOnTouchOutside(true);
        buttonSettingDialog.show(getFragmentManager().beginTransaction(), buttonSettingDialog.getClass().getSimpleName());
    }


    public void share() {
        // Refreshes currentUrl from the web view, then sends it with the last non-empty title to
        // the share screen through ARouter.
        currentUrl = webView.getUrl();
        ARouter.getInstance().build("/app/activity/CommonShareActivity")
                .withString("SHARE_TITLE", title)
                .withString("SHARE_URL", currentUrl)
                .navigation();
    }

    /**
     * 获取右上角的textview
     * <br>
     */
    public TextView getRightTitleTextView() {
        return titleView.getTitleRightTv();
    }


    /**
     * 是否使用默认icon
     * <br>
     */
    public void setRightButtonEnabled(boolean isEnabled) {
        // Takes effect on the next page finish or title change; it does not change the button's
        // current visibility.
        this.showRightButton = isEnabled;
    }


    public boolean isWeixinInstalled() {
        // Registers the app with the WeChat SDK before asking whether the app is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api.isWXAppInstalled();
    }


    private void addContact(final String data) {

        // The contact is saved only after WRITE_CONTACTS is granted. The page gets true on
        // success, and false on denial or when parsing or saving throws.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, new PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    // data must be JSON for AddContact; anything that makes parsing or saving
                    // throw lands in the catch block.
                    AddContact result = JsonUtils.fromJson(data, AddContact.class);
                    ContactUtils.saveContact(getActivity(), result);
                    webBridgeManager.sendAddContactResult(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    webBridgeManager.sendAddContactResult(false);
                }
            }

            @Override
            public boolean onDenied() {
                webBridgeManager.sendAddContactResult(false);
                return true;
            }
        });

    }
}
