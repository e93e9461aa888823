/*
 * Shows a dialog that asks the user to type the characters of an image code fetched through
 * BusinessFacade, then sends the typed text with the stored code id and the scene for checking.
 * The first image loads shortly after the view is created. Tapping the image's parent reloads it,
 * and each load disables that parent for three seconds. Confirm stays disabled until at least four
 * characters are typed. A reply with what equal to 1 dismisses the dialog; any other reply clears
 * the input, drops the code info, toasts the error and loads a new image. Replies only touch views
 * while the fragment is attached and visible.
 */
package com.mm.android.devicemanagermodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.util2.BusinessFacade;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.errorcode.BusinessErrorTip;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.android.business.entity.ImageValidCodeInfo;
import com.mm.android.mobilecommon.utils.ViewUtils;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;

@SuppressLint("ValidFragment")
public class LCImageValidCodeDialog extends BaseDialogFragment {


    private ImageView validImage;
    private ProgressBar imageProgressBar;
    private TextView cancelText, confirmText, errorTipText, refreshText;
    private ClearEditText inputEditText;
    private ProgressBar waitingProgressBar;
    /**
     * Last image code received; its id is sent with the typed text on confirm. It is null before
     * the first image arrives and after a failed check, and then an empty id is sent.
     */
    private ImageValidCodeInfo codeInfo;
    /**
     * Minimum typed length that enables confirm: three characters keep it disabled, and a fourth
     * enables it.
     */
    private final int codeLength = 4;
    /**
     * A nonzero value is passed to resetConfirmState once the activity is created; cancel and
     * dismiss set it back to 0.
     */
    private int pendingState = 0;
    /**
     * Sent with every check and set to an empty string on dismiss, so it must be set again before
     * each show, as the launcher does.
     */
    private String validScene;

    public void setValidScene(String validScene) {
        this.validScene = validScene;
    }

    @SuppressLint("ValidFragment")
    public LCImageValidCodeDialog() {
        super();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.uni_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflaterDialog, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflaterDialog.inflate(
                R.layout.dialog_image_valid_code, container,
                false);
        validImage = (ImageView) contentView.findViewById(R.id.iv_valid_image);
        waitingProgressBar = (ProgressBar) contentView.findViewById(R.id.waiting_progressbar);
        imageProgressBar = (ProgressBar) contentView.findViewById(R.id.image_code_progressbar);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmText = (TextView) contentView.findViewById(R.id.tv_confirm);
        errorTipText = (TextView) contentView.findViewById(R.id.tv_error_tip);
        inputEditText = (ClearEditText) contentView.findViewById(R.id.et_user_input);
        refreshText = (TextView) contentView.findViewById(R.id.tv_refresh_image);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // Confirm starts disabled; the watcher below turns it on once the text reaches codeLength.
        ViewUtils.setEnabled(false, confirmText);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText("") calls in code, so each clear
                // disables confirm again.
                ViewUtils.setEnabled(s.length() >= codeLength, confirmText);
            }
        });
        inputEditText.setCopyAble(false);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the input before hiding the keyboard and dismissing; dismiss() also
                // clears the input and then drops the field.
                inputEditText.setText("");
                hideKeyboard();
                dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters quick repeated taps so that a burst of clicks sends a single
                // check.
                if (!UiUtils.isFastClick()) {
                    showValidating();
                    hideKeyboard();
                    // An empty id is sent when no image has loaded yet or the last check cleared
                    // codeInfo.
                    String codeID = codeInfo == null ? "" : codeInfo.getCodeId();
                    // The check is sent only when the input holds text; the watcher already keeps
                    // confirm disabled below four characters.
                    if (!TextUtils.isEmpty(inputEditText.getText())) {
                        String inputCode = inputEditText.getText().toString();
                        BusinessFacade.getInstance().checkVerifyInfo(codeID, inputCode, validScene, new BusinessHandler() {

                            @Override
                            public void handleBusiness(Message msg) {

                                // The reply can arrive after the dialog has gone, so all view work
                                // is skipped unless the fragment is attached and visible.
                                if(getActivity()!=null&&isAdded()&&isVisible()) {
                                    if (msg.what == 1) {
                                        dismiss();
                                    } else {
                                        resetConfirmState(R.string.common_image_valid_error);
                                        if (inputEditText != null) {
                                            inputEditText.setText("");
                                        }
                                        // The old code is dropped, so a confirm made before the
                                        // new image arrives sends an empty id.
                                        codeInfo = null;
                                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                                        // Every failed check fetches a fresh image, so each image
                                        // code is tried only once.
                                        loadCodeImage();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        ((ViewGroup) validImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCodeImage();
            }
        });
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the stored confirm state once the activity exists, and only when pendingState is
        // nonzero.
        if (pendingState != 0) {
            resetConfirmState(pendingState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load is posted 200 ms later rather than run here. isVisible() stays false
        // until the view is attached, and showImageProgress, throttleRefreshClick and the reply
        // guard all skip their work while it is false.
        validImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCodeImage();
            }
        }, 200);
    }


    /**
     * Shows the image spinner, requests a 150 by 50 image code and throttles refresh taps. The
     * request is asynchronous, so the three-second throttle starts before the reply arrives.
     */
    private void loadCodeImage() {

        showImageProgress();

        BusinessFacade.getInstance().getImageValidCode(150, 50, new BusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if(getActivity()!=null&&isAdded()&&isVisible()) {
                    imageProgressBar.setVisibility(View.GONE);
                    if (msg.what == 1) {
                        codeInfo = (ImageValidCodeInfo) msg.obj;
                        // The image arrives as Base64 text; it is decoded to bytes and then to a
                        // Bitmap.
                        byte[] ds = Base64Utils.decode(codeInfo.getImage());
                        Bitmap bitmap = BitmapFactory.decodeByteArray(ds, 0, ds.length);
                        validImage.setImageBitmap(bitmap);
                    } else {
                        // On failure the refresh hint replaces the image, and tapping the image's
                        // parent retries once the throttle ends.
                        refreshText.setVisibility(View.VISIBLE);
                        validImage.setImageBitmap(null);
                    }
                }
            }
        });
        throttleRefreshClick();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel clears the input and the pending state before the base handling runs.
        clearInput();
        pendingState = 0;
        super.onCancel(dialog);
    }

    public void clearInput() {
        if (inputEditText != null) {
            inputEditText.setText("");
        }
    }

    /**
     * Hides the validating spinner and re-enables confirm; nothing changes while the dialog is not
     * visible.
     */
    private void resetConfirmState(int errorId) {
        if(isVisible()) {
            waitingProgressBar.setVisibility(View.GONE);
            confirmText.setEnabled(true);
        }
    }

    /**
     * Shows the spinner, clears any error tip and disables confirm while a check is in flight.
     */
    public void showValidating() {
        if(isVisible()) {
            waitingProgressBar.setVisibility(View.VISIBLE);
            errorTipText.setVisibility(View.GONE);
            confirmText.setEnabled(false);
            errorTipText.setText(null);
        }
    }

    public void showImageProgress() {
        if(isVisible()) {
            imageProgressBar.setVisibility(View.VISIBLE);
            refreshText.setVisibility(View.GONE);
        }
    }

    // Blocks further taps on the code image for three seconds
    public void throttleRefreshClick() {
        // Disabling the parent stops its click listener from reloading; while the dialog is not
        // visible, no throttle is applied.
        if(isVisible()) {
            ((ViewGroup) validImage.getParent()).setEnabled(false);
            ((ViewGroup) validImage.getParent()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) validImage.getParent()).setEnabled(true);
                }
            }, 3000);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {


        // The null check covers a dismiss that happens before onCreateView has run.
        if (errorTipText != null) {
            errorTipText.setVisibility(View.GONE);
            errorTipText.setText("");
        }

        hideKeyboard();
        this.validScene = "";
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // The input is cleared after the base dismiss, then the progress bar and input fields are
        // set to null. Later hideKeyboard calls return at once because inputEditText is null.
        super.dismiss();
        clearInput();
        pendingState = 0;
        waitingProgressBar = null;
        inputEditText = null;
    }

    public void hideKeyboard() {
        // Hides the soft keyboard through the input's window token; it needs both the activity and
        // the input field.
        if (getActivity() != null && inputEditText != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

}
