/*
 * Shows an agreement page in a WebView, choosing between the registration agreement and the
 * privacy policy from the POLICY_TYPE extra before loading. The page's JavaScript can call back
 * into the activity through the object registered as MobileLaw. Its call method asks for
 * confirmation and places a phone call once the CALL_PHONE permission is granted. Links whose
 * scheme or host differ from the loaded page go to other apps, and the page title is copied into
 * the title bar. The back key, the system back action and the title bar's left button all step
 * back through WebView history first, and leave the screen only when no history remains.
 */
package com.mm.android.lc.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

@Route(path = "/app/activity/RegisterOneActivity")
public class RegisterOneActivity extends BaseFragmentActivity implements CommonTitle.CommonTitleListener {
	private CommonTitle titleBar;
	/**
	 * Holds the registration agreement unless loadPolicyType replaces it; the WebViewClient also
	 * reads it to decide which links stay in the WebView.
	 */
	private String policyUrl = "https://resources.example/agreement/register.html";
	/**
	 * Set in loadPage and reset to null by destroyWebView, so every later use checks for null
	 * first.
	 */
	private WebView webView = null;
	private PermissionHelper permissionHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step1);
		permissionHelper = new PermissionHelper(this);
		// Must run before loadPage, which loads whatever policyUrl holds at that point.
		loadPolicyType();

		loadPage(policyUrl);
	}

	/**
	 * An absent extra or an unrecognised POLICY_TYPE value leaves policyUrl at its
	 * registration-agreement value.
	 */
	private void loadPolicyType() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("POLICY_TYPE")) {
				String policy_type = extras.getString("POLICY_TYPE");
				if (TextUtils.equals(policy_type, "REGISTERPROTOCOL_URL")) {
					policyUrl = "https://resources.example/agreement/register.html";
				} else if (TextUtils.equals(policy_type, "PRIVACYPOLICY_URL")) {
					policyUrl = "https://resources.example/agreement/privacy.html";
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		destroyWebView();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed in both branches: it steps back in the page history or, with no
		// history, destroys the WebView and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.canGoBackInWebView()) {
				webView.goBack();
			} else {
				exitPage();
				return true;
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Reachable from page JavaScript as MobileLaw.call(number); the number is shown for
	 * confirmation, and a call intent is started only after confirm and a granted CALL_PHONE
	 * permission, with the number appended to the tel prefix string.
	 */
	@JavascriptInterface
	public void call(final String phoneNumber) {
		LCAlertDialog dialog = new LCAlertDialog.Builder(this)
				.setTitle(R.string.about_custom_service_phone_call)
				.setMessage(phoneNumber)
				.setLeftButton(R.string.common_cancel,null)
				.setRightButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
					@Override
					public void onClick(LCAlertDialog lcAlertDialog, int i, boolean b) {
						permissionHelper.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
							@Override
							@SuppressLint("MissingPermission")
							public void onGranted() {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.string_piece_tel) + phoneNumber));
								startActivity(intent);
							}
						});

					}
				}).build();
		dialog.show(getSupportFragmentManager(),dialog.getClass().getName());
	}

	public class RegisterWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			titleBar.setTitleTextCenter(title);
		}
	}

	public class RegisterWebViewClient extends WebViewClient {

		/**
		 * Compares only scheme and host with policyUrl: a link on the same scheme and host, such
		 * as the privacy page next to the registration page, stays in the WebView under the
		 * default handling, while a mailto link or another host is sent to an external app and
		 * true is returned so the WebView does not load it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				WebResourceRequest request) {
			Uri target = request.getUrl();
			Uri allowed = Uri.parse(policyUrl);
			if (!TextUtils.equals(target.getScheme(), allowed.getScheme())
					|| !TextUtils.equals(target.getHost(), allowed.getHost())) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, target));
				} catch (ActivityNotFoundException e) {
					// No app can open this link; stay on the current page.
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			titleBar.setTitleTextCenter(webView.getTitle());
		}

	}

	/**
	 * Wires the title bar, loads url with JavaScript enabled and the MobileLaw bridge registered,
	 * and installs the clients that forward titles and filter links; the agree view gets a
	 * listener that finishes with RESULT_OK but starts out hidden.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadPage(String url){
		initTitleBar();
		this.webView = (WebView) (findViewById(R.id.register_step1_declare));
		this.webView.loadUrl(url);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
		this.webView.addJavascriptInterface(this, "MobileLaw");
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.webView.setWebChromeClient(new RegisterWebChromeClient());
		this.webView.setWebViewClient(new RegisterWebViewClient());

        View view = findViewById(R.id.register_step1_agree);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAgreement();
			}
		});
		view.setVisibility(View.GONE);

	}

	private void initTitleBar(){
		titleBar = (CommonTitle)findViewById(R.id.register_step1_title);
		titleBar.setChangeCenterWidthForWebView(true);
		titleBar.initView(R.drawable.common_title_back,0,0);
		titleBar.setOnTitleClickListener(this);
	}

	private void exitPage() {
		destroyWebView();
		this.finish();
	}

	/**
	 * Nulling the field makes a second call a no-op, which matters because exitPage destroys the
	 * WebView and onDestroy calls this again.
	 */
	private void destroyWebView() {
		if(this.webView != null) {
			this.webView.setVisibility(View.GONE);
			this.webView.destroy();
			this.webView = null;
		}
	}

	/**
	 * Returns RESULT_OK with an empty intent to an activity that started this one for a result.
	 */
	private void finishWithAgreement() {
		setResult(RESULT_OK, new Intent());
		this.finish();
	}

	@Override
	public void onCommonTitleClick(int position) {
		switch (position) {
		// Other title bar positions are ignored.
		case CommonTitle.ID_LEFT:
			if (this.canGoBackInWebView()) {
				this.webView.goBack();
			} else {
				this.exitPage();
			}
		}
	}

	/**
	 * False once the WebView has been destroyed, so every back path falls through to exitPage.
	 */
	private boolean canGoBackInWebView() {
		return this.webView != null && this.webView.canGoBack();
	}

	@Override
	public void onBackPressed() {
		if (this.canGoBackInWebView()) {
			this.webView.goBack();
		} else {
			this.exitPage();
		}
	}

}
