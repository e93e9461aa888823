/*
 * Dialog that collects a video encryption password and hands it to an InputListener. A TextWatcher
 * re-checks every edit and enables the confirm button only when the length is within limits.
 * Confirm switches the dialog into a loading state before the listener runs. The host then reports
 * back through showError or showErrorTip. dismiss clears the text and drops the view references.
 * The window is resized and shifted on every resume and configuration change.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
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

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.ViewUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderFactory;

@SuppressLint("ValidFragment")
public class VideoEncryptInputDialog extends BaseDialogFragment {

    /**
     * onConfirm is always called with requestCode 0 from this dialog; onCancel is called after
     * the field is cleared and the keyboard is hidden.
     */
    public interface InputListener{
        void onCancel();
        void onConfirm(int requestCode , String password);
    }

    private InputListener listener;
    private TextView confirmView = null;
    private TextView cancelView = null;
    private ProgressBar progressBar = null;
    private TextView errorView = null;
    private ClearPasswordEditText passwordInput = null;

    /**
     * String resource id that onActivityCreated shows as an error when nonzero; cancel and dismiss
     * reset it to 0.
     */
    private int pendingErrorResId = 0;

    private TextView titleView;
    private TextView subtitleView;
    private int titleResId;
    private int contentResId;

    /**
     * Leaves listener null and both resource ids 0, so the layout's own texts stay and button
     * clicks notify nobody.
     */
    public VideoEncryptInputDialog() {
    }

    /**
     * A title or content id of 0 keeps the text already in the layout; see onCreateView.
     */
    public VideoEncryptInputDialog(InputListener listener, int titleResId, int contentResId) {
        this.listener = listener;
        this.titleResId = titleResId;
        this.contentResId = contentResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.uni_checks_dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindowLayout();
    }

    /**
     * Does nothing while the activity is absent or finishing. A dialog or window that is not there
     * yet only logs the NullPointerException. The y offset moves the dialog up by a third of 100
     * dp: density 3 gives -100 px, and density 2 gives -66 because the cast truncates -66.67.
     * Landscape takes its width from getDialogHeight; portrait and any other orientation use
     * getDialogWidth.
     */
    private void adjustWindowLayout() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WindowManager.LayoutParams wlp = null;
        try {
            wlp = getDialog().getWindow().getAttributes();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (wlp != null) {
            wlp.y = (int) -(100.0F * ScreenUtils.getDensity((Context) getActivity()) / 3.0F);
            int w = getResources().getConfiguration().orientation;
            if (w == Configuration.ORIENTATION_PORTRAIT) {
                wlp.width = ScreenUtils.getDialogWidth(getActivity());
            } else if (w == Configuration.ORIENTATION_LANDSCAPE) {
                wlp.width = ScreenUtils.getDialogHeight(getActivity());
            } else {
                wlp.width = ScreenUtils.getDialogWidth(getActivity());
            }
            getDialog().getWindow().setAttributes(wlp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the size and offset for the new orientation before the base class handles the
        // change.
        adjustWindowLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_check_video_password, container, false);
        titleView = (TextView)view.findViewById(R.id.title);
        if(titleResId != 0){
            titleView.setText(titleView.getResources().getString(titleResId));
        }
        subtitleView = (TextView)view.findViewById(R.id.title1);
        if(contentResId != 0){
            subtitleView.setText(subtitleView.getResources().getString(contentResId));
        }
        progressBar = (ProgressBar) view.findViewById(R.id.waiting_progressbar);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        errorView = (TextView) view.findViewById(R.id.tv_error_tip);
        passwordInput = (ClearPasswordEditText) view.findViewById(R.id.et_user_input);

        // Confirm starts disabled until the watcher sees a valid length.
        ViewUtils.setViewEnabled(false,confirmView);
        passwordInput.addTextChangedListener(textWatcher);
        // Caps input at 32 characters, the same maximum the watcher enforces.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        passwordInput.setCopyAble(false);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field and hides the keyboard before notifying, so the next showing
                // opens empty.
                passwordInput.setText("");
                hideKeyboard();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to loading before notifying, which disables confirm while the host
                // verifies and blocks a second submit.
                showLoading();
                if(listener!=null){
                    listener.onConfirm(0, getPassword());
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays an error requested before the views existed; showError still needs the dialog to
        // be visible.
        if (pendingErrorResId != 0) {
            showError(pendingErrorResId);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Clears the typed password and the pending error before the base class closes the dialog.
        clearPassword();
        pendingErrorResId = 0;
        super.onCancel(dialog);
    }

    /**
     * Returns an empty string once dismiss has dropped the field.
     */
    public String getPassword() {
        return passwordInput != null ? passwordInput.getText().toString() : "";
    }

    public void clearPassword() {
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    /**
     * errorCode is a string resource id. Nonzero shows that message; 0 hides the tip but keeps its
     * space, since it uses INVISIBLE rather than GONE. Either way the spinner goes away and
     * confirm is re-enabled, ending the loading state. Calls are ignored while the dialog is not
     * visible.
     */
    public void showError(int errorCode) {
        if (isVisible()) {
            progressBar.setVisibility(View.GONE);
            confirmView.setEnabled(true);
            if (errorCode != 0) {
                errorView.setVisibility(View.VISIBLE);
                String message = errorView.getResources().getString(errorCode);
                errorView.setText(message);
            } else {
                errorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Collapses the error row with GONE and empties its text, so an old message cannot show during
     * the next attempt.
     */
    public void showLoading() {
        if (isVisible()) {
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            confirmView.setEnabled(false);
            errorView.setText(null);
        }
    }

    /**
     * Only makes the tip visible and leaves its text unchanged.
     */
    public void showErrorTip() {
        if(isVisible()){
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the error row so the next showing starts without a message.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            errorView.setText("");
        }
        super.onDismiss(dialog);
    }

    /**
     * After the base dismiss, clears the text and drops progressBar and passwordInput. Until
     * onCreateView runs again, getPassword returns "" and clearPassword does nothing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        clearPassword();
        pendingErrorResId = 0;
        progressBar = null;
        passwordInput = null;
    }

    /**
     * Each callback removes itself before changing the field and re-adds itself afterwards, so its
     * own edits do not re-enter it.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            passwordInput.removeTextChangedListener(this);
            passwordInput.getFilters()[0] = null;
            // Installs a fresh 32-character length filter before every edit.
            passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            passwordInput.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable edt) {
            passwordInput.removeTextChangedListener(this);
            // Passes the filtered text, the unfiltered length and the 32 cap to
            // CryptoUtils.limitEditTextLength, together with the field itself.
            String text = StringUtils.filterInput(edt.toString());
            CryptoUtils.limitEditTextLength(edt.length(), text, passwordInput, 32);
            passwordInput.addTextChangedListener(this);
            // Reads the field again, so the length check sees whatever the previous calls wrote.
            String pwd = passwordInput.getText().toString();

            boolean isHigh = false;
            if(ProviderFactory.getAPPProvider().getAppType()==1) {
                isHigh=true;
            }
            // The minimum is 8 when getAppType() returns 1, otherwise 6. A 7-character password
            // therefore enables confirm only for other app types; 33 characters never passes.
            int minPwdLength = isHigh?8:6;
            ViewUtils.setViewEnabled(pwd.length() >= minPwdLength && pwd.length() <= 32, confirmView);

        }
    };

    /**
     * Does nothing without an activity or after dismiss has dropped the field; otherwise it hides
     * the keyboard using the field's window token.
     */
    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (passwordInput != null) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
    }
}
