/*
 * Shows a full-width drop-down popup with a device-share option and a live-share option. Choosing
 * one posts a TextEvent ("share_device" or "share_live") on the default EventBus, and every
 * accepted click then closes the popup. Whether the live-share option appears is read from a flag
 * on each show. Views dropped by dismiss are looked up again on the next show, so the menu can be
 * reopened repeatedly.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.eventbus.event.TextEvent;
import com.mm.android.mobilecommon.popupwindow.CustomPopupWindow;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;

import org.greenrobot.eventbus.EventBus;

public class LiveShareMenu extends CustomPopupWindow implements View.OnClickListener {
    private TextView shareDeviceText = null;
    private TextView shareLiveText = null;
    private ImageView exitIcon = null;
    private RelativeLayout rootLayout = null;
    private boolean liveShareHidden = false;
    /**
     * Loaded once in the constructor and reattached to the root layout on every show, so the
     * options slide in from the top each time the popup opens.
     */
    private final LayoutAnimationController slideAnimation;

    public LiveShareMenu(Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.play_module_dialog_media_play_live_share_func, null);
        setContentView(layout);
        Drawable localDrawable = layout.getContext().getResources().getDrawable(R.drawable.play_module_common_mask);
        setBackgroundDrawable(localDrawable);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);

        // Must run before the animation setup below, which dereferences rootLayout.
        bindViews(layout);

        setAnimationStyle(R.style.mobile_common_dark_animation);
        slideAnimation = AnimationUtils.loadLayoutAnimation(rootLayout.getContext(), R.anim.mobile_common_layout_animation_slide_from_top);
        rootLayout.setLayoutAnimation(slideAnimation);
    }

    private void bindViews(View layout) {
        shareDeviceText = (TextView) layout.findViewById(R.id.tv_func_device_share);
        shareLiveText = (TextView) layout.findViewById(R.id.tv_func_live_share);
        exitIcon = (ImageView) layout.findViewById(R.id.iv_exit);
        rootLayout = (RelativeLayout) layout.findViewById(R.id.ll_root_layout);

        // The root layout gets this listener too, so a tap on the masked area around the options
        // closes the menu through onClick.
        rootLayout.setOnClickListener(this);
        shareDeviceText.setOnClickListener(this);
        shareLiveText.setOnClickListener(this);
        exitIcon.setOnClickListener(this);
    }

    @Override
    public void showAsDropDown(View anchor, int xOffsetInPixels, int yOffsetInPixels) {
        rootLayout.setLayoutAnimation(slideAnimation);
        rootLayout.setVisibility(View.VISIBLE);
        // dismiss() clears shareLiveText, so on every show after the first the views are found
        // again and their listeners reattached.
        if (shareLiveText == null) {
            bindViews(getContentView());
        }
        if (shareLiveText != null) {
            // The flag is applied here rather than in the setter, so setLiveShareHidden takes
            // effect at the next show.
            shareLiveText.setVisibility(liveShareHidden ? View.GONE : View.VISIBLE);
        }
        super.showAsDropDown(anchor, xOffsetInPixels, yOffsetInPixels);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // rootLayout is kept because showAsDropDown uses it before the rebind check.
        shareDeviceText = null;
        shareLiveText = null;
        exitIcon = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks inside the fast-click window are ignored entirely, including the dismiss.
        if (!UiUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.tv_func_device_share) {
                EventBus.getDefault().post(new TextEvent("share_device"));
            } else if (id == R.id.tv_func_live_share) {
                EventBus.getDefault().post(new TextEvent("share_live"));
            }
            // Runs for every accepted click, so the root layout and exit icon act purely as close
            // buttons.
            dismiss();
        }
    }

    public void setLiveShareHidden(boolean hidden) {
        this.liveShareHidden = hidden;
    }

    public boolean isLiveShareHidden() {
        return liveShareHidden;
    }
}
