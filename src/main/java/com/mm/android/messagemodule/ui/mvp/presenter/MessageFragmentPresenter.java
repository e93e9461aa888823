/*
 * Chooses a message-centre page from boolean extras in the launching intent. getFragmentType picks
 * the title resource and createFragment builds the matching fragment. Both methods test the flags
 * in the same order, so for a given intent they agree on the page.
 */
package com.mm.android.messagemodule.ui.mvp.presenter;

import android.content.Intent;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.ContainerContract;
import com.mm.android.messagemodule.ui.mvp.view.PersonalMessageFragment;
import com.mm.android.messagemodule.ui.mvp.view.PersonalMessageNologinFragment;
import com.mm.android.messagemodule.ui.mvp.view.PushVideoMessageFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.unifiedapimodule.message.MessageControl;

/**
 * 报警消息管理主页 功能类
 */
public class MessageFragmentPresenter<T extends ContainerContract.ContainerView, F extends MessageControl> extends BasePresenter2<T> implements ContainerContract.ContainerPresenter {

    public MessageFragmentPresenter(T view) {
        super(view);
    }

    @Override
    public int getFragmentType(Intent intent) {
        // The first flag that is set wins, so an intent carrying several flags gets the earliest
        // one in this order. With no flag set the result is 0, meaning no title resource.
        int titleResId = 0;
        if (intent.getBooleanExtra("system_message", false)) {
            titleResId = R.string.message_module_system;
        } else if (intent.getBooleanExtra("personal_message", false)) {
            titleResId = R.string.message_module_personal;
        } else if (intent.getBooleanExtra("personal_no_login_message", false)) {
            titleResId = R.string.message_module_personal;
        } else if(intent.getBooleanExtra("video_message",false)){
            titleResId = R.string.message_message_videomsg;
        } else if(intent.getBooleanExtra("videomsg_no_login_message",false)){
            titleResId = R.string.message_message_videomsg;
        }
        return titleResId;
    }

    @Override
    public BaseFragment createFragment(Intent intent) {
        // Follows getFragmentType's order and returns null when no flag is set. Both no-login
        // flags share PersonalMessageNologinFragment, although their titles differ: personal for
        // one, video message for the other.
        BaseMvpFragment fragment = null;
        if (intent.getBooleanExtra("system_message", false)) {
            fragment = new SystemMessageFragment<>();
        } else if (intent.getBooleanExtra("personal_message", false)) {
            fragment = new PersonalMessageFragment<>();
        } else if (intent.getBooleanExtra("personal_no_login_message", false)) {
            fragment = new PersonalMessageNologinFragment();
        } else if (intent.getBooleanExtra("video_message", false)) {
            fragment = new PushVideoMessageFragment<>();
        } else if (intent.getBooleanExtra("videomsg_no_login_message", false)) {
            fragment = new PersonalMessageNologinFragment();
        }
        return fragment;
    }

    @Override
    public void onDestroy() {

    }
}
