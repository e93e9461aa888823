/*
 * Collects a video encryption password in a dialog fragment and hands it to an OnPasswordListener.
 * A text watcher strips special characters, caps input at 32 characters and enables confirm only
 * for a valid length. Confirm shows a spinner and disables the button until the caller reports
 * back through showError, which re-enables it. Window width and vertical offset are recomputed on
 * resume and on configuration change. dismiss clears the password and drops the input and spinner
 * references, so later getPassword calls return "".
 */
package com.mm.android.devicemodule.base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.utils.ValidationUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * @file VideoEncryptInputDialog.java
 * @brief  视频加密密码输入框
 */
@SuppressLint("ValidFragment")
public class VideoEncryptInputDialog extends BaseDialogFragment {
    /**
     * Error text resource to show once the views exist; 0 means none. It is reset to 0 on cancel
     * and dismiss.
     */
    private int          pendingErrorResId = 0;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView errorTip;
    private ClearPasswordEditText passwordInput;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * 0 means the layout's own title text is kept; the same holds for subtitleResId.
     */
    private int titleResId;
    private int subtitleResId;
    private ProgressBar loadingBar;

    public interface OnPasswordListener{
        /**
         * 捕获到编辑内容
         *
         * @param type          确认类型
         * @param encrypt_input 加密内容
         */
        void onConfirm(int type, String encrypt_input);

        void onCancelClick();
    }

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The watcher is detached while the filters are replaced and reattached afterwards.
            // The old array's first slot is cleared, then a fresh 32-character length filter is
            // set.
            passwordInput.removeTextChangedListener(passwordWatcher);
            passwordInput.getFilters()[0] = null;
            passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            passwordInput.addTextChangedListener(passwordWatcher);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is detached while CryptoUtils.limitEditTextLength may rewrite the field,
            // so that rewrite does not re-enter this method. The length check below reads the
            // field again, after the rewrite.
            passwordInput.removeTextChangedListener(passwordWatcher);
            String input = s.toString();
            String edit = StringUtils.removeSpecialChars(input);
            CryptoUtils.limitEditTextLength(s.length(), edit, passwordInput, 32);
            passwordInput.addTextChangedListener(passwordWatcher);
            String password = passwordInput.getText().toString();
            // With app type 1 confirm needs 8 to 32 characters, otherwise 6 to 32. For example, a
            // 7-character password enables confirm only when the app type is not 1.
            boolean setStandard = ProviderFactory.getAPPProvider().getAppType() == 1;
            if (setStandard) {
                ValidationUtils.setEnabled(password.length() >= 8 && password.length() <= 32, confirmButton);
            } else {
                ValidationUtils.setEnabled(password.length() >= 6 && password.length() <= 32, confirmButton);
            }
        }
    };
    private OnPasswordListener listener;


    /**
     * The no-argument form leaves listener null and both title ids 0, so the buttons notify no one
     * and the layout text stays.
     */
    public VideoEncryptInputDialog() {
    }

    public VideoEncryptInputDialog(OnPasswordListener listener,int titleResId,int subtitleResId) {
        this.listener = listener;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindowSize();
    }

    /**
     * Returns early when the activity is gone or the dialog has no window. That covers getDialog()
     * returning null, which surfaces here as a caught NullPointerException.
     */
    private void adjustWindowSize() {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        WindowManager.LayoutParams p = null;
        try {
            Window window  = getDialog().getWindow();
            if(window != null){
                p = window.getAttributes();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (p == null)
            return;

        // Shifts the dialog up by a third of 100 density units. At density 3.0 this is -(300 / 3)
        // = -100 pixels.
        p.y = (int) -(100.0F * ScreenUtils.getDensity((Context) getActivity()) / 3.0F);
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                // In landscape the width comes from ScreenUtils.getDialogHeight; portrait and any
                // other orientation use getDialogWidth.
                p.width = ScreenUtils.getDialogHeight(getActivity());
                break;
            }

            case Configuration.ORIENTATION_PORTRAIT: {
                p.width = ScreenUtils.getDialogWidth(getActivity());
                break;
            }

            default:
                p.width = ScreenUtils.getDialogWidth(getActivity());
                break;
        }

        getDialog().getWindow().setAttributes(p);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        adjustWindowSize();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_check_play_video_password, container, false);
        titleView = (TextView) v.findViewById(R.id.title);
        if (titleResId != 0)
            titleView.setText(titleView.getResources().getString(titleResId));
        subtitleView = (TextView) v.findViewById(R.id.title1);
        if (subtitleResId != 0)
            subtitleView.setText(subtitleView.getResources().getString(subtitleResId));
        loadingBar = (ProgressBar) v.findViewById(R.id.waiting_progressbar);
        cancelButton = (TextView) v.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) v.findViewById(R.id.tv_confirm);
        errorTip = (TextView) v.findViewById(R.id.tv_error_tip);
        passwordInput = (ClearPasswordEditText) v.findViewById(R.id.et_input_psw);

        // Confirm starts disabled until the watcher sees a password of valid length.
        UiUtils.setEnabledWithAnimation(false, confirmButton);
        passwordInput.addTextChangedListener(passwordWatcher);
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        passwordInput.setCopyAble(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the input, hides the keyboard and notifies the listener; it does not
                // dismiss the dialog itself.
                passwordInput.setText("");
                hideSoftInput();
                if(listener != null) {
                    listener.onCancelClick();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner and disables confirm before calling back, so repeated taps are
                // blocked until showError re-enables the button. The confirm type passed is always
                // 0.
                showLoading();
                hideSoftInput();
                if(listener != null) {
                    listener.onConfirm(0,getPassword());
                }

            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A stored error is applied only now, because showError needs the inflated views and a
        // visible fragment.
        if (pendingErrorResId != 0) {
            showError(pendingErrorResId);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancelled dialog keeps neither the typed password nor a pending error.
        clearPassword();
        pendingErrorResId = 0;
        super.onCancel(dialog);
    }

    public String getPassword() {
        return passwordInput != null ? passwordInput.getText().toString() : "";
    }

    public void clearPassword() {
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    /**
     * Ignored while the fragment is not visible. It hides the spinner and re-enables confirm. A
     * resId of 0 makes the tip INVISIBLE, keeping its space, while any other id shows that text.
     */
    public void showError(int resId) {
        if (!isVisible())
            return;
        {
            loadingBar.setVisibility(View.GONE);
            confirmButton.setEnabled(true);

            if (resId != 0) {
                errorTip.setVisibility(View.VISIBLE);
                errorTip.setText(errorTip.getResources().getString(resId));
            } else {
                errorTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same as the resource form, but an empty or null message hides the tip.
     */
    public void showError(String msg) {
        if (!isVisible())
            return;
        {
            loadingBar.setVisibility(View.GONE);
            confirmButton.setEnabled(true);

            if (!TextUtils.isEmpty(msg)) {
                errorTip.setVisibility(View.VISIBLE);
                errorTip.setText(msg);
            } else {
                errorTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Ignored while not visible. The tip is set to GONE and its text cleared, so an earlier error
     * does not reappear with showErrorTip unless new text is set.
     */
    public void showLoading() {
        if (!isVisible())
            return;
        {
            loadingBar.setVisibility(View.VISIBLE);
            errorTip.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            errorTip.setText(null);
        }
    }


    /**
     * Only makes the tip visible again; its text is whatever was last set.
     */
    public void showErrorTip() {
        if (!isVisible())
            return;

        errorTip.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // The tip is reset on every dismiss, so a reopened dialog starts without an error.
        if (errorTip != null) {
            errorTip.setVisibility(View.GONE);
            errorTip.setText("");
        }
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // After super.dismiss the password is cleared and the input and spinner references are set
        // to null. getPassword then returns "" and hideSoftInput returns early.
        super.dismiss();
        clearPassword();
        pendingErrorResId = 0;
        loadingBar = null;
        passwordInput = null;
    }

    public void hideSoftInput() {
        if (getActivity() == null || passwordInput == null)
            return;
        // Hides the keyboard using the password field's window token.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

}
