/*
 * Loops between two cloud calls. loadCodeImage fetches an image code and keeps its
 * UniImageValidCodeInfo in codeInfo. checkCode sends that code's id, the typed text and the scene
 * from the arguments; a pass dismisses the dialog, and a fail shows the error, clears the input
 * and loads a fresh image. Both answers come back through BusinessHandlers that ignore them once
 * the fragment is no longer added.
 */
package com.mm.android.usermodule.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.errorcode.BusinessErrorTip;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerRunnable;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;

/**
 * Shown when the cloud answers that too many logins or code requests came from this account
 * (error 2026): the user reads an image code and types it; once the cloud accepts it for the
 * given scene ("Login", "GetValidCodeToPhone", "GetValidCodeToEmail") the dialog closes and the
 * request can be made again.
 */
public class LoginNoticeDialog extends BaseDialogFragment {

    /**
     * Both the lookup and the show in show() use this tag, so only one of these dialogs is open
     * per activity; a second call while one is shown keeps the first and drops the new scene.
     */
    private static final String TAG = "LOGIN_NOTICE_DIALOG";
    /**
     * Confirm turns on at this many characters or more: "a1b" leaves it off, "a1b2" turns it on.
     */
    private static final int CODE_LENGTH = 4;

    private ImageView codeImage;
    private ClearEditText codeInput;
    private TextView confirmButton;
    private TextView errorTip;
    private UniImageValidCodeInfo codeInfo;

    public static void show(FragmentActivity activity, String scene) {
        // A missing or finishing activity gets no dialog and no error.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoginNoticeDialog dialog = (LoginNoticeDialog) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new LoginNoticeDialog();
            Bundle args = new Bundle();
            args.putString("scene", scene);
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_module_dialog_login_notice, container, false);
        codeImage = (ImageView) root.findViewById(R.id.user_module_notice_code_image);
        codeInput = (ClearEditText) root.findViewById(R.id.user_module_notice_code_input);
        confirmButton = (TextView) root.findViewById(R.id.user_module_notice_confirm);
        errorTip = (TextView) root.findViewById(R.id.user_module_notice_error_tip);
        // Off until the watcher below sees CODE_LENGTH characters.
        confirmButton.setEnabled(false);
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                confirmButton.setEnabled(s.length() >= CODE_LENGTH);
            }
        });
        // Tapping the picture asks for a new image code, replacing codeInfo when it arrives.
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCodeImage();
            }
        });
        root.findViewById(R.id.user_module_notice_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCode();
            }
        });
        loadCodeImage();
        return root;
    }

    private void loadCodeImage() {
        // 150 and 50 go to requestAccountPage as given; the answer is what 1 with a
        // UniImageValidCodeInfo in obj, or any other what for a failure.
        ProviderFactory.getAccountProvider().requestAccountPage(150, 50, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The answer can arrive after the dialog is dismissed, when its views are no
                // longer on screen; such answers are dropped.
                if (!isAdded()) {
                    return;
                }
                if (msg.what == 1) {
                    codeInfo = (UniImageValidCodeInfo) msg.obj;
                    // The image arrives as Base64 text, decoded to bytes and then to a Bitmap.
                    byte[] data = Base64Utils.decode(codeInfo.getImage());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    codeImage.setImageBitmap(bitmap);
                } else {
                    // With codeInfo null, checkCode sends an empty code id.
                    codeInfo = null;
                    codeImage.setImageBitmap(null);
                    errorTip.setText(R.string.user_module_notice_image_load_failed);
                    errorTip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void checkCode() {
        // Kept off while the check runs so one code is not sent twice; only the text watcher turns
        // it back on, and after a failure the cleared input leaves it off until four characters
        // are typed again.
        confirmButton.setEnabled(false);
        errorTip.setVisibility(View.GONE);
        final String codeId = codeInfo == null ? "" : codeInfo.getCodeId();
        // The scene comes from the "scene" argument set by show(), or is empty when the arguments
        // are missing.
        final String scene = getArguments() == null ? "" : getArguments().getString("scene", "");
        final String code = codeInput.getText().toString();
        final BusinessHandler result = new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isAdded()) {
                    return;
                }
                if (msg.what == 1) {
                    dismiss();
                } else {
                    // A wrong answer uses the image up: the input is cleared and a new one loaded.
                    errorTip.setText(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    errorTip.setVisibility(View.VISIBLE);
                    codeInput.setText("");
                    loadCodeImage();
                }
            }
        };
        // doWork makes the check through isDeviceItemReady with the id, typed code, scene and
        // 10000, then posts what 1 for true or 0 for false to result, with the Boolean as obj.
        new HandlerRunnable(result) {
            @Override
            public void doWork() throws BusinessException {
                boolean accepted = ProviderFactory.getSaasProvider().isDeviceItemReady(codeId, code, scene, 10000);
                result.obtainMessage(accepted ? 1 : 0, accepted).sendToTarget();
            }
        };
    }
}
