/*
 * Chooses which message-detail screen to show from boolean flags on an Intent, sets the screen
 * title, and for system and personal messages first fetches the full detail through the message
 * control. handleTitleIntent builds one callback that shows a progress dialog while the fetch
 * runs. On success it writes the fetched object back into the same Intent, then calls
 * openDetailFragment. General alarm messages skip the fetch and open straight away.
 * openDetailFragment reads the same flags again and hands every Intent extra to the chosen
 * fragment, so both methods must test the flags alike.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.TitleContract;
import com.mm.android.messagemodule.ui.mvp.view.AD2MessageContentFragment;
import com.mm.android.messagemodule.ui.mvp.view.GeneralMessageContentFragment;
import com.mm.android.messagemodule.ui.mvp.view.PersonalMessageContentFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageContentFragment;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.message.MessageControl;

public class DetailPresenter<T extends TitleContract.TitleView, F extends MessageControl> extends BasePresenter2<T> implements TitleContract.TitlePresenter {

    public DetailPresenter(T t) {
        super(t);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void handleTitleIntent(final Intent intent) {
        // Shared by both fetch calls below; the progress dialog is shown on start and cancelled on
        // completion, both through viewRef.
        BusinessCallback callback = new BusinessCallback(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                // A result counts as success only when what is 1 and arg1 is 0; then the fetched
                // object replaces the summary stored under the fragment's key. Otherwise the
                // Intent keeps the extras it arrived with, and the fragment is still opened below.
                if (msg.what == 1 && msg.arg1 == 0) {
                    if (intent.getBooleanExtra("system_message_detail", false)) {
                        UniSystemMessageInfo info = (UniSystemMessageInfo) msg.obj;
                        intent.putExtra(SystemMessageContentFragment.systemMessageInfoKey, info);
                    } else if (intent.getBooleanExtra("personal_message_detail", false) || intent.getBooleanExtra("personal_message_push", false)) {
                        UniUserPushMessageInfo info = (UniUserPushMessageInfo) msg.obj;
                        intent.putExtra(PersonalMessageContentFragment.messageInfoKey, info);
                    }
                }
                //显示内容Fragment
                openDetailFragment(intent);
            }
        };

        // Flags are tested system first, then personal, then general, so an Intent with several
        // set takes the first match; openDetailFragment uses the same order. If the serialized
        // info is absent, no title is set and nothing opens.
        if (intent.getBooleanExtra("system_message_detail", false)) {
            UniSystemMessageInfo info = (UniSystemMessageInfo) intent.getSerializableExtra(SystemMessageContentFragment.systemMessageInfoKey);
            if (info != null) {
                viewRef.get().showTitleResId(R.string.message_module_system);
                ProviderFactory.getMessageControl().getSystemMessageDetail(info.getId(), callback);
            }
        } else if (intent.getBooleanExtra("personal_message_detail", false) || intent.getBooleanExtra("personal_message_push", false)) {
            // Either personal flag, detail or push, leads to the same fetch and later to the same
            // fragment.
            UniUserPushMessageInfo info = (UniUserPushMessageInfo) intent.getSerializableExtra(PersonalMessageContentFragment.messageInfoKey);
            if (info != null) {
                viewRef.get().showTitleResId(R.string.message_module_personal);
                ProviderFactory.getMessageControl().getPersonalMessageDetail(info.getId(), callback);
            }
        } else if (intent.getBooleanExtra("general_message_detail", false)) { /* 一般推送 */
            // General alarm messages need no fetch: the title is the message name and the fragment
            // opens at once.
            UniAlarmMessageInfo info = (UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");
            if (info != null) {
                viewRef.get().showTitleText(info.getName());
                openDetailFragment(intent);
            }
        }
    }

    private void openDetailFragment(Intent intent) {

        // The chosen fragment gets all Intent extras as its arguments, including any detail the
        // callback wrote in.
        BaseMvpFragment fragment = null;
        if (intent.getBooleanExtra("system_message_detail", false)) {
            fragment = new SystemMessageContentFragment<>();
            fragment.setArguments(intent.getExtras());
        } else if (intent.getBooleanExtra("personal_message_detail", false) || intent.getBooleanExtra("personal_message_push", false)) {
            fragment = new PersonalMessageContentFragment<>();
            fragment.setArguments(intent.getExtras());
        } else if (intent.getBooleanExtra("general_message_detail", false)) {
            UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");
            // Air-quality alarms get their own fragment: a type of "pm2.5Abnormal" or the
            // vocAbnormal name opens AD2MessageContentFragment, and any other type opens
            // GeneralMessageContentFragment.
            if (TextUtils.equals(alarmMessageInfo.getAlarmMessageType(), "pm2.5Abnormal") || TextUtils.equals(alarmMessageInfo.getAlarmMessageType(), UniAlarmMessageType.vocAbnormal.toString())) {
                fragment = new AD2MessageContentFragment();
                fragment.setArguments(intent.getExtras());
            } else {
                fragment = new GeneralMessageContentFragment<>();
                fragment.setArguments(intent.getExtras());
            }
        }
        viewRef.get().showFragment(fragment);
    }
}
