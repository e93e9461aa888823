/*
 * Base fragment that inflates a layout chosen by the subclass, passes the root view to bindViews,
 * and calls initData once the view exists. It tracks visibility through setUserVisibleHint,
 * calling onVisible, which runs lazyLoad, or onInvisible. Subclasses override these empty hooks to
 * put off work until the fragment is shown. It also holds the host activity from attach until
 * detach.
 */
package com.mm.android.lc.recommend.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragment;

public abstract class RxLazyFragment extends BaseFragment {

    /**
     * Mirrors the last value passed through setUserVisibleHint.
     */
    protected boolean visibleToUser;


    protected boolean initialized;

    private View rootView;


    private FragmentActivity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews(rootView);
        // getHostActivity returns getActivity(), the same activity onAttach already stored.
        hostActivity = getHostActivity();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }


    public FragmentActivity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint just stored rather than the argument. Every call with true, repeated
        // or not, runs onVisible and therefore lazyLoad again.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onVisible();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {

    }

    protected void lazyLoad() {

    }

    protected void showLoading() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    protected void onRetry() {

    }

    protected void initViews() {

    }

    protected void initListeners() {

    }

    ;

    protected void onFirstVisible() {

    }

    ;

    /**
     * Called from onViewCreated, after bindViews has already run on the inflated root.
     */
    public abstract void initData(Bundle savedInstanceState);

    @LayoutRes
    public abstract int getLayoutId();

    protected abstract void bindViews(View view);

}
