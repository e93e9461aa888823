/*
 * Shows a single guide image in a dialog, with its size, gravity, top margin, scale type and image
 * set through Builder. onCreateDialog inflates the guide layout and adds the image to the
 * FrameLayout that holds the main view. A tap anywhere on that FrameLayout removes the image,
 * stores guideKey as true in PreferenceHelper and dismisses. onDestroyView stores the key too, so
 * the guide counts as seen however the dialog closes.
 */
package com.mm.android.playmodule.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

// 引导图相关的属性都设置在这里
public class MediaPlayGuideTapDialog extends BaseDialogFragment {

    private String guideKey;  // 当前引导图需要的sp关键字
    /**
     * These defaults apply when Builder skips a value: full width, content height and CENTER
     * scaling.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity;      // 引导图地app内的摆放位置
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
    private int topMargin;    // 引导图片需要距离顶部的间距
    private int imageResId;   // 引导图片的id
    private ImageView guideView; // 引导view
    private FrameLayout container;

    /**
     * Builder ints default to 0, so any value not set is passed on as 0. Except for height, only
     * -1, a null scale type or an empty key keeps the dialog's defaults.
     */
    public static class Builder {

        private int width;
        private int height;
        private int gravity;
        private ImageView.ScaleType scaleType;
        private int topMargin;
        private int imageRes;
        private String guideKey;  // 当前引导图需要的sp关键字

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder topMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Builder imageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder guideKey(String key) {
            this.guideKey = key;
            return this;
        }

        public MediaPlayGuideTapDialog build() {
            MediaPlayGuideTapDialog dialog = new MediaPlayGuideTapDialog();
            // -1 equals MATCH_PARENT, so height is always passed on,
            // while width(MATCH_PARENT) matches its default anyway.
            dialog.setHeight(height);
            // For example, width(-1) keeps MATCH_PARENT, while width(0) sets a zero width.
            if (width != -1) dialog.setWidth(width);
            if (gravity != -1) dialog.setGravity(gravity);
            if (topMargin != -1) dialog.setTopMargin(topMargin);
            if (imageRes != -1) dialog.setImageResId(imageRes);
            if (scaleType != null) dialog.setScaleType(scaleType);
            if (!TextUtils.isEmpty(guideKey)) dialog.setGuideKey(guideKey);
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getActivity() == null) {
            return null;
        }
        Dialog dialog = new Dialog(getActivity(), R.style.mobile_common_checks_dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View guideView = inflater.inflate(R.layout.play_module_guide_tap_dialog, null, false);
        dialog.setContentView(guideView);
        // The image is added inside onCreateDialog, so every Builder value has to be applied by
        // then.
        addGuideView(guideView);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        guideView = null;
        // 无论何时都视为引导用户已查看过
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(ProviderFactory.getAPPProvider().getAppContext());
        // Runs on every view teardown, whether or not the guide was tapped.
        preferenceHelper.putBoolean(guideKey, true);
    }

    // 添加view
    private void addGuideView(View guideView) {
        // Without a key there is nothing to record, so the dialog closes at once.
        if (getActivity() == null || TextUtils.isEmpty(guideKey)) {
            dismissAllowingStateLoss();
            return;
        }
        View root = guideView.findViewById(R.id.main);
        if (root == null) {
            dismissAllowingStateLoss();
            return;
        }
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getActivity().getApplicationContext());
        ViewParent parent = root.getParent();
        // The image and the tap handler are added only when the parent is a FrameLayout.
        if (parent instanceof FrameLayout) {
            container = (FrameLayout) parent;
            this.guideView = new ImageView(getActivity());
            // Width and height go straight into the layout params, so MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) work as well as pixel sizes.
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(getWidth(), getHeight());
            flp.gravity = getGravity();
            flp.setMargins(0, getTopMargin(), 0, 0);
            this.guideView.setLayoutParams(flp);
            this.guideView.setScaleType(getScaleType());
            this.guideView.setImageResource(getImageResId());
            // The listener sits on the container, not the image, so a tap anywhere in it closes
            // the guide.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(MediaPlayGuideTapDialog.this.guideView);
                    // The key is stored before dismissing, and onDestroyView later writes the same
                    // value again.
                    preferenceHelper.putBoolean(guideKey, true);
                    dismissAllowingStateLoss();
                }
            });
            container.addView(this.guideView);
        }
    }

    private void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    private ImageView.ScaleType getScaleType() {
        return this.scaleType;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private int getWidth() {
        return this.width;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    private int getHeight() {
        return this.height;
    }

    private void setGravity(int gravity) {
        this.gravity = this.gravity >= 0 ? this.gravity : 0;
        this.gravity = gravity;
    }

    private int getGravity() {
        return this.gravity;
    }

    private int getTopMargin() {
        // A negative margin is clamped to 0 and stored back, so topMargin(-5) ends up as 0.
        topMargin = topMargin >= 0 ? topMargin : 0;
        return topMargin;
    }

    private void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    private int getImageResId() {
        // A negative resource id is clamped to 0 and stored back.
        imageResId = imageResId >= 0 ? imageResId : 0;
        return imageResId;
    }

    private void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    private void setGuideKey(String guideKey) {
        this.guideKey = guideKey;
    }
}
