/*
 * Lets a signed-in user change their password by entering the old one and a new one. Each edit in
 * either field reruns a length check that enables the done button. Tapping the done button, or the
 * title's right action, checks the new password's format and strength, shows a progress dialog and
 * passes both strings to the account provider's loginWithPassword call. The reply handler shows a
 * toast with the outcome and, when the change is confirmed, posts a UserLogoutEvent on the default
 * EventBus.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errortip.BusinessErrorTip;
import com.mm.android.mobilecommon.eventbus.event.common.UserLogoutEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseFragmentActivity
        implements
        ClearEditText.TextChangeListener,
        CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    private ClearPasswordEditText oldPasswordEdit;
    private ClearPasswordEditText newPasswordEdit;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_setting_update_password);
        initViews();
    }

    private void initViews() {
        oldPasswordEdit = (ClearPasswordEditText) findViewById(R.id.user_module_modify_passwd_old_et);
        oldPasswordEdit.setCopyAble(false);
        newPasswordEdit = (ClearPasswordEditText) findViewById(R.id.user_module_modify_passwd_new_et);
        newPasswordEdit.setCopyAble(false);
        doneButton = (Button) findViewById(R.id.user_module_modify_passwd_done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the new password is checked here. If it fails, a toast is shown and nothing
                // is sent, and no progress dialog appears.
                if(checkPasswordValid()){
                    UpdatePasswordActivity.this.showProgressDialog(R.layout.user_module_progress_dialog);
                    // Both passwords are encrypted with CryptoUtils before they are handed to the
                    // provider.
                    String strOldPwd =  CryptoUtils.encrypt(oldPasswordEdit.getText().toString());
                    String strNewPwd =  CryptoUtils.encrypt(newPasswordEdit.getText().toString());
                    ProviderFactory.getAccountProvider().loginWithPassword(strOldPwd, strNewPwd,new BusinessHandler(){
                        @Override
                        public void handleBusiness(Message msg) {
                            // Once the activity is destroyed the reply is ignored entirely,
                            // including the dialog dismissal.
                            if (!isActivityDestory()) {
                                UpdatePasswordActivity.this.dissmissProgressDialog();
                                // Success needs what == 1 and arg1 == 0. msg.obj is then cast to
                                // Boolean: true gives the success toast and the logout event,
                                // false gives the failure toast. Any other reply that carries no
                                // BusinessException only closes the dialog.
                                if (msg.what == 1 && msg.arg1 == 0) {
                                    if ((Boolean) msg.obj) {
                                        UpdatePasswordActivity.this.toast(R.string.user_account_safe_modify_password_success);
                                        postPasswordChangedEvent();
                                    } else {
                                        UpdatePasswordActivity.this.toast(R.string.user_account_safe_modify_password_faild);
                                    }
                                } else if (msg.obj != null && msg.obj instanceof BusinessException) {
                                    BusinessException businessException = (BusinessException) msg.obj;
                                    toast(BusinessErrorTip.getErrorTip(businessException,UpdatePasswordActivity.this));
                                }
                            }
                        }
                    });
                }
            }
        });
        setupInputFilters();
        initTitle();
        // Sets the starting button state, since the text listeners fire only on later edits; with
        // both fields empty the button starts disabled.
        doneButton.setEnabled(isInputValid());
    }

    private void setupInputFilters() {
        newPasswordEdit.setTextChangeListener(this);
        oldPasswordEdit.setTextChangeListener(this);
        // Each field gets its own filter array: a RegexInputFilter built from the same pattern and
        // a LengthFilter that caps input at 32 characters.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*");
        filters[1] = new InputFilter.LengthFilter(32);
        newPasswordEdit.setFilters(filters);
        filters = new InputFilter[2];
        filters[0] = new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*");
        filters[1] = new InputFilter.LengthFilter(32);
        oldPasswordEdit.setFilters(filters);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        newPasswordEdit.setTextChangeListener(null);
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.init(R.drawable.user_module_title_back, 0, R.string.user_account_safe_modify_password);
        titleBar.setOnTitleClickListener(this);
    }

    private void submitPasswordChange() {
        String newPassword = newPasswordEdit.getText().toString();
        String oldPassword = oldPasswordEdit.getText().toString();
        if(checkPasswordValid()){
            modifyPassword(oldPassword, newPassword);
        }
    }

    /**
     * Returns true only when the new password passes StringUtils' format check and is not judged
     * too simple; both failures share one toast. The old password is not checked here.
     */
    private boolean checkPasswordValid(){
        boolean pwd_valid = false;
        String newPassword = newPasswordEdit.getText().toString();
        if (!StringUtils.isPasswordFormatValid(newPassword) || StringUtils.isPasswordTooSimple(null, newPassword, getApplicationContext())) {
            toast(R.string.user_register_or_forget_pwd_pwd_setted_too_simple);
        } else {
            pwd_valid = true;
        }
        return pwd_valid;
    }

    /**
     * Takes both passwords as given and handles the reply the same way as the done button's
     * handler.
     */
    private void modifyPassword(String oldPassword, String newPassword) {
        showProgressDialog(R.layout.user_module_progress_dialog);
        ProviderFactory.getAccountProvider().loginWithPassword(oldPassword, newPassword,new BusinessHandler(){
            @Override
            public void handleBusiness(Message msg) {
                if (!isActivityDestory()) {
                    dissmissProgressDialog();
                    if (msg.what == 1 && msg.arg1 == 0) {
                        if ((Boolean) msg.obj) {
                            toast(R.string.user_account_safe_modify_password_success);
                            postPasswordChangedEvent();
                        } else {
                            toast(R.string.user_account_safe_modify_password_faild);
                        }
                    } else if (msg.obj != null && msg.obj instanceof BusinessException) {
                        BusinessException businessException = (BusinessException) msg.obj;
                        toast(BusinessErrorTip.getErrorTip(businessException,UpdatePasswordActivity.this));
                    }
                }
            }
        });
    }

    /**
     * Posts a UserLogoutEvent on the default EventBus. The activity does not finish itself, so
     * anything that follows a successful change is left to the event's subscribers.
     */
    private void postPasswordChangedEvent() {
        EventBus.getDefault().post(new UserLogoutEvent(""));
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id){
            case CommonTitle.ID_LEFT:
                finish();
                break;
            // The second left action does nothing. The right action submits through
            // submitPasswordChange, which checks the new password again first.
            case CommonTitle.ID_LEFT2:
                break;
            case CommonTitle.ID_RIGHT:
                submitPasswordChange();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(EditText editText, Editable s) {
        // Runs after every edit in either field, because setupInputFilters registers this activity
        // as the listener on both.
        doneButton.setEnabled(isInputValid());
    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int count, int after) {

    }

    private boolean isInputValid() {
        // The old password only needs one non-space character, while the trimmed new password
        // needs at least 8 characters. For example, "abcd1234" enables the button and "abc1234"
        // (length 7) keeps it disabled.
        boolean isOldPWDEmpty = oldPasswordEdit.getText().toString().trim().length() <= 0 ? true : false;
        boolean isNewPWDEmpty = newPasswordEdit.getText().toString().trim().length() < 8 ? true : false;
        return !isOldPWDEmpty && !isNewPWDEmpty;
    }
}
