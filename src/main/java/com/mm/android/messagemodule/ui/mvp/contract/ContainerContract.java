package com.mm.android.messagemodule.ui.mvp.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

/**
 * MVP contract for the container page.
 * <p/>
 * <ul>
 * <li>{@link ContainerPresenter} — resolves the fragment and its type from an Intent.
 * <li>{@link ContainerView} — the container page.
 * </ul>
 */
public interface ContainerContract {

    /**
     * Marker view that adds no methods to MvpView.
     */
    interface ContainerView extends MvpView {
    }

    /**
     * Both methods read the same Intent, so the type and the fragment should be taken from one
     * Intent.
     */
    interface ContainerPresenter extends PresenterLifecycle {
        int getFragmentType(Intent intent);
        BaseFragment createFragment(Intent intent);
    }
}
