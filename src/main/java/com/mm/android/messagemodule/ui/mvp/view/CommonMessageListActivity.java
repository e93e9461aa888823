/*
 * Routed screen that hosts one message list fragment, chosen by the presenter from the launching
 * intent, and titles itself from a string resource the presenter picks. The fragment gets the
 * intent extras as its arguments. A sign-in result can rewrite the intent flags and rebuild the
 * fragment, and one result code closes the screen with that code.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.ContainerContract;
import com.mm.android.messagemodule.ui.mvp.presenter.MessageFragmentPresenter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/MessageModule/activity/CommonMessageListActivity")
public class CommonMessageListActivity<T extends ContainerContract.ContainerPresenter> extends BaseMvpFragmentActivity<T> implements ContainerContract.ContainerView {
    protected CommonTitle titleBar;
    /**
     * Set on every loadFragment call; it may be null if the presenter returns no fragment.
     */
    protected BaseFragment contentFragment;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_activity_message);
    }

    @Override
    protected void initView() {
        initPage();
    }

    @Override
    public void initPresenter() {
        mPresenter = (T) new MessageFragmentPresenter<>(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transaction is made only on a fresh start. On recreation with saved state, no
        // transaction is made, but the title is still set.
        loadFragment(savedInstanceState == null);
    }

    protected void initPage() {
        initTitle();
    }

    protected void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.message_module_system);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int action) {
                switch (action) {
                    case CommonTitle.ID_LEFT:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected void loadFragment(boolean add) {
        if (null != getIntent()) {
            // getFragmentType returns a string resource id for the title. It is read even when
            // createFragment returns null, and in that case nothing else changes.
            contentFragment = mPresenter.createFragment(getIntent());
            String titleText = getResources().getString(mPresenter.getFragmentType(getIntent()));
            if (null != contentFragment) {
                // The fragment sees the same extras, including the login flags rewritten in
                // onActivityResult.
                contentFragment.setArguments(getIntent().getExtras());
                titleBar.setTitleTextCenter(titleText);
                if (add) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // replace leaves only the new fragment in R.id.comment.
                    transaction.replace(R.id.comment, contentFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    protected void reloadFragment() {
        // Puts a new fragment in R.id.comment in place of the current one.
        loadFragment(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 10086 with result 10087 reaches here. If personal_no_login_message is true,
        // the intent is switched to personal_message, the fragment is rebuilt from it, and a
        // refresh event is posted; the video flags work the same way. The flags are rewritten
        // before reloadFragment because createFragment reads the intent.
        if (requestCode == 10086 && resultCode == 10087) {
            if (getIntent().getBooleanExtra("personal_no_login_message", false)) {
                getIntent().putExtra("personal_message", true);
                getIntent().putExtra("personal_no_login_message", false);
                reloadFragment();
                EventBus.getDefault().post(new DataMessageEvent("event_message_push_center_refresh"));
            } else if (getIntent().getBooleanExtra("videomsg_no_login_message", false)) {
                getIntent().putExtra("video_message", true);
                getIntent().putExtra("videomsg_no_login_message", false);
                reloadFragment();
                EventBus.getDefault().post(new DataMessageEvent("event_message_push_center_refresh"));
            }
        } else if (resultCode == 10089) {
            setResult(10089);
            finish();
        }
    }
}
