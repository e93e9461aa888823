/*
 * A reduced about screen with only a version label, links to the privacy policy and the service
 * agreement, and a back button; the account custom provider handles both links. In debug builds
 * (Logger2.isDebug), two logo taps within 2000 ms open a debug web page through CommonWebActivity.
 */
package com.mm.android.lc.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.business.CommonWebActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CustomAboutUsActivity extends BaseFragmentActivity {
    CommonTitle titleBar;
    private TextView privacyDeclareText;
    private TextView declareText;
    private TextView versionText;
    /**
     * Time of the previous logo tap in ms. It starts at 0, so the first tap can never count as a
     * double tap.
     */
    long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_about_layout);
        initViews();
    }

    private void initViews() {
        privacyDeclareText = (TextView) findViewById(R.id.tv_privacy_declare);
        declareText = (TextView) findViewById(R.id.tv_declare);
        privacyDeclareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyDeclare();
            }
        });
        declareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openServiceAgreement();
            }
        });
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.setTitleResources(R.drawable.common_title_back, 0, R.string.setting_about);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT:
                        finish();
                        break;
                }
            }
        });
        versionText = (TextView) findViewById(R.id.version);
        versionText.setText(getString(R.string.about_version, CommonUtils.getAppVersionName(mContext)));
        // The logo listener is attached only when Logger2.isDebug is true; otherwise tapping the
        // logo does nothing.
        if (Logger2.isDebug) {
            // 调试模式下双击Logo打开调试页面
            findViewById(R.id.about_logo_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the page when this tap comes under 2000 ms after the previous one,
                    // e.g. taps at t and t+1500 open it, but t and t+2500 do not. lastClickTime is
                    // updated on every tap, so a third quick tap opens it again.
                    if (System.currentTimeMillis() - lastClickTime < 2000) {
                        CommonWebActivity.startWebActivityWithShare((Context) CustomAboutUsActivity.this, "http://debugx5.qq.com");
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            });
        }
    }


    private void openPrivacyDeclare() {
        ProviderFactory.getAccountCustomProvider().showPrivacyPolicy(this);
    }

    private void openServiceAgreement() {
        ProviderFactory.getAccountCustomProvider().showServiceAgreement(this);
    }
}
