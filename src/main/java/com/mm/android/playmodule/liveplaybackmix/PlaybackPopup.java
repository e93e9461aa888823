/*
 * Popup window that, when shown as a drop-down, first makes its container visible with a layout
 * animation. release drops the popup's list view and click listener references.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mm.android.mobilecommon.popupwindow.CustomPopupWindow;

public class PlaybackPopup extends CustomPopupWindow {

    private ListView listView;
    private RelativeLayout container;
    private View.OnClickListener clickListener;
    private LayoutAnimationController layoutAnimation;

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (container != null) {
            container.setLayoutAnimation(layoutAnimation);
            container.setVisibility(View.VISIBLE);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void release() {
        listView = null;
        clickListener = null;
    }

    protected PlaybackPopup() {
        super(null, 0, 0);
    }

}
