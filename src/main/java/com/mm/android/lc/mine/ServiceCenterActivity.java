/*
 * Shows the service center screen with its content layout hidden and a device-unbind row. The row
 * has a badge while AppPrefs reports an unread unbind message. The badge is refreshed on every
 * resume and whenever a DataMessageEvent named "event_message_new_unbind_message" arrives. Tapping
 * the row takes one of three routes chosen from account provider flags: an account verification
 * action, the unbind apply screen, or a device unbind action. When an action started for a result
 * returns RESULT_OK, the account info is refreshed, and the verification route also posts a
 * refresh event on the WEIXIN_BIND_REFRESH engine.
 */
package com.mm.android.lc.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.business.util2.AppPrefs;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.unbinddevice.UnbindApplyActivity;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class ServiceCenterActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * These request codes tell results apart in onActivityResult.
     */
    private final int requestWeixinBind = 1;
    private final int requestUnbindVerify = 2;
    private final int requestUnbindApply = 3;
    private final int requestDeviceUnbind = 4;

    RelativeLayout unbindRow;
    ImageView unbindErrorTip;
    private CommonTitle commonTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        initViews();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The event name is matched without regard to case; other DataMessageEvent names are left
        // to the base class.
        if (event instanceof  DataMessageEvent) {
            String eventName = event.getEventName();
            if ("event_message_new_unbind_message".equalsIgnoreCase(eventName)) {
                refreshUnbindTip();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshed on each resume so the badge catches up with changes made while another screen
        // was on top.
        refreshUnbindTip();
        super.onResume();
    }

    private void refreshUnbindTip() {
        boolean hasUnbind = AppPrefs.hasUnreadUnbind();
        unbindErrorTip.setVisibility(hasUnbind ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.setTitleConfig(R.drawable.common_title_back, 0, R.string.my_service_center);
        commonTitle.setOnTitleClickListener(this);

        unbindRow = (RelativeLayout) findViewById(R.id.rl_device_unbind_item);
        unbindErrorTip = (ImageView) findViewById(R.id.settting_new_message_error_tip);
        // The content layout is hidden from the start; only the title and the unbind row stay
        // usable.
        findViewById(R.id.layout_content).setVisibility(View.GONE);
        unbindRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_device_unbind_item:
                // When isWeixinBound is true, the verification action runs with
                // requestUnbindVerify. Otherwise isUnbindApplyOpened chooses between
                // UnbindApplyActivity, started without a result, and the device unbind action.
                if (ProviderFactory.getAccountProvider().isWeixinBound()) {
                    startVerifyUnbind(requestUnbindVerify);
                } else {
                    if (ProviderFactory.getAccountProvider().isUnbindApplyOpened()) {
                        openUnbindApply();
                    } else {
                        startDeviceUnbind(requestDeviceUnbind);
                    }
                }
                break;
        }
    }

    private void startVerifyUnbind(int requestCode) {
        // Both account actions go through startAccountAction and differ only in the request code
        // they pass.
        ProviderFactory.getAccountProvider().startAccountAction(this, requestCode);
    }

    private void startDeviceUnbind(int requestCode) {
        ProviderFactory.getAccountProvider().startAccountAction(this, requestCode);
    }

    private void openUnbindApply() {
        Intent intent = new Intent(this, UnbindApplyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    /**
     * Results other than RESULT_OK are ignored. Both WeChat-related codes also post
     * weixin_bind_refresh on the WEIXIN_BIND_REFRESH engine after asking for the account refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestWeixinBind) {
            if (resultCode == RESULT_OK) {
                refreshBindStatus();
                Event event = Event.obtain(R.id.weixin_bind_refresh);
                EventEngine.getEventEngine("WEIXIN_BIND_REFRESH").post(event);
            }
        } else if(requestCode == requestUnbindApply) {
            if (resultCode == RESULT_OK) {
                refreshBindStatus();
            }
        } else if(requestCode == requestUnbindVerify) {
            if (resultCode == RESULT_OK) {
                refreshBindStatus();
                Event event = Event.obtain(R.id.weixin_bind_refresh);
                EventEngine.getEventEngine("WEIXIN_BIND_REFRESH").post(event);
            }
        } else if(requestCode == requestDeviceUnbind) {
            if (resultCode == RESULT_OK) {
                refreshBindStatus();
            }
        }
    }

    /**
     * The handler ignores the reply, so this screen shows nothing from the refreshed account.
     */
    private void refreshBindStatus() {
        ProviderFactory.getAccountProvider().refreshAccountInfo(new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

            }
        });
    }
}
