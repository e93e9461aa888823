package com.mm.android.mobilecommon.base.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * Base of the MVP activities. onCreate runs, in this order: the layout step, the presenter step,
 * the data step, the view step and the listener step. Each step has the several names that the
 * subclasses override; the base version of each name calls the next name of the same step, so
 * whichever name a subclass overrides runs once. The presenter is kept in presenter or mPresenter,
 * whichever the subclass sets, and is told of new intents and destroyed with the activity.
 */
public abstract class BaseMvpFragmentActivity<T extends PresenterLifecycle> extends BaseFragmentActivity implements MvpView {

    protected T presenter;
    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initPresenter();
        initData();
        initView();
        initListener();
    }

    // layout step
    protected void initLayout() {
        setContentLayout();
    }

    protected void setContentLayout() {
        setLayout();
    }

    protected void setLayout() {
        initContentView();
    }

    protected void initContentView() {
    }

    // presenter step
    public void initPresenter() {
        createPresenter();
    }

    public void createPresenter() {
        bindPresenter();
    }

    public void bindPresenter() {
    }

    // data step
    protected void initData() {
        loadIntentData();
    }

    protected void loadIntentData() {
        initPresenterData();
    }

    protected void initPresenterData() {
        readIntentData();
    }

    protected void readIntentData() {
        loadData();
    }

    protected void loadData() {
        loadFromIntent();
    }

    protected void loadFromIntent() {
    }

    // view step
    protected void initView() {
        initViews();
    }

    protected void initViews() {
        onInitViews();
    }

    protected void onInitViews() {
    }

    // listener step
    public void initListener() {
        initListeners();
    }

    public void initListeners() {
    }

    private T currentPresenter() {
        return mPresenter != null ? mPresenter : presenter;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        T p = currentPresenter();
        if (p != null) {
            p.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (mPresenter != null && mPresenter != presenter) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
