package com.mm.android.mobilecommon.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * Base of the MVP fragments: initPresenter() runs in onCreate, the view of getLayoutId() is
 * inflated unless a subclass builds its own, and once it exists initView(view) and then
 * initData() run. When the fragment is destroyed, unInit() runs and the presenter is destroyed.
 */
public abstract class BaseMvpFragment<T extends PresenterLifecycle> extends BaseFragment implements MvpView {

    protected T mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onDestroy() {
        unInit();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Releases what the fragment holds (tasks, callbacks, popups); runs once as the fragment is
     * destroyed.
     */
    public void unInit() {
    }

    /**
     * The layout inflated as this fragment's view; 0 when the subclass inflates its own.
     */
    protected int getLayoutId() {
        return 0;
    }

    public void initPresenter() {
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }
}
