package com.mm.android.messagemodule.ui.mvp.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;

/**
 * MVP contract for a simple page: the presenter loads from arguments,
 * the view shows hints and timed messages.
 */
public interface SimpleContract {

    /**
     * Loads from a Bundle. loadImage and releaseSimple are separate calls.
     */
    interface SimplePresenter extends PresenterLifecycle {

        void loadImage();

        void loadSimpleWithArgs(Bundle args);

        void releaseSimple();
    }

    interface SimpleView extends MvpView {

        void showHint(String message);

        /**
         * Takes a message, a long time value and an extra string.
         */
        void showTimedMessage(String msg, long time, String extra);
    }
}
