/*
 * Shows a modal dialog with an optional title, a message whose links can be tapped, one or two
 * buttons, and a checkbox whose state goes to the button callback. Builder collects texts and
 * listeners and hands them to a new fragment through private setters. onCreateView then inflates
 * the layout and bindViews applies them. A click reports which button (0 left, 1 right) and the
 * checkbox state, then always dismisses. onDismiss calls the dismiss listener and then drops every
 * listener and click handler.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.UiUtils;

public class DeclareDialog extends BaseDialogFragment implements View.OnClickListener {
    private String title;
    /**
     * -1 means no color was set. Because -1 is also opaque white as a packed color int, white
     * cannot be chosen this way.
     */
    private int titleColor = -1;
    private String leftText;
    private String rightText;
    private CharSequence message;
    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView singleButton;
    private OnViewInflatedListener inflateListener;
    private LinearLayout buttonLayout;
    private OnButtonClickListener leftListener;
    private OnButtonClickListener rightListener;
    private DialogInterface.OnDismissListener dismissListener;

    private CheckBox remindCheckBox;
    private String remindText;
    private boolean showRemind = false;

    /**
     * Applied in onViewCreated, so it must be set before the view is created to take effect.
     */
    boolean cancelOnTouchOutside = false;

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    private void setMessage(CharSequence message) {
        this.message = message;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores a packed color int, which bindViews hands straight to setTextColor.
     */
    private void setTitleColor(int colorId) {
        this.titleColor = colorId;
    }

    private void setLeftButton(String text, OnButtonClickListener listener) {
        this.leftText = text;
        this.leftListener = listener;
    }

    private void setRightButton(String text, OnButtonClickListener listener) {
        this.rightText = text;
        this.rightListener = listener;
    }

    private void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    private void setOnInflateListener(OnViewInflatedListener listener) {
        this.inflateListener = listener;
    }

    private void setShowRemind(boolean isShow) {
        this.showRemind = isShow;
    }

    private void setRemindText(String text) {
        this.remindText = text;
    }

    public static DeclareDialog newInstance() {
        return new DeclareDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
        // A dialog the system restores (turned phone, restored process) has lost its texts and
        // listeners, which only Builder sets; it closes, and the screen that showed it shows it
        // again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates with no parent, so the root's layout size comes from updateWindowLayout rather
        // than the XML.
        View view = inflater.inflate(R.layout.mobile_common_declare_dialog_layout,
                null);
        bindViews(view);
        // Fires after every view is bound and filled, before the view is returned to the fragment.
        if (inflateListener != null) {
            inflateListener.onViewInflated();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the window size on every resume.
        updateWindowLayout();
    }

    private void updateWindowLayout() {
        // Skips sizing when the activity is gone or finishing. The try leaves lp null when the
        // dialog or its window is missing, so nothing is applied.
        if (getActivity()!=null&&!getActivity().isFinishing()) {
            WindowManager.LayoutParams lp = null;
            try {
                lp=getDialog().getWindow().getAttributes();
            }
            catch (Exception e){
            }
            if (lp != null) {
                // Lifts the dialog above centre by a third of 100 density-scaled pixels; with
                // density 3 that is -100 pixels.
                lp.y = (int) -(100.0F * UiUtils.getDensity((Context) getActivity()) / 3.0F);
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int virtualScreen = getResources().getConfiguration().orientation;
                if (virtualScreen == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait the dialog takes four fifths of the screen width and half its
                    // height: 864 by 960 on a 1080 by 1920 screen.
                    lp.width = dm.widthPixels * 4 / 5;
                    lp.height = dm.heightPixels * 1 / 2;
                }

                else if (virtualScreen == Configuration.ORIENTATION_LANDSCAPE) {
                    // Width and height are both taken from heightPixels in this branch.
                    lp.width = dm.heightPixels * 4 / 5;
                    lp.height = dm.heightPixels * 4 / 5;
                }

                else {
                    lp.width = dm.widthPixels * 4 / 5;
                    lp.height = dm.heightPixels * 4 / 5;
                }

                getDialog().getWindow().setAttributes(lp);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog() already exists here, because the fragment builds its dialog before creating
        // the view.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    private void bindViews(View container) {
        titleView = (TextView) container.findViewById(R.id.tv_title);
        messageView = (TextView) container.findViewById(R.id.tv_message);
        leftButton = (TextView) container.findViewById(R.id.tv_left_btn);
        rightButton = (TextView) container.findViewById(R.id.tv_right_btn);
        singleButton = (TextView) container.findViewById(R.id.tv_single_btn);
        remindCheckBox = (CheckBox) container
                .findViewById(R.id.rb_never_remind);
        remindCheckBox.setOnClickListener(this);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);
        buttonLayout = (LinearLayout) container
                .findViewById(R.id.two_button_layout);
        // Empty or null texts hide their view. Texts and colors stay as the layout defines them
        // when nothing was set.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());//if has a link
            messageView.setHighlightColor(Color.TRANSPARENT);//no highlight when a link is clicked
        } else {
            messageView.setVisibility(View.GONE);
        }

        // Shows two buttons only when both texts are non-empty. Otherwise the single button shows
        // the left text, falls back to the right text, and keeps the layout's text if neither is
        // set.
        if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
            buttonLayout.setVisibility(View.VISIBLE);
            singleButton.setVisibility(View.GONE);
            leftButton.setText(leftText);
            rightButton.setText(rightText);
        } else {
            buttonLayout.setVisibility(View.GONE);
            singleButton.setVisibility(View.VISIBLE);
            singleButton.setOnClickListener(this);
            if (!TextUtils.isEmpty(leftText)) {
                singleButton.setText(leftText);
            } else if (!TextUtils.isEmpty(rightText)) {
                singleButton.setText(rightText);
            }
        }

        // The checkbox is only ever made visible here. When showRemind is false it keeps the
        // layout's visibility.
        if (showRemind) {
            remindCheckBox.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(remindText)) {
            remindCheckBox.setText(remindText);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The caller's listener runs before the references are cleared.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        if (remindCheckBox != null) {
            remindCheckBox.setOnClickListener(null);
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(null);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(null);
        }
        if (singleButton != null) {
            singleButton.setOnClickListener(null);
        }
        // Clearing the listeners stops the fragment from holding the caller's objects after it
        // closes.
        this.dismissListener = null;
        this.inflateListener = null;
        this.rightListener = null;
        this.leftListener = null;
    }

    /**
     * The Builder's string setters resolve resource ids at once through the Context. build()
     * passes only non-empty texts on, so an empty string behaves like one never set.
     */
    public static class Builder {
        private Context context;
        private String title;
        private boolean showRemind = false;
        private boolean cancelable = true;
        private int titleColor = -1;
        private String leftText;
        private String rightText;
        private String remindText;
        private CharSequence message;
        private OnViewInflatedListener inflateListener;
        private OnButtonClickListener leftListener;
        private OnButtonClickListener rightListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Passed to DialogFragment.setCancelable in build(), which controls dismissal by the back
         * key.
         */
        public DeclareDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DeclareDialog.Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DeclareDialog.Builder setTitle(int titleId) {
            title = this.context.getResources().getString(titleId);
            return this;
        }

        public DeclareDialog.Builder setLeftButton(int btnId, OnButtonClickListener listener) {
            this.leftText = this.context.getResources().getString(btnId);
            this.leftListener = listener;
            return this;
        }

        public DeclareDialog.Builder setRightButton(int btnId, OnButtonClickListener listener) {
            this.rightText = this.context.getResources().getString(btnId);
            this.rightListener = listener;
            return this;
        }

        /**
         * Each call creates a new fragment, and the Builder keeps its values for further builds.
         */
        public DeclareDialog build() {
            DeclareDialog dialog = DeclareDialog.newInstance();
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }

            if (titleColor != -1) {
                dialog.setTitleColor(titleColor);
            }

            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            if (!TextUtils.isEmpty(leftText)) {
                dialog.setLeftButton(leftText, leftListener);
            }

            if (!TextUtils.isEmpty(rightText)) {
                dialog.setRightButton(rightText, rightListener);
            }

            if (inflateListener != null) {
                dialog.setOnInflateListener(inflateListener);
            }

            if (!TextUtils.isEmpty(remindText)) {
                dialog.setRemindText(remindText);
            }

            // These two are always applied, so their defaults apply as well: remind hidden,
            // cancelable true.
            dialog.setShowRemind(showRemind);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses through dismissAllowingStateLoss, so a click that arrives after state has been
        // saved does not throw.
        int id = v.getId();
        if (id == R.id.tv_left_btn) {
            if (leftListener != null) {
                // The checkbox state is read and passed on even when the checkbox is hidden.
                leftListener.onButtonClick(this, 0, remindCheckBox.isChecked());
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_right_btn) {
            if (rightListener != null) {
                rightListener.onButtonClick(this, 1, remindCheckBox.isChecked());
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_single_btn) {
            // The single button reports as the left button (0) when a left text exists, else as
            // the right button (1). It dismisses even when no listener is set.
            if (!TextUtils.isEmpty(leftText)) {
                if (leftListener != null) {
                    leftListener.onButtonClick(this, 0, remindCheckBox.isChecked());
                }
            } else if (!TextUtils.isEmpty(rightText)) {
                if (rightListener != null) {
                    rightListener.onButtonClick(this, 1, remindCheckBox.isChecked());
                }
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Notified once bindViews has filled the inflated views.
     */
    public static abstract interface OnViewInflatedListener {

        public abstract void onViewInflated();

    }

    /**
     * which is 0 for the left button and 1 for the right. isChecked is the checkbox state at the
     * moment of the click.
     */
    public static abstract interface OnButtonClickListener {

        public abstract void onButtonClick(DeclareDialog dialog, int which,
                boolean isChecked);

    }
}
