/*
 * Defers a subclass's loadData until the fragment has both reached onActivityCreated and been
 * marked visible through setUserVisibleHint, whichever happens last, and then runs it. The loaded
 * flag blocks repeat loads until a subclass clears it or loadIfNeeded(true) forces one.
 */
package com.mm.android.devicemanagermodule.report.fragment;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragment;

public abstract class LazyLoadFragment extends BaseFragment {

    protected boolean created;

    protected boolean userVisible;

    /**
     * Set after every load; subclasses reset it to allow another load.
     */
    protected boolean loaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.created = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        this.userVisible = isVisible;
        lazyLoad();
    }

    public boolean lazyLoad() {
        return loadIfNeeded(false);
    }

    // Loads once the fragment is both created and visible, unless already loaded and not forced
    public boolean loadIfNeeded(boolean forceRefresh) {
        if (userVisible && created && (!loaded || forceRefresh)) {
            loadData();
            loaded = true;
            return true;
        }
        return false;
    }

    public abstract void loadData();
}
