/*
 * Collects a feedback text and an optional contact email and posts them through
 * BusinessFacade.postFeedback. A text watcher on the feedback field cuts input back to maxLength
 * as measured by StringUtils.getTextLength. It also updates the remaining-count label and enables
 * the title bar's submit button only while text is present. The right title button runs
 * submitFeedback, which checks both fields first and clears them on success.
 */
package com.mm.android.lc.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.business.util2.BusinessFacade;
import com.mm.android.lc.R;
import com.mm.android.lc.helper.CommonUtils;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

public class FeedbackActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    /**
     * The limit is in the units of StringUtils.getTextLength. The label shows half of what
     * remains, so 240 is shown as 120.
     */
    private final int maxLength = 240;
    private TextView wordCountText;
    private TextView selectTipText;
    private CommonTitle titleBar;
    private EditText feedbackEdit;
    private EditText emailEdit;
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Detached while editing so that setText below does not re-enter this callback; it is
            // attached again at the end.
            feedbackEdit.removeTextChangedListener(FeedbackActivity.this.textWatcher);
            String str = s.toString();
            int index = feedbackEdit.getSelectionStart();
            boolean overlength = false;
            if (StringUtils.getTextLength((CharSequence) str) > maxLength) {
                overlength = true;
            }
            // 超长时从光标处逐个删除字符
            while (StringUtils.getTextLength((CharSequence) str) > maxLength && str.length() > 0) {
                if (index > 0 && index <= str.length()) {
                    str = str.substring(0, index - 1) + str.substring(index, str.length());
                } else {
                    str = str.substring(0, str.length() - 1);
                }
                index--;
            }
            // The text is rewritten only if it was too long, and the cursor is restored only if it
            // still falls within the new text.
            if (overlength) {
                feedbackEdit.setText(str);
                if (index >= 0 && index <= str.length()) {
                    feedbackEdit.setSelection(index);
                }
            }
            feedbackEdit.addTextChangedListener(FeedbackActivity.this.textWatcher);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Button 2 is enabled whenever the field holds any character, spaces included.
            // submitFeedback then rejects text that is blank after trimming.
            titleBar.setButtonEnabled(feedbackEdit.getText().toString().length() > 0, 2);
            // The remaining count rounds up in half units: a measured length of 0 gives (240+1)/2
            // = 120, and 3 gives (237+1)/2 = 119.
            int length = (maxLength - StringUtils.getTextLength((CharSequence) feedbackEdit.getText().toString()) + 1) / 2;
            wordCountText.setText(getResources().getString(R.string.about_feedback_connect, length));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_feedback);
        initViews();
        initTitle();
    }

    private void initTitle() {
        titleBar = findViewById(R.id.title);
        titleBar.setTitleResources(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.about_option);
        titleBar.setOnTitleClickListener(this);
        // Stays disabled until afterTextChanged sees text.
        titleBar.setButtonEnabled(false, 2);
    }

    private void initViews() {
        wordCountText = (TextView) findViewById(R.id.word_count_tv);
        selectTipText = (TextView) findViewById(R.id.select_tip);
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        wordCountText.setText(getResources().getString(R.string.about_feedback_connect, maxLength / 2));
        addTextWatchers();
    }

    private void addTextWatchers() {
        emailEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The tip shows only while the email field is empty.
                selectTipText.setVisibility(editable.length() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        feedbackEdit.addTextChangedListener(textWatcher);
    }


    /**
     * 提交意见反馈
     */
    private void submitFeedback() {
        final String feedbackContent = feedbackEdit.getText().toString().trim();
        final String email = emailEdit.getText().toString().trim();
        // Email is optional, but a non-empty one must pass CommonUtils.isValidEmail or nothing is
        // sent.
        if (TextUtils.isEmpty(feedbackContent)) {
            toast(R.string.about_option_empty_tip);
        } else if (email.length() > 0 && !CommonUtils.isValidEmail(email)) {
            toast(R.string.about_con_more_option_fail);
        } else {
            showProgressDialog(R.layout.progress_dialog);
            BusinessFacade.getInstance().postFeedback(feedbackContent, email, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // Skipped if the activity is gone. On success both fields are cleared; on
                    // failure msg.arg1 is mapped to a message through ErrorMessages.
                    if (!isActivityDestory()) {
                        dissmissProgressDialog();
                        if (msg.what == 1) {
                            toast(R.string.about_con_more_option_success);
                            feedbackEdit.setText("");
                            emailEdit.setText("");
                        } else {
                            String errorMessage = ErrorMessages.getErrorMessage(msg.arg1, FeedbackActivity.this);
                            toast(errorMessage);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still showing from a pending submit before the activity is torn
        // down.
        dissmissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            case CommonTitle.ID_RIGHT:
                submitFeedback();
                break;
        }
    }
}
