/*
 * Shows an advert web page whose URL and title come from intent extras, under a title bar with
 * back and a bottom menu that can refresh, share or open the page in an external browser. The web
 * view is built in code and added to the root layout, and links whose domain OAuthManager
 * recognises open in CommonWebActivity instead. Full-screen video goes through CustomChromeClient,
 * which moves the video view into a separate container and switches orientation; it shares the
 * customView and customViewCallback fields with the activity's key handling. finish() is
 * overridden to post a delayed message, so releaseWebView tears down the web view before the real
 * finish runs.
 */
package com.mm.android.lc.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.business.CommonWebActivity;
import com.android.business.oauth.OAuthManager;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

public class AdvertisingDetailActivity extends BaseFragmentActivity
{
    /**
     * Created in initWebView and set to null by onDestroy or releaseWebView, which is why every
     * lifecycle method null-checks it first.
     */
    private WebView webView;
    private CommonTitle titleBar;
    private ViewGroup rootView;
    private String url;
    private String advertTitle;
    /**
     * Non-null exactly while a full-screen view is shown: onShowCustomView sets it,
     * onHideCustomView clears it, and hasCustomView reads it.
     */
    private View customView;
    private CustomChromeClient chromeClient;
    private FrameLayout customViewContainer;
    /**
     * Kept from onShowCustomView so that onHideCustomView can tell the page the full-screen view
     * is gone.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    // Delays the real finish so the web view can be released first
    private Handler closeHandler = new Handler() {
        // The message's what value is ignored, so any message sent here releases the web view and
        // finishes.
        public void handleMessage(Message message)
        {
            AdvertisingDetailActivity.this.releaseWebView();
        }
    };
    public void onPause()
    {
        super.onPause();
        if (this.webView != null)
        {
            this.webView.onPause();
            this.webView.pauseTimers();
        }
    }

    public void onResume()
    {
        super.onResume();
        if (this.webView != null)
        {
            this.webView.onResume();
            this.webView.resumeTimers();
        }
    }

    /**
     * If releaseWebView already ran, webView is null here and this block is skipped.
     */
    public void onDestroy()
    {
        super.onDestroy();
        if (this.webView != null)
        {
            this.webView.destroy();
            this.webView = null;
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertising_detail);
        if (getIntent() == null) {
            finish();
        }
        // Both extras may be absent; the URL is passed on to loadUrl and the title to the title
        // bar as read.
        this.url = getIntent().getStringExtra("ADVERT_WEB_URL");
        this.advertTitle = getIntent().getStringExtra("ADVERT_TITLE");
        // The title bar is set up before the web view, whose setup ends by loading the page.
        initTitleBar();
        initWebView();
    }

    private void initTitleBar()
    {
        this.titleBar = ((CommonTitle)findViewById(R.id.title));
        this.titleBar.setChangeCenterWidthForWebView(true);
        this.titleBar.initView(R.drawable.common_title_back, R.drawable.ad_title_more, R.string.main_advert_title);
        this.titleBar.setTitleTextCenter(this.advertTitle);
        this.titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            public void onCommonTitleClick(int id)
            {
                // The left icon goes through the overridden finish, so leaving this way also waits
                // for the web view release; ids other than left and right are ignored.
                switch (id)
                {
                    case CommonTitle.ID_LEFT:
                        AdvertisingDetailActivity.this.finish();
                        break;
                    case CommonTitle.ID_RIGHT:
                        AdvertisingDetailActivity.this.showMoreMenu();
                }
            }
        });
    }

    /**
     * Because the web view is added to rootView in code, releaseWebView removes it from rootView
     * again before destroying it.
     */
    private void initWebView()
    {
        this.rootView = (ViewGroup)findViewById(R.id.main);
        this.customViewContainer = ((FrameLayout)findViewById(R.id.contentView));
        this.webView = new WebView(this);
        // The web view fills the root in both directions.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.rootView.addView(this.webView, layoutParams);
        // Settings enable scripts, DOM storage and app cache for page data, a wide viewport fitted
        // to the screen width, and pinch zoom without on-screen zoom buttons.
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setCacheMode(1);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);

        this.webView.setWebViewClient(new WebViewClient()
        {
            // Returning true stops this web view from loading the link: a URL that OAuthManager
            // reports as having a known domain opens in CommonWebActivity with sharing enabled,
            // while any other URL returns false and loads here.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                boolean domain = OAuthManager.getInstance().hasDomain(url);
                if (domain)
                {
                    Intent i = new Intent(AdvertisingDetailActivity.this, CommonWebActivity.class);
                    i.putExtra("url", url);
                    i.putExtra("IS_SUPORT_SHARE", true);
                    AdvertisingDetailActivity.this.startActivity(i);
                    return true;
                }
                return false;
            }

            // Cancelling the handler stops loading any page that has a certificate error, with no
            // prompt to continue.
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError)
            {
                handler.cancel();
            }
        });
        // Kept in a field because hideCustomView calls its onHideCustomView directly.
        this.chromeClient = new CustomChromeClient();
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.loadUrl(this.url);
    }

    /**
     * While a full-screen view is shown, any key press, not only back, is consumed to close it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (hasCustomView())
        {
            hideCustomView();
            return true;
        }
        // Back walks back through page history before leaving the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView != null) && (this.webView.canGoBack()))
        {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean hasCustomView()
    {
        return this.customView != null;
    }

    /**
     * Reached from onKeyDown only when hasCustomView is true.
     */
    public void hideCustomView()
    {
        this.chromeClient.onHideCustomView();
        // Portrait is forced again after full-screen video.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Builds four items with the same colour, background and text size; only the cancel item gets
     * a top margin that sets it apart from the rest.
     */
    private void showMoreMenu()
    {
        ArrayList menuList = new ArrayList();
        CommonMenu4Lc refreshItem = new CommonMenu4Lc();
        refreshItem.setStringId(R.string.dev_manager_wifi_refresh);
        refreshItem.setColorId(R.color.c40);
        refreshItem.setDrawId(R.drawable.greyline_btn);
        refreshItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuList.add(refreshItem);
        CommonMenu4Lc shareItem = new CommonMenu4Lc();
        shareItem.setStringId(R.string.share);
        shareItem.setColorId(R.color.c40);
        shareItem.setDrawId(R.drawable.greyline_btn);
        shareItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuList.add(shareItem);
        CommonMenu4Lc browserItem = new CommonMenu4Lc();
        browserItem.setStringId(R.string.main_advert_open_browser);
        browserItem.setColorId(R.color.c40);
        browserItem.setDrawId(R.drawable.greyline_btn);
        browserItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        menuList.add(browserItem);
        CommonMenu4Lc cancelItem = new CommonMenu4Lc();
        cancelItem.setStringId(R.string.common_cancel);
        cancelItem.setColorId(R.color.c40);
        cancelItem.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_large));
        cancelItem.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0);
        cancelItem.setDrawId(R.drawable.greyline_btn);
        menuList.add(cancelItem);
        BottomMenuDialog menuDialog = new BottomMenuDialog();
        menuDialog.setMenuListener(new BottomMenuDialog.OnMenuItemClickListener() {
            public void onMenuItemClick(CommonMenu4Lc position)
            {
                // Items are told apart by their string resource id; cancel matches no case, so
                // nothing runs here for it.
                switch (position.getStringId())
                {
                    case R.string.dev_manager_wifi_refresh:
                        AdvertisingDetailActivity.this.webView.reload();
                        break;
                    case R.string.share:
                        ProviderFactory.getStatisticsProvider().trackEvent("I03_common_share_advert", "I03_common_share_advert");
                        AdvertisingDetailActivity.this.startShareActivity();
                        break;
                    case R.string.main_advert_open_browser:
                        // Opens the URL from the intent, not whatever page the web view has since
                        // navigated to.
                        Uri uri = Uri.parse(AdvertisingDetailActivity.this.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        AdvertisingDetailActivity.this.startActivity(intent);
                }
            }
        });
        Bundle bundle = new Bundle();
        // The items travel to the dialog as a parcelable list under BUTTON_KEY_LIST in its
        // arguments.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", menuList);
        menuDialog.setArguments(bundle);
        menuDialog.setCancelOnTouchOutside(true);
        menuDialog.show(getSupportFragmentManager().beginTransaction(), menuDialog.getClass().getSimpleName());
    }

    public void startShareActivity()
    {
        Intent intent = new Intent(this, AdvertisingShareActivity.class);
        startActivityNoAnimation(intent);
    }

    /**
     * Every close path, the title back icon and a back key with no page history alike, waits 200
     * ms before releaseWebView calls super.finish. A second call within that time posts a second
     * message; the null check in releaseWebView then skips the web view teardown, and only the
     * container clearing and super.finish run again.
     */
    public void finish()
    {
        this.closeHandler.sendEmptyMessageDelayed(1, 200L);
    }

    /**
     * The view is first taken out of the layout, then pointed at a blank page, stopped, stripped
     * of cache, matches, form data and history, and detached from both clients before destroy, so
     * no late page callback reaches this activity.
     */
    private void releaseWebView()
    {
        if (this.webView != null)
        {
            this.rootView.removeView(this.webView);
            this.webView.loadUrl("about:blank");
            this.webView.stopLoading();
            this.webView.clearCache(true);
            this.webView.clearMatches();
            this.webView.clearFormData();
            this.webView.clearHistory();
            this.webView.setWebChromeClient(null);
            this.webView.setWebViewClient(null);
            this.webView.destroy();
            this.webView = null;
        }
        if (this.customViewContainer != null) {
            this.customViewContainer.removeAllViews();
        }
        super.finish();
    }

    /**
     * An inner, non-static class that reads and writes the activity's title bar, web view and
     * custom view fields directly.
     */
    public class CustomChromeClient extends WebChromeClient
    {
        private View loadingView;

        public CustomChromeClient()
        {
        }

        /**
         * At exactly 100 percent it dismisses the base activity's progress dialog; lower values
         * leave it as it is.
         */
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                AdvertisingDetailActivity.this.dissmissProgressDialog();
            }
        }

        public void onReceivedTitle(WebView webView, String title)
        {
            super.onReceivedTitle(webView, title);
            AdvertisingDetailActivity.this.setTitle(title);
        }

        /**
         * If a full-screen view is already shown, the new one is refused at once through its own
         * callback, and the current view stays in the container.
         */
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback)
        {
            // Landscape is forced; the title bar and web view go GONE before the current custom
            // view is checked.
            AdvertisingDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ScreenUtils.setFullScreen(AdvertisingDetailActivity.this);
            AdvertisingDetailActivity.this.titleBar.setVisibility(View.GONE);
            AdvertisingDetailActivity.this.webView.setVisibility(View.GONE);
            if (AdvertisingDetailActivity.this.customView != null) {
                callback.onCustomViewHidden();
            }
            else
            {
                AdvertisingDetailActivity.this.customViewContainer.addView(view);
                AdvertisingDetailActivity.this.customView = view;
                AdvertisingDetailActivity.this.customViewCallback = callback;
                AdvertisingDetailActivity.this.customViewContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Undoes onShowCustomView and does nothing when no full-screen view is shown; the stored
         * callback is told only after the view has been removed from the container.
         */
        public void onHideCustomView()
        {
            if (AdvertisingDetailActivity.this.customView != null)
            {
                AdvertisingDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ScreenUtils.exitFullScreen(AdvertisingDetailActivity.this);
                AdvertisingDetailActivity.this.customView.setVisibility(View.GONE);
                AdvertisingDetailActivity.this.customViewContainer.removeView(AdvertisingDetailActivity.this.customView);
                AdvertisingDetailActivity.this.customView = null;
                AdvertisingDetailActivity.this.customViewContainer.setVisibility(View.GONE);
                AdvertisingDetailActivity.this.customViewCallback.onCustomViewHidden();
                AdvertisingDetailActivity.this.titleBar.setVisibility(View.VISIBLE);
                AdvertisingDetailActivity.this.webView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Inflated on the first call and the same view returned on every later call.
         */
        public View getVideoLoadingProgressView()
        {
            if (this.loadingView == null) {
                this.loadingView = LayoutInflater.from(AdvertisingDetailActivity.this).inflate(R.layout.progress_dialog, null);
            }
            return this.loadingView;
        }
    }
}
