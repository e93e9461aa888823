/*
 * Base for device-adding fragments that tracks whether the view exists, runs subclass setup once
 * the view is created, hides the keyboard when the view goes away, and offers toast and event
 * helpers matching the DevAddView methods that presenters call. Presenters bracket each async
 * request with postStartEvent and postFinishEvent, which post START and FINISH DeviceAddEvents on
 * the default EventBus.
 */
package com.mm.android.deviceaddmodule.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.mobilecommon.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDevAddFragment extends BaseFragment {

    protected boolean viewDestroyed;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared before initViews so setup code already sees the view as active; initData runs
        // after initViews, so it can rely on the views found there.
        viewDestroyed = false;
        initViews(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        hideSoftInput();
    }

    public void hideSoftInput() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides only when the input method is active or something in the activity holds focus,
            // using the content view's window token.
            if (imm.isActive() || getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
            }
        }
    }

    protected abstract void initViews(View view);

    protected abstract void initData();

    public boolean isViewDestroyed(){
        return viewDestroyed;
    }

    public Context getHostActivity() {
        return getActivity();
    }

    public boolean isViewActive() {
        return !isViewDestroyed();
    }

    public void showToast(String msg) {
        toast(msg);
    }

    public void showToastRes(int msgRes) {
        toast(msgRes);
    }

    public void postStartEvent() {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.START));
    }

    public void postFinishEvent() {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.FINISH));
    }
}
