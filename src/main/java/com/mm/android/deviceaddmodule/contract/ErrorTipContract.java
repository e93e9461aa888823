/*
 * Three ways to show a tip: a text string with an image URL, two text resources, or one text
 * resource. Each takes an isGif flag for the image.
 */
package com.mm.android.deviceaddmodule.contract;

import android.support.v4.app.Fragment;

import com.mm.android.deviceaddmodule.base.DevAddView;

/** A tip page chosen by an error index. */
public interface ErrorTipContract {

    interface View2 extends DevAddView {
        Fragment getFragment();

        /**
         * The only variant that takes the tip as a String rather than a resource ID.
         */
        void showTipWithImage(String tip, String imageUrl, boolean isGif);

        void showTipWithTwoTexts(int tipResId, int tip2ResId, String imageUrl, boolean isGif);

        void showTipWithTextRes(int tipResId, String imageUrl, boolean isGif);

        void hideTexts();

        void hideHelpLayout();
    }

    /**
     * Three boolean queries report title and back-key behaviour for the current tip.
     */
    interface Presenter {
        void initErrorTip(int errorIndex);

        boolean isTitleBlank();

        boolean isFinishOnBack();

        boolean canGoBack();
    }
}
