/*
 * Shows the full content of a single pushed message, either personal or system. The launching
 * intent carries a flag and a summary object. The matching load method asks the message provider
 * for the detail while a progress dialog is shown. When the reply arrives, showMessageContent
 * picks a native content fragment, or a web fragment from the app provider if the message has a
 * URL, and swaps it into the comment container. onNewIntent repeats the load, and the back key is
 * offered to the current content fragment before the activity closes.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class PushDetailActivity extends BaseFragmentActivity {

    protected CommonTitle titleBar;
    /**
     * The fragment currently in the comment container; onKeyDown also gives it the first chance at
     * the back key.
     */
    protected Fragment contentFragment;
    protected View commentContainer;

    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DataMessageEvent) {
            switch (event.getEventType()) {
                case "event_message_title_change":
                    if (!isFinishing() && titleBar == null)
                        break;

                    break;
                case "event_message_title_visibility_change":
                    if (!isFinishing() && titleBar == null)
                        break;

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_message);
        initViews();
        loadMessageDetailFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which loadMessageDetailFromIntent
        // reads; without it the previous message would be loaded again.
        setIntent(intent);
        loadMessageDetailFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void loadMessageDetailFromIntent() {

        // The personal flag is checked first, so an intent carrying both flags loads only the
        // personal detail.
        boolean isPersonalPush = getIntent().getBooleanExtra("personal_message_push", false);
        if (isPersonalPush) {
            loadPersonalMessageDetail();
        } else {
            boolean isSystemPush = getIntent().getBooleanExtra("system_message_push", false);
            // With neither flag there is nothing to load and no progress dialog is shown.
            if (!isSystemPush) return;

            loadSystemMessageDetail();

        }
        // Shown after the request has been sent; the reply handlers created by both load methods
        // dismiss it.
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);

    }

    protected void loadSystemMessageDetail() {
        final UniSystemMessageInfo systemMessageInfo = (UniSystemMessageInfo) getIntent().getSerializableExtra(SystemMessageContentFragment.messageInfoKey);
        if (systemMessageInfo == null) return;

        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply may arrive after the activity has started closing; in that case the UI
                // is left alone.
                if (isFinishing()) return;
                dissmissProgressDialog();
                // msg.obj is used only when what is 1 and arg1 is 0; any other reply falls back to
                // the summary object from the intent, so something is still displayed.
                if (msg.what == 1 && msg.arg1 == 0) {
                    showMessageContent((UniSystemMessageInfo) msg.obj);
                } else {
                    showMessageContent(systemMessageInfo);
                }
            }
        };
        ProviderFactory.getMessageProvider().getSystemMessageDetail(systemMessageInfo.getId(), handler);
    }

    protected void loadPersonalMessageDetail() {
        final UniUserPushMessageInfo userPushMessageInfo = (UniUserPushMessageInfo) getIntent().getSerializableExtra(PersonalMessageContentFragment.messageInfoKey);
        if (userPushMessageInfo == null) return;

        BusinessHandler handler = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) return;
                dissmissProgressDialog();
                if (msg.what == 1 && msg.arg1 == 0) {
                    showMessageContent((UniUserPushMessageInfo) msg.obj);
                } else {
                    showMessageContent(userPushMessageInfo);
                }
            }
        };
        // The request uses the id from the intent's summary object; its reply follows the same
        // rule as the system path.
        ProviderFactory.getMessageProvider().getUserPushMessageDetail(userPushMessageInfo.getId(), handler);
    }


    protected void initViews() {
        commentContainer = findViewById(R.id.comment);
        titleBar = (CommonTitle) findViewById(R.id.title);
        // The left icon acts as back: clicking it finishes the activity, and other title items are
        // ignored.
        titleBar.setLeftIcon(R.drawable.mobile_common_title_back, 0, 0);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int itemId) {

                switch (itemId) {
                    case CommonTitle.ID_LEFT:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected void showMessageContent(UniMessageInfo messageInfo) {
        if (messageInfo == null) return;

        String title = "";
        String url = "";
        boolean isSupportShare = false;
        String param = "";

        if (messageInfo instanceof UniSystemMessageInfo) {
            UniSystemMessageInfo systemMessageInfo = (UniSystemMessageInfo) messageInfo;
            url = systemMessageInfo.getURL();
            // For system messages the title is the generic system string when there is no URL, and
            // the message's own title otherwise; sharing is enabled only for this type.
            title = TextUtils.isEmpty(url) ? getResources().getString(R.string.message_module_system) : systemMessageInfo.getTitle();
            Bundle bunlde = new Bundle();
            bunlde.putSerializable(SystemMessageContentFragment.messageInfoKey, systemMessageInfo);
            contentFragment = new SystemMessageContentFragment();
            contentFragment.setArguments(bunlde);
            isSupportShare = true;

        } else if (messageInfo instanceof UniUserPushMessageInfo) {
            UniUserPushMessageInfo userPushMessageInfo = (UniUserPushMessageInfo) messageInfo;
            url = userPushMessageInfo.getUrl();
            // Personal messages always get the generic personal title and pass their template
            // parameter along for a web page.
            title = getResources().getString(R.string.message_module_personal);
            param = userPushMessageInfo.getTemplateParam();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PersonalMessageContentFragment.messageInfoKey, userPushMessageInfo);
            contentFragment = new PersonalMessageContentFragment();
            contentFragment.setArguments(bundle);
        }

        // A URL overrides the native fragment just built: a web fragment from the app provider
        // takes its place, the title bar is hidden and the container margins are zeroed. Without a
        // URL the title bar stays visible and the container gets a 10dp top margin.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("WEBTITLE", title);
            bundle.putString("PARAM", param);
            bundle.putBoolean("IS_SUPORT_SHARE", isSupportShare);
            contentFragment = ProviderFactory.getAPPProvider().createWebFragment();
            contentFragment.setArguments(bundle);
            titleBar.setVisibility(View.GONE);
            UiUtils.setMargins(commentContainer, 0, 0, 0, 0);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            UiUtils.setMargins(commentContainer, 0, ScreenUtils.dp2px(this, 10), 0, 0);

        }
        titleBar.setTitleTextCenter(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.comment, contentFragment);
        // The reply arrives asynchronously and can come after the activity has saved its state;
        // commit would throw IllegalStateException then, while commitAllowingStateLoss does not.
        ft.commitAllowingStateLoss();

    }


    /**
     * For the back key, the content fragment gets the first chance through the app provider, and
     * the activity finishes only if the key was not consumed. Back is always reported as handled;
     * any other key goes to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            boolean isConsumedEvent = false;
            if (contentFragment != null) {
                // the content fragment may handle the back key itself
                isConsumedEvent = ProviderFactory.getAPPProvider().handleBackPressed(contentFragment);
            }
            if (!isConsumedEvent) {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
