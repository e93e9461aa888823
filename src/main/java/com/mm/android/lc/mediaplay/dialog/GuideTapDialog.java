/*
 * Shows a one-time guide overlay in a dialog. The dialog's main view must sit in a FrameLayout,
 * and an image with a configurable gravity, top margin and drawable is added to that FrameLayout.
 * A Builder collects these values and the preference key. initGuideView, called from
 * onCreateDialog, inserts the image and makes a tap anywhere on the FrameLayout remove it, store
 * true under the key and dismiss. onDestroyView stores the same flag, so the key ends up true
 * however the dialog closes.
 */
package com.mm.android.lc.mediaplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class GuideTapDialog extends BaseDialogFragment {

    private int gravity;
    private int topMargin;
    private int imageResId;
    private String dialogKey;
    private FrameLayout parentLayout;
    private ImageView     guideImage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns null when the fragment is not attached, since both the dialog and the inflater
        // need the activity.
        if (getActivity() != null) {
            Dialog guideTapDialog = new Dialog(getActivity(), R.style.uni_checks_dialog);
            View contentView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.guide_tap_dialog, null, false);
            guideTapDialog.setContentView(contentView);

            // The content view is set first, so the main view already has its parent when
            // initGuideView looks it up.
            initGuideView(contentView);
            return guideTapDialog;

        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every teardown, including a dismiss that never went through the tap handler, so
        // the key is set to true either way.
        PreferenceHelper.getInstance(ProviderFactory.getAppProvider().getAppContext()).putBoolean(
                dialogKey,
                true);
    }

    public void initGuideView(View contentView) {
        // With no key there is nothing to record, so the dialog closes at once;
        // dismissAllowingStateLoss avoids an exception if the host's state was already saved.
        if (getActivity() == null || TextUtils.isEmpty(dialogKey)) {
            dismissAllowingStateLoss();
            return;
        }
        View mainLayout = contentView.findViewById(R.id.main);
        if (mainLayout == null) {
            dismissAllowingStateLoss();
            return;
        }

        final Context applicationContext = getActivity().getApplicationContext();
        final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(applicationContext);
        ViewParent parent = mainLayout.getParent();
        // Unlike the checks above, this path leaves the dialog open with no guide image added.
        if (!(parent instanceof FrameLayout)) {
            return;
        }

        parentLayout = (FrameLayout) parent;

        guideImage = new ImageView(getActivity());
        // With full width, only the vertical part of the gravity moves the image; CENTER keeps the
        // drawable at its own size, centred in the view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = getGravity();
        layoutParams.setMargins(0, getTopMargin(), 0, 0);
        guideImage.setLayoutParams(layoutParams);
        guideImage.setScaleType(ImageView.ScaleType.CENTER);
        guideImage.setImageResource(getImageResId());
        // The listener is on the parent, not the image, so a tap anywhere in the overlay closes
        // the guide.
        parentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                parentLayout.removeView(guideImage);
                preferenceHelper.putBoolean(dialogKey,
                        true);
                dismissAllowingStateLoss();
            }
        });
        parentLayout.addView(guideImage);
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = this.gravity >= 0 ? this.gravity : 0;
        this.gravity = gravity;
    }

    public void setDialogKey(String dialogKey) {
        this.dialogKey = dialogKey;
    }

    public int getTopMargin() {
        // A negative margin is clamped to 0 and written back, e.g. -8 becomes 0 before it reaches
        // setMargins.
        topMargin = topMargin >= 0 ? topMargin : 0;
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getImageResId() {
        imageResId = imageResId >= 0 ? imageResId : 0;
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    /**
     * Copies its settings into a new dialog; an int left at -1 or an empty key leaves that dialog
     * field unset.
     */
    public static class Builder {
        private int gravity;
        private int topMargin;
        private int imageResId;
        private String dialogKey;

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTopMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Builder setImageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }
        
        public Builder setDialogKey(String dialogKey) {
            this.dialogKey = dialogKey;
            return this;
        }

        public GuideTapDialog build() {
            GuideTapDialog guideTapDialog = new GuideTapDialog();
            if (this.gravity != -1) {
                guideTapDialog.setGravity(gravity);
            }
            if (this.topMargin != -1) {
                guideTapDialog.setTopMargin(topMargin);
            }
            if (this.imageResId != -1) {
                guideTapDialog.setImageResId(imageResId);
            }
            if(!TextUtils.isEmpty(dialogKey)){
                guideTapDialog.setDialogKey(dialogKey);
            }
            return guideTapDialog;
        }
    }
}
