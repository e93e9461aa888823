/*
 * Builds and shows popup windows from an Activity. create dims the activity window for the cover
 * and chime types, shows the chosen window at the bottom of the screen, and adds a dismiss
 * listener that lifts the dim. createAnchored shows a loading popup filling the space below an
 * anchor view. Each window is shown by the factory before it is returned, so callers only attach
 * listeners or preset state.
 */
package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.views.BasePopupWindow;

public class PopWindowFactory {

    public enum PopWindowType {
        LOADING,
        COVER,
        ThirdPartyChime,
    }

    public BasePopupWindow create(final Activity activity, PopWindowType type) {
        BasePopupWindow popupWindow = null;
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();

        // LOADING is never dimmed here, and the switch has no case for it, so create returns null
        // and adds no dismiss listener for that type.
        if (type != PopWindowType.LOADING) {
            // A half-transparent window plus FLAG_DIM_BEHIND darkens the activity behind the popup
            // until the dismiss listener restores alpha 1.0 and clears the flag.
            params.alpha = 0.5f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(params);
        }

        switch (type) {
            case COVER:
                popupWindow = createCover(activity);
                break;
            case ThirdPartyChime:
                popupWindow = createThirdPartyChime(activity);
                break;
            default:
                break;
        }

        if (popupWindow != null) {
            // The same params object is captured and written back on dismiss.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1.0f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(params);
                }
            });
        }
        return popupWindow;
    }

    public BasePopupWindow createAnchored(final Activity activity, View anchor) {
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // No dim is applied here, yet the dismiss listener still resets alpha and clears the dim
        // flag the same way create does.
        BasePopupWindow popupWindow = createLoadingDropDown(activity, anchor);
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1.0f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(params);
                }
            });
        }
        return popupWindow;
    }

    private BasePopupWindow createLoadingDropDown(Activity context, View anchor) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_progress, null);
        BasePopupWindow popupWindow = new LoadingPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final int[] coordinates = new int[2];
        View decorView = context.getWindow().getDecorView();
        anchor.getLocationOnScreen(coordinates);
        // This is the space from the anchor's bottom to the decor view's bottom: decor height
        // 1920, anchor top 300 and anchor height 150 give 1470.
        int height = decorView.getMeasuredHeight() - coordinates[1] - anchor.getMeasuredHeight();
        popupWindow.setHeight(height);
        // Shown before show(Activity), which does nothing for this type.
        popupWindow.showAsDropDown(anchor);
        popupWindow.show(context);
        return popupWindow;
    }


    private BasePopupWindow createCover(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_select_cover_layout, null);
        BasePopupWindow popupWindow = new CoverPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shown at the bottom edge first; show(Activity) then binds the click listeners of the
        // content view.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.show(context);

        return popupWindow;
    }

    private BasePopupWindow createThirdPartyChime(Activity context){
        View view = LayoutInflater.from(context).inflate(R.layout.pop_third_party_chime_view, null);
        BasePopupWindow popupWindow = new ChimePopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.show(context);
        return popupWindow;
    }
}
