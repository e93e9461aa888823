/*
 * Shows a confirm dialog with an optional title, an optional message, one or two buttons and an
 * optional "never remind" check box, all set up through the nested Builder. Builder collects the
 * strings, resolving resource ids with its Context at set time, and build() copies only the
 * non-empty values into a fresh instance through private setters. When the fragment creates its
 * view, initViews binds these fields to the layout and picks the button arrangement, and onResume
 * then sizes and raises the window. A button press calls the matching ButtonClickListener with the
 * box's checked state and then dismisses, and onDismiss drops every listener.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.ScreenUtils;

/**
 * 一个自定义的带有 "忽略" 选项的 dialog
 */

public class LCAlertDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * These stay null unless build() found a non-empty value; initViews treats null and empty
     * alike, hiding the view or falling back to another text.
     */
    private String              title;
    private String              leftText;
    private String              rightText;
    private String              neverRemindText;
    private CharSequence        message;

    private ButtonClickListener leftListener;
    private ButtonClickListener rightListener;
    private DialogInterface.OnDismissListener dismissListener;

    private TextView            titleView;
    private TextView            messageView;
    private TextView            leftButton;
    private TextView            rightButton;
    private TextView            singleButton;
    private LinearLayout        twoButtonLayout;
    private CheckBox            neverRemindBox;
    private ViewCreatedListener viewCreatedListener;

    /**
     * -1 means no color was set, so the title keeps the color from the layout.
     */
    private int                 titleColor   = -1;

    /**
     * When true the check box is shown; its checked state is passed on every button press whether
     * the box is shown or not.
     */
    private boolean             neverRemind  = false;

    public interface ViewCreatedListener {
        void onViewInflated();
    }

    public interface ButtonClickListener {
        /**
         * which is 0 for the left button and 1 for the right one, also when the single button
         * stands in for either; isChecked is the box's state at the moment of the press.
         */
        void onClick(LCAlertDialog dialog, int which, boolean isChecked);
    }

    public static class Builder {

        private Context             context;
        private String              title;
        private String              leftText;
        private String              rightText;
        private String              neverRemindText;
        private CharSequence        message;

        private ButtonClickListener leftListener;
        private ButtonClickListener rightListener;

        private DialogInterface.OnDismissListener dismissListener;

        private ViewCreatedListener viewCreatedListener;

        private int                 titleColor  = -1;

        private boolean             neverRemind = false;
        private boolean       cancelable  = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(int message) {
            // Resource ids are resolved to strings here with the builder's Context, so the dialog
            // itself only ever receives finished texts.
            this.message = this.context.getResources().getString(message);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = this.context.getResources().getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            // The resolved color value is stored, not the resource id.
            this.titleColor = this.context.getResources().getColor(color);
            return this;
        }

        public Builder setLeftButton(int text, ButtonClickListener listener) {
            this.leftText = this.context.getResources().getString(text);
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(int text, ButtonClickListener listener) {
            this.rightText = this.context.getResources().getString(text);
            this.rightListener = listener;
            return this;
        }

        public Builder setRightButton(String rightText, ButtonClickListener listener) {
            this.rightText = rightText;
            this.rightListener = listener;
            return this;
        }

        /** The left (cancel) button under the names other callers use. */
        public Builder setCancelButton(int text, ButtonClickListener listener) {
            return setLeftButton(text, listener);
        }

        public Builder setNegativeButton(int text, ButtonClickListener listener) {
            return setLeftButton(text, listener);
        }

        /** The right (confirm) button under the names other callers use. */
        public Builder setConfirmButton(int text, ButtonClickListener listener) {
            return setRightButton(text, listener);
        }

        public Builder setPositiveButton(int text, ButtonClickListener listener) {
            return setRightButton(text, listener);
        }

        public LCAlertDialog create() {
            return build();
        }

        public Builder setNeverRemind(boolean neverRemind) {
            this.neverRemind = neverRemind;
            return this;
        }

        public Builder setNeverRemindText(int neverRemindText) {
            // This also turns neverRemind on, so a later setNeverRemind(false) hides the box again
            // while keeping its text.
            this.neverRemindText = this.context.getResources().getString(neverRemindText);
            this.neverRemind = true;
            return this;
        }

        public LCAlertDialog build() {

            // Each build() makes a new dialog, so one Builder can produce several dialogs that
            // share the same listeners.
            LCAlertDialog dialog = LCAlertDialog.newInstance();

            if (null != dismissListener) {
                dialog.setOnDismissListener(dismissListener);
            }

            // Empty values are skipped and leave the dialog's field null.
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }

            if (titleColor != -1) {
                dialog.setTitleColor(titleColor);
            }

            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }

            // The listener is copied only together with non-empty text, so a listener given with
            // an empty label is never called.
            if (!TextUtils.isEmpty(leftText)) {
                dialog.setLeftButton(leftText, leftListener);
            }

            if (!TextUtils.isEmpty(rightText)) {
                dialog.setRightButton(rightText, rightListener);
            }

            if (viewCreatedListener != null) {
                dialog.setOnViewCreatedListener(viewCreatedListener);
            }

            if (!TextUtils.isEmpty(neverRemindText)) {
                dialog.setNeverRemindText(neverRemindText);
            }

            // Always copied, so the flag follows whichever of setNeverRemind or setNeverRemindText
            // was called last on the builder.
            dialog.setNeverRemind(neverRemind);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /**
     * Read only in onViewCreated, so changing it after the view has been created has no effect on
     * the dialog already showing.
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

    private void setTitleColor(int color) {
        this.titleColor = color;
    }

    private void setLeftButton(String text, ButtonClickListener listener) {
        this.leftText = text;
        this.leftListener = listener;
    }

    private void setRightButton(String text, ButtonClickListener listener) {
        this.rightText = text;
        this.rightListener = listener;
    }

    private void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    private void setOnViewCreatedListener(ViewCreatedListener listener) {
        this.viewCreatedListener = listener;
    }

    private void setNeverRemind(boolean neverRemind) {
        this.neverRemind = neverRemind;
    }

    private void setNeverRemindText(String neverRemindText) {
        this.neverRemindText = neverRemindText;
    }

    public static LCAlertDialog newInstance() {
        return new LCAlertDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.mobile_common_lc_alert_dialog_layout, null);
        initViews(view);
        if (viewCreatedListener != null) {
            // Fires after initViews, so the listener sees views already filled with the dialog's
            // texts.
            viewCreatedListener.onViewInflated();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the size is worked out again after a rotation or a return from
        // the background.
        updateDialogSize();
    }

    private void updateDialogSize() {
        // Sizing is skipped when the fragment has no activity or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = null;
        try {
            // If the dialog or its window is missing, the exception is swallowed, params stays
            // null and the window keeps its default size and position.
            params = getDialog().getWindow().getAttributes();
        } catch (Exception e) {

        }
        if (params != null) {
            // 按屏幕密度向上偏移
            params.y = (int) -((100) * ScreenUtils.getDensity(getActivity()) / 3);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

            // 判断横竖屏
            int orientation = getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                params.width = dm.widthPixels * 4 / 5;
            } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                // In landscape the shorter side is the height, so the dialog keeps its portrait
                // width: on a 1080x1920 screen both cases give 1080 * 4 / 5 = 864 pixels.
                params.width = dm.heightPixels * 4 / 5;
            } else {
                params.width = dm.widthPixels * 4 / 5;
            }
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog object exists by this point, so the flag stored earlier is applied here.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        leftButton = (TextView) view.findViewById(R.id.tv_left_btn);
        rightButton = (TextView) view.findViewById(R.id.tv_right_btn);
        singleButton = (TextView) view.findViewById(R.id.tv_single_btn);
        neverRemindBox = (CheckBox) view.findViewById(R.id.rb_never_remind);
        neverRemindBox.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);
        twoButtonLayout = (LinearLayout) view.findViewById(R.id.two_button_layout);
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
        } else {
            messageView.setVisibility(View.GONE);
        }
        // Both texts present gives the two-button row; otherwise the single button shows the left
        // text, or the right text if the left is empty, or the layout's own text if both are
        // empty.
        if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
            twoButtonLayout.setVisibility(View.VISIBLE);
            singleButton.setVisibility(View.GONE);
            leftButton.setText(leftText);
            rightButton.setText(rightText);
        } else {
            twoButtonLayout.setVisibility(View.GONE);
            singleButton.setVisibility(View.VISIBLE);
            singleButton.setOnClickListener(this);
            if (!TextUtils.isEmpty(leftText)) {
                singleButton.setText(leftText);
            } else if (!TextUtils.isEmpty(rightText)) {
                singleButton.setText(rightText);
            }
        }
        // When false, the box keeps the visibility it has in the layout.
        if (neverRemind) {
            neverRemindBox.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(neverRemindText)) {
            neverRemindBox.setText(neverRemindText);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The caller's dismiss listener runs first, then all click listeners and callbacks are
        // cleared; showing the same instance again therefore gives buttons that only dismiss.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

        if (neverRemindBox != null) {
            neverRemindBox.setOnClickListener(null);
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

        dismissListener = null;
        viewCreatedListener = null;
        rightListener = null;
        leftListener = null;
    }

    @Override
    public void onClick(View v) {
        // Each listener runs before dismissAllowingStateLoss, so it still sees the dialog
        // attached; the state-loss variant lets a press after onSaveInstanceState dismiss without
        // throwing.
        int i = v.getId();
        if (i == R.id.tv_left_btn) {
            if (leftListener != null) {
                leftListener.onClick(this, 0, neverRemindBox.isChecked());
            }
            dismissAllowingStateLoss();
        } else if (i == R.id.tv_right_btn) {
            if (rightListener != null) {
                rightListener.onClick(this, 1, neverRemindBox.isChecked());
            }
            dismissAllowingStateLoss();
        } else if (i == R.id.tv_single_btn) {
            // The single button reports as left (0) when left text exists and otherwise as right
            // (1), matching the text initViews put on it; toggling the box itself triggers
            // nothing.
            if (!TextUtils.isEmpty(leftText)) {
                if (leftListener != null) {
                    leftListener.onClick(this, 0, neverRemindBox.isChecked());
                }
            } else if (!TextUtils.isEmpty(rightText)) {
                if (rightListener != null) {
                    rightListener.onClick(this, 1, neverRemindBox.isChecked());
                }
            }
            dismissAllowingStateLoss();
        } else if (i == R.id.rb_never_remind) {
        }
    }

    public void setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
        // Alias of setCancelOnTouchOutside, with the same rule that it must be called before the
        // view is created.
        setCancelOnTouchOutside(cancelOnTouchOutside);
    }
}
