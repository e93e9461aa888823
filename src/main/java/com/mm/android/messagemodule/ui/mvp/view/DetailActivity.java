/*
 * Hosts one fragment and a title bar, both chosen by a DetailPresenter from the intent. The
 * presenter calls back showFragment and showTitleText or showTitleResId while handling the intent,
 * both at creation and for each new intent.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.mvp.contract.TitleContract;
import com.mm.android.messagemodule.ui.mvp.presenter.DetailPresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DetailActivity<T extends TitleContract.TitlePresenter> extends BaseMvpFragmentActivity<T> implements TitleContract.TitleView {
    protected CommonTitle titleBar;

    @Override
    public void initPresenter() {
        // Unchecked cast of a DetailPresenter built with this activity as its view.
        mPresenter = (T) new DetailPresenter<>(this);
    }

    @Override
    protected void initData() {

    }

    protected void parseIntent() {
        mPresenter.handleTitleIntent(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_activity_message);
    }

    @Override
    protected void initView() {
        // The title bar is bound first because handling the intent can call showTitleText or
        // showTitleResId, which use it.
        initTitle();
        parseIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is stored first so later getIntent calls see it, then the presenter handles
        // it and may replace the fragment.
        setIntent(intent);
        parseIntent();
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

    @Override
    public void showFragment(Fragment fragment) {
        // A null fragment is ignored. Each call replaces the fragment held in R.id.comment.
        if (null != fragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.comment, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showTitleText(String text) {
        // The title can come as ready text here or as a string resource id in showTitleResId.
        titleBar.setTitleTextCenter(text);
    }

    @Override
    public void showTitleResId(int messageId) {
        titleBar.setTitleTextCenter(getResources().getString(messageId));
    }
}
