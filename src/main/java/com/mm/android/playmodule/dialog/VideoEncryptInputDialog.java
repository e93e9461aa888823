/*
 * Shows a dialog that asks for a video password, filters each edit and hands the entered text,
 * with a window id, to a listener when confirm is tapped. onCreateView binds the views, sets the
 * first confirm-button state and a 6 or 32 character limit, then wires the cancel and confirm
 * clicks. After each edit the text watcher filters the text, writes it back and enables confirm by
 * length. Callers drive feedback through showLoading and showError, or through setPendingErrorRes,
 * which is applied once the activity is created. Cancel and dismiss both clear the entered text
 * and the pending error.
 */
package com.mm.android.playmodule.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Lint is silenced because the constructor takes arguments. When the system recreates the fragment
 * it uses the no-arg constructor, so the listener, titles and windowId fall back to defaults.
 */
@SuppressLint("ValidFragment")
public class VideoEncryptInputDialog extends BaseDialogFragment {
    /**
     * Receives confirm and cancel. It is null-checked before each call, so with no listener the
     * clicks only update the dialog itself.
     */
    private OnPasswordInputListener listener;
    private TextView subtitleView;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    private ClearPasswordEditText passwordInput;
    private ProgressBar progressBar;
    private TextView errorTip;
    private int titleResId;
    private int subtitleResId;
    /**
     * Error string resource applied in onActivityCreated, where 0 means none. Cancel and dismiss
     * reset it to 0, so an error set for one showing does not carry over to the next.
     */
    private int pendingErrorRes = 0;

    /**
     * Returned unchanged through onPasswordConfirmed so the caller can match the password to the
     * window it asked for.
     */
    private int windowId;
    /**
     * Chooses the 32 over the 6 character filter when the view is created, and the length rule
     * afterTextChanged uses to enable confirm.
     */
    private boolean useLongPassword = false;

    public VideoEncryptInputDialog(OnPasswordInputListener listener, int titleResId, int subtitleResId, int windowId) {
        this.listener = listener;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.windowId = windowId;
    }

    public VideoEncryptInputDialog() {
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.adjustWindowSize();
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

    public int getWindowId() {
        return this.windowId;
    }

    /**
     * Moves the dialog up by a third of 100 density units and sets its width from ScreenUtils:
     * screen height in landscape, screen width otherwise. It returns early when the activity is
     * gone or finishing. A NullPointerException from the dialog or its window leaves layoutParams
     * null, so nothing is applied.
     */
    private void adjustWindowSize() {
        WindowManager.LayoutParams layoutParams = null;
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        try {
            layoutParams = this.getDialog().getWindow().getAttributes();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (layoutParams != null) {
            // With density 3.0 this is 100 × 3.0 / 3 = 100, so y becomes -100.
            layoutParams.y = -(int) (100.0f * ScreenUtils.getDensity((Context) this.getActivity()) / 3.0f);
            switch (this.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    layoutParams.width = ScreenUtils.getScreenHeight(this.getActivity());
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    layoutParams.width = ScreenUtils.getScreenWidth(this.getActivity());
                    break;
                default:
                    layoutParams.width = ScreenUtils.getScreenWidth(this.getActivity());
                    break;
            }
            this.getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Used only by the text watcher to choose between the long and short character filters. It is
     * true when this dialog is in long mode or the function provider reports long-password
     * support.
     */
    private boolean shouldUseLongPassword() {
        return this.useLongPassword || ProviderFactory.getFuncControlProvider().supportsLongPassword();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the width for the new orientation, since onResume does not run again when the
        // configuration changes in place.
        this.adjustWindowSize();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_module_dialog_check_play_video_password, container, false);
        this.titleView = (TextView) view.findViewById(R.id.title);
        // 0 keeps the layout's own text, which is the case after the no-arg constructor.
        if (this.titleResId != 0) {
            this.titleView.setText(this.titleView.getResources().getString(this.titleResId));
        }
        this.subtitleView = (TextView) view.findViewById(R.id.title1);
        if (this.subtitleResId != 0) {
            this.subtitleView.setText(this.subtitleView.getResources().getString(this.subtitleResId));
        }
        this.progressBar = (ProgressBar) view.findViewById(R.id.waiting_progressbar);
        this.cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        this.confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        this.errorTip = (TextView) view.findViewById(R.id.tv_error_tip);
        this.passwordInput = (ClearPasswordEditText) view.findViewById(R.id.et_input_psw);
        // With provider support, confirm starts disabled. Otherwise it starts enabled only in long
        // mode, which matches the watcher accepting any length from 0 to 32 there.
        if (ProviderFactory.getFuncControlProvider().supportsLongPassword()) {
            UiUtils.setViewsEnabled(false, new View[]{this.confirmButton});
        } else {
            UiUtils.setViewsEnabled(this.useLongPassword, new View[]{this.confirmButton});
        }
        this.passwordInput.addTextChangedListener(this.passwordWatcher);
        this.passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.useLongPassword ? 32 : 6)});
        this.passwordInput.setCopyAble(false);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text and hides the keyboard before notifying. The dialog is not
                // dismissed here, so closing it is left to the listener.
                VideoEncryptInputDialog.this.passwordInput.setText("");
                VideoEncryptInputDialog.this.hideKeyboard();
                if (VideoEncryptInputDialog.this.listener != null) {
                    VideoEncryptInputDialog.this.listener.onPasswordCancelled();
                }
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables confirm while visible, which blocks repeat taps until showError enables
                // it again.
                VideoEncryptInputDialog.this.showLoading();
                if (VideoEncryptInputDialog.this.listener != null) {
                    VideoEncryptInputDialog.this.listener.onPasswordConfirmed(VideoEncryptInputDialog.this.windowId, VideoEncryptInputDialog.this.getPassword());
                }
            }
        });
        return view;
    }

    /**
     * Filters and the initial button state are set only in onCreateView. A mode change therefore
     * dismisses an added dialog, and the new mode applies the next time the view is created.
     */
    public void setLongPassword(boolean longPassword) {
        if (longPassword != this.useLongPassword && this.isAdded()) {
            this.dismiss();
        }
        this.useLongPassword = longPassword;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies an error stored before the dialog was shown. showError still does nothing unless
        // the fragment is visible at this point.
        if (this.pendingErrorRes != 0) {
            this.showError(this.pendingErrorRes);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.clearPassword();
        this.pendingErrorRes = 0;
        super.onCancel(dialog);
    }

    private String getPassword() {
        // Returns an empty string once dismiss has nulled the field.
        return this.passwordInput != null ? this.passwordInput.getText().toString() : "";
    }

    public void clearPassword() {
        if (this.passwordInput != null) {
            this.passwordInput.setText("");
        }
    }


    public void setPendingErrorRes(int errorRes) {
        this.pendingErrorRes = errorRes;
    }

    public void showError(int errorRes) {
        // Calls made before the view is shown or after dismissal do nothing, so setPendingErrorRes
        // is the way to queue an error. An errorRes of 0 hides the tip with INVISIBLE, which keeps
        // its space in the layout.
        if (this.isVisible()) {
            this.progressBar.setVisibility(View.GONE);
            this.confirmButton.setEnabled(true);
            if (errorRes != 0) {
                this.errorTip.setVisibility(View.VISIBLE);
                this.errorTip.setText(this.errorTip.getResources().getString(errorRes));
            } else {
                this.errorTip.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The opposite of showError: it shows progress, hides and empties the tip and disables
     * confirm.
     */
    public void showLoading() {
        if (this.isVisible()) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.errorTip.setVisibility(View.GONE);
            this.confirmButton.setEnabled(false);
            this.errorTip.setText(null);
        }
    }

    /**
     * Shows the tip with whatever text it already holds.
     */
    public void showErrorTip() {
        if (this.isVisible()) {
            this.errorTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // errorTip is null if the view was never created.
        if (this.errorTip != null) {
            this.errorTip.setVisibility(View.GONE);
            this.errorTip.setText("");
        }
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // Runs super.dismiss before the cleanup. The nulled fields are then guarded by isVisible
        // in the show methods and by null checks in getPassword, clearPassword and hideKeyboard. A
        // later showing reassigns them in onCreateView.
        super.dismiss();
        this.clearPassword();
        this.pendingErrorRes = 0;
        this.progressBar = null;
        this.passwordInput = null;
    }

    public void hideKeyboard() {
        InputMethodManager imm;
        if (this.getActivity() != null && this.passwordInput != null) {
            imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
        }

    }

    /**
     * Does nothing before the view exists or when resId is 0.
     */
    public void setTitleText(int resId) {
        if (resId != 0 && this.titleView != null) {
            this.titleView.setText(this.titleView.getResources().getString(resId));
        }
    }

    public void setSubtitleText(int resId) {
        if (resId != 0 && this.subtitleView != null) {
            this.subtitleView.setText(this.subtitleView.getResources().getString(resId));
        }
    }

    public interface OnPasswordInputListener {
        void onPasswordConfirmed(int windowId, String password);

        void onPasswordCancelled();
    }

    /**
     * Each callback removes the watcher before changing filters or text and adds it back
     * afterwards, so its own changes do not re-enter it.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
            // Relax the length filter to the maximum before the edit is applied
            VideoEncryptInputDialog.this.passwordInput.removeTextChangedListener(VideoEncryptInputDialog.this.passwordWatcher);
            VideoEncryptInputDialog.this.passwordInput.getFilters()[0] = null;
            // In either mode the filter becomes a 32-character limit before each edit, so from the
            // first edit on the length bound comes from this filter and from the enable rule
            // below.
            VideoEncryptInputDialog.this.passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            VideoEncryptInputDialog.this.passwordInput.addTextChangedListener(VideoEncryptInputDialog.this.passwordWatcher);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            VideoEncryptInputDialog.this.passwordInput.removeTextChangedListener(VideoEncryptInputDialog.this.passwordWatcher);
            // Filters the text by mode, then applyFilteredText writes it back into the field,
            // given the old length and the 32-character cap.
            String s = VideoEncryptInputDialog.this.shouldUseLongPassword() ? StringUtils.filterLongPassword(editable.toString()) : StringUtils.filterShortPassword(editable.toString());
            CryptoUtils.applyFilteredText(editable.length(), s, VideoEncryptInputDialog.this.passwordInput, 32);
            VideoEncryptInputDialog.this.passwordInput.addTextChangedListener(VideoEncryptInputDialog.this.passwordWatcher);
            String string = VideoEncryptInputDialog.this.passwordInput.getText().toString();
            // App type 1 raises the short-mode minimum from 6 to 8 characters.
            boolean bl = ProviderFactory.getAPPProvider().getAppType() == 1;
            if (VideoEncryptInputDialog.this.useLongPassword) {
                // In long mode any length from 0 to 32 enables confirm, including an empty field.
                UiUtils.setViewsEnabled(string.length() >= 0 && string.length() <= 32, new View[]{VideoEncryptInputDialog.this.confirmButton});
            } else {
                // For example, 7 characters disable confirm for app type 1 but enable it for other
                // app types, where 6 is enough.
                UiUtils.setViewsEnabled(string.length() >= (bl ? 8 : 6) && string.length() <= 32, new View[]{VideoEncryptInputDialog.this.confirmButton});
            }
        }
    };
}
