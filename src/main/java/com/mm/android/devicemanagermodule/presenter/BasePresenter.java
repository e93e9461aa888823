/*
 * Holds the fragment and root view shared by all detail-row presenters. It wraps fragment calls so
 * they fail quietly when no fragment is set: null activity or resources, an empty string, false
 * for isAdded, and skipped navigation. Toasts and progress dialogs are not shown here; they are
 * posted as events on the "DATA_SYNC" event engine for a listener elsewhere to display.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.mobilecommon.base.BaseFragment;

public class BasePresenter {

    /**
     * Package-private so subclasses can use it directly, for example for getFragmentManager, which
     * bypasses the null guards below.
     */
    BaseFragment fragment;
    View rootView;

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    protected FragmentActivity getActivity() {
        return fragment == null ? null : fragment.getActivity();
    }

    protected void startActivity(Intent intent) {
        if (fragment != null) {
            fragment.startActivity(intent);
        }
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    protected boolean isAdded() {
        return fragment == null ? false : fragment.isAdded();
    }

    protected Resources getResources() {
        return fragment == null ? null : fragment.getResources();
    }

    /**
     * With no fragment this returns "", so toast(int) then posts an empty message.
     */
    protected String getString(int resId) {
        return fragment == null ? "" : fragment.getString(resId);
    }

    /**
     * Posts the text under sync_dev_toast_msg. Delivery and display depend on whoever subscribes
     * to "DATA_SYNC", and this runs even when no fragment is set.
     */
    protected void toast(String tip) {
        Event event = Event.obtain(R.id.sync_dev_toast_msg);
        event.setObject(tip);
        EventEngine.getEventEngine("DATA_SYNC").post(event);
    }

    protected void toast(int resId) {
        toast(getString(resId));
    }

    /**
     * The layout id travels in arg1 of the event. Each show should be paired with a
     * dismissProgressDialog event.
     */
    protected void showProgressDialog(int layoutId) {
        Event event = Event.obtain(R.id.sync_dev_show_progress_dialog);
        event.setArg1(layoutId);
        EventEngine.getEventEngine("DATA_SYNC").post(event);
    }

    protected void dismissProgressDialog() {
        Event event = Event.obtain(R.id.sync_dev_dismiss_progress_dialog);
        EventEngine.getEventEngine("DATA_SYNC").post(event);
    }
}
