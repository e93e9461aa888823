package com.mm.android.usermodule.base.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.usermodule.base.view.ViewDelegate;

/**
 * A fragment that keeps the logic of a screen and hands its views to a ViewDelegate of the class
 * that getPresenterClass() (or getDelegateClass()) names. The delegate is created and inflated in
 * onCreateView; once the view exists the hooks run in this order: initViews, bindEventListener,
 * initListeners, initView, initData.
 */
public abstract class FragmentPresenter<T extends ViewDelegate> extends BaseFragment {

    /**
     * The delegate, under both names the subclasses use.
     */
    protected T view;
    protected T viewDelegate;

    /**
     * The delegate class. Subclasses override this one or getDelegateClass().
     */
    protected Class<? extends T> getPresenterClass() {
        return null;
    }

    protected Class<? extends T> getDelegateClass() {
        return getPresenterClass();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            viewDelegate = getDelegateClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create the view delegate", e);
        }
        view = viewDelegate;
        viewDelegate.createView(inflater, container, savedInstanceState);
        viewDelegate.initWidget();
        return viewDelegate.getRootView();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews();
        bindEventListener();
        initListeners();
        initView();
        initData();
    }

    protected void initViews() {
    }

    protected void bindEventListener() {
    }

    protected void initListeners() {
    }

    protected void initView() {
    }

    protected void initData() {
    }
}
