package com.mm.android.messagemodule.ui.mvp.contract;

import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

/**
 * MVP contract for a page with a title bar and a nested fragment.
 * <p/>
 * <ul>
 * <li>{@link TitlePresenter} — Intent handling
 * <li>{@link TitleView} — title text and nested fragment display
 * </ul>
 */
public interface TitleContract {

    /**
     * A single entry point that reads the Intent.
     */
    interface TitlePresenter extends PresenterLifecycle {
        void handleTitleIntent(Intent intent);
    }

    /**
     * The title is set from plain text or from a string resource id.
     */
    interface TitleView extends MvpView {
        /** Title bar text. */
        void showTitleText(String title);
        /** Title bar text from a string resource. */
        void showTitleResId(@StringRes int resId);
        /** Nested fragment replacement. */
        void showFragment(Fragment fragment);
    }
}
