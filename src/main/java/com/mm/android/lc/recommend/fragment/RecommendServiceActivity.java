/*
 * Hosts a BaseWebFragment for a recommended service page, with an optional action bar and shadow
 * over it. Callers launch it through start, which packs a url and a numeric type under "url" and
 * "TYPE"; getTypeCode maps a service type enum to that number. onCreate reads the extras and sets
 * up the action bar from the type. On a fresh launch it adds a web fragment built from the same
 * extras; on re-creation it takes the fragment the fragment manager already holds. Back key
 * presses and activity results go to that fragment first.
 */
package com.mm.android.lc.recommend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.BaseWebFragment;
import com.android.business.entity.RecommendInfo;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class RecommendServiceActivity extends BaseFragmentActivity {

    public TextView serviceNameView;
    public TextView contentView;
    public TextView buttonView;
    public RelativeLayout functionLayout;
    public LinearLayout functionDes;
    public View shadowView;

    private BaseWebFragment webFragment;
    /**
     * Code from the "TYPE" extra, as produced by getTypeCode; it stays 0 when the extra is absent.
     * It picks the button text and, for 4, the button's click action.
     */
    private int serviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is a string, so it is parsed. The catch keeps a parse failure from
            // aborting onCreate and only skips hardware acceleration, which is requested on API 11
            // and above.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Layout and views are set up on every create; the web fragment is only added on a fresh
        // launch.
        setContentView(R.layout.activity_recommend_service);
        bindViews();
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a "TYPE" extra, setupFunctionView is never called and the action bar keeps
            // its inflated state.
            if (bundle.containsKey("TYPE")) {
                serviceType = bundle.getInt("TYPE");
                setupFunctionView();
            }
            if (savedInstanceState == null) {
                this.webFragment = new BaseWebFragment();
                // The whole extras bundle, url included, becomes the fragment's arguments.
                webFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.comment, webFragment).commit();
            } else {
                // After re-creation the fragment manager has already restored the fragment, so it
                // is looked up rather than added again, keeping a single instance in R.id.comment.
                this.webFragment = (BaseWebFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
            }
        }
    }

    private void bindViews() {
        functionDes = (LinearLayout) findViewById(R.id.function_des);
        serviceNameView = (TextView) findViewById(R.id.function_des_service);
        contentView = (TextView) findViewById(R.id.function_des_content);
        buttonView = (TextView) findViewById(R.id.function_button);
        functionLayout = (RelativeLayout) findViewById(R.id.function_layout);
        shadowView = findViewById(R.id.shadow);
    }

    private void setupFunctionView() {
        // When the account's service flag is off, the action bar and shadow are hidden, and the
        // button gets neither text nor a listener.
        if (ProviderFactory.getAccountProvider().isServiceEnabled()) {
            functionLayout.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            // Only type 4 gets a click action: launch the installed app by its package name,
            // otherwise open EnableNASServiceActivity. Both branches hide the description block.
            if (serviceType == 4) {
                functionDes.setVisibility(View.GONE);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.isAppInstalled(RecommendServiceActivity.this, "com.velvara.nas_phone")) {
                            AppUtils.launchApp(RecommendServiceActivity.this, "com.velvara.nas_phone");
                        } else {
                            EnableNASServiceActivity.start(((Activity) mContext));
                        }
                    }
                });
            } else {
                functionDes.setVisibility(View.GONE);
            }
            buttonView.setText(getButtonTextRes());
        } else {
            functionLayout.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: PassengerFlow maps to code 1 and the buy text, NAS to 4 and the enable text, and
     * any other type to 2 and the wait text.
     */
    private int getButtonTextRes() {
        int resId;
        switch (serviceType) {
            case 1:
            case 3:
                resId = R.string.recommend_buy;
                break;
            case 4:
                resId = R.string.recommend_enable_service;
                break;
            case 0:
            case 2:
            default:
                resId = R.string.recommend_wait;
                break;
        }
        return resId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed. The activity finishes only when there is no
            // fragment or the fragment's onBackPressed returns false.
            if (this.webFragment == null || !this.webFragment.onBackPressed()) {
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    public static void start(Activity activity, String url, int type) {
        Intent intent = new Intent(activity, RecommendServiceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("TYPE", type);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Any enum value not listed keeps the default code 2; a null type throws NullPointerException
     * at the switch.
     */
    public static int getTypeCode(RecommendInfo.ResultBean.BodyBean.ServiceType type) {
        int code = 2;
        switch (type) {
            case PassengerFlow: {
                code = 1;
                break;
            }
            case Share: {
                code = 3;
                break;
            }
            case NAS: {
                code = 4;
                break;
            }
        }
        return code;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while UiUtils.isFragmentVisible reports the fragment visible.
        if (UiUtils.isFragmentVisible(webFragment)) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
