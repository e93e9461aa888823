/*
 * Edits the user's nickname. The current UniUserInfo arrives as the serializable extra USER_INFO
 * and seeds an input limited by a character-class filter and ByteLengthFilter2 with maxLength 20.
 * The title's save button is enabled only while the text is non-empty. Saving trims the text,
 * rejects it if StringUtils.filterSpecialChars would change it, then calls updateNickname. On
 * success it returns the new nickname under USER_MODULE_NICK_NAME with RESULT_OK and finishes.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mm.android.mobilecommon.errorcode.BusinessErrorTip;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ByteLengthFilter2;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;

public class AccountNickNameActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    /**
     * Holds the trimmed text set by validateNickName; submitNickName sends this value, so
     * validation must run first.
     */
    private String nickName;
    private final int maxLength = 20;
    private ClearEditText nicknameEdit;
    private UniUserInfo userInfo;
    private CommonTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_account_modify_nickname);
        // The keyboard starts hidden, and the window resizes when it opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        loadUserInfo();
        initEditText();
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still open if the activity is destroyed while updateNickname is
        // pending.
        dissmissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and finishes without setting a result, so any caller receives
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadUserInfo() {
        // Requires the launching intent to carry extras with USER_INFO; with no extras,
        // getExtras() returns null and this line throws.
        userInfo = (UniUserInfo) getIntent().getExtras().getSerializable("USER_INFO");
    }

    private void initEditText() {
        initTitle();

        nicknameEdit = (ClearEditText) findViewById(R.id.acc_modify_nickname_confirm);
        // 过滤非法字符并限制昵称长度
        nicknameEdit.setFilters(new InputFilter[] {
                new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
                new ByteLengthFilter2(maxLength) });

        // The watcher is attached before setText, so seeding the current nickname also runs
        // afterTextChanged and enables save; initTitle must already have set titleBar by then.
        nicknameEdit.addTextChangedListener(textWatcher);

        // A null nickname leaves the field empty, and the watcher does not fire here.
        String nickName = userInfo.getNickName();
        if (null != nickName) {
            nicknameEdit.setText(nickName);
            if (userInfo.getNickName() != null) {
                // The cursor goes to the end using the field's text length rather than the stored
                // nickname's.
                nicknameEdit.setSelection(nicknameEdit.getText().toString()
                        .length());
            }
        }
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, R.drawable.user_module_common_title_save_selector,
                R.string.user_account_info_modify_nickname);
        titleBar.setOnTitleClickListener(this);
    }

    private boolean validateNickName() {
        nickName = nicknameEdit.getText().toString().trim();
        // Any change made by the filter, for example a removed character, fails validation with
        // the generic update-failed toast.
        String nameValidate = StringUtils.filterSpecialChars(nickName);
        if (!nickName.equals(nameValidate)) {
            toast(R.string.user_account_info_update_failed);
            return false;
        }
        return true;
    }

    private void submitNickName() {
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);

        ProviderFactory.getAccountProvider().updateNickname(nickName, new BusinessHandler() {
            @Override
            public void handleBusiness(Message message) {
                // The reply may arrive after the activity is destroyed; returning early keeps the
                // dialog and toast away from a closed window.
                if (isActivityDestory()) {
                    return;
                }
                dissmissProgressDialog();
                if (message.what == 1) {
                    ProviderFactory.getStatisticsProvider().onEvent("I19_common_update_user_name",
                            "I19_common_update_user_name");
                    toast(R.string.user_account_info_update_success);
                    // On success obj carries the updated UniUserInfo, and its nickname, not the
                    // local text, is what gets returned.
                    UniUserInfo userInfo = (UniUserInfo) message.obj;
                    Intent intent = new Intent();
                    intent.putExtra("USER_MODULE_NICK_NAME", userInfo.getNickName());
                    setResult(Activity.RESULT_OK, intent);
                    finishActivity();
                } else if (message.obj instanceof BusinessException) {
                    BusinessException exception = (BusinessException) message.obj;
                    String errorCode = BusinessErrorTip.getErrorTip(exception, AccountNickNameActivity.this);
                    toast(errorCode);
                }
            }
        });
    }

    private final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
           // Save is enabled only while the field holds at least one character; spaces count here,
           // even though validateNickName trims them.
           titleBar.setTitleEnabled(nicknameEdit.getText().toString().length() > 0 ,2);
        }
    };

    private void finishActivity() {
        finish();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
        case CommonTitle.ID_LEFT:
            finishActivity();
            break;
        // The right button is save; nothing is sent when validation fails.
        case CommonTitle.ID_RIGHT:
            if (validateNickName()) {
                submitNickName();
            }
            break;
        default:
            break;
        }
    }
}
