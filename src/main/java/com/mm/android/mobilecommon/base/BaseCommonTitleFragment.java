package com.mm.android.mobilecommon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * A fragment with the layout of getLayoutId() and, when needsCommonTitle() says so, the CommonTitle
 * with id getTitleBarId() set up with getTitleBackIconId(), getTitleRightIconId() and
 * getTitleResId(); its clicks go to the fragment when it is a CommonTitle.OnTitleClickListener.
 * Once the view exists: initViews, initContentViews, onInitView, onStartLoad. Then
 * onResumeView/onPauseView follow the fragment's resume and pause, and onReleaseResources runs when
 * the view is destroyed. onPrepareData runs where a subclass calls it (a code page's title back).
 */
public abstract class BaseCommonTitleFragment extends BaseFragment {

    protected CommonTitle mCommonTitle;

    protected abstract int getLayoutId();

    protected boolean needsCommonTitle() {
        return false;
    }

    protected int getTitleBarId() {
        return 0;
    }

    protected int getTitleBackIconId() {
        return 0;
    }

    protected int getTitleRightIconId() {
        return 0;
    }

    protected int getTitleResId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (needsCommonTitle()) {
            View title = view.findViewById(getTitleBarId());
            if (title instanceof CommonTitle) {
                mCommonTitle = (CommonTitle) title;
                mCommonTitle.initView(getTitleBackIconId(), getTitleRightIconId(), getTitleResId());
                if (this instanceof CommonTitle.OnTitleClickListener) {
                    mCommonTitle.setOnTitleClickListener((CommonTitle.OnTitleClickListener) this);
                }
            }
        }
        initViews(view);
        initContentViews(view);
        onInitView();
        onStartLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeView();
    }

    @Override
    public void onPause() {
        onPauseView();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        onReleaseResources();
        super.onDestroyView();
    }

    protected void initViews(View view) {
    }

    protected void initContentViews(View view) {
    }

    protected void onInitView() {
    }

    protected void onPrepareData() {
    }

    protected void onStartLoad() {
    }

    protected void onRefreshData() {
    }

    protected void onResumeView() {
    }

    protected void onPauseView() {
    }

    protected void onReleaseResources() {
    }
}
