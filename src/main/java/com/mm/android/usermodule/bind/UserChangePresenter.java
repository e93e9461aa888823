/*
 * Lays out and drives the first step's form. initWidget finds every widget once and must run
 * before any setter, since each setter uses a field it fills. The agreement row's checked state
 * lives in the protocol view's tag rather than in a field: setProtocolChecked writes the tag and
 * the checkbox icon together, and isProtocolChecked and toggleProtocolChecked read the tag back.
 * setPhoneInputMode swaps the input's filters and keyboard type between the two kinds of account.
 */
package com.mm.android.usermodule.bind;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.BaseView;

/**
 * View of UserChangeStep1Fragment: the phone number or email to bind, change or verify, the
 * agreement row and the submit button.
 */
public class UserChangePresenter extends BaseView {

    private CommonTitle title;
    private ImageView inputIcon;
    private ClearEditText input;
    private View protocolLayout;
    private TextView protocol;
    private TextView protocolUrl;
    private TextView submitButton;

    @Override
    public int getLayoutResId() {
        return R.layout.user_module_user_change_step_1_fragment;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title = findView(R.id.title);
        title.initView(R.drawable.user_module_title_back, 0, 0);
        inputIcon = findView(R.id.user_module_change_input_icon);
        input = findView(R.id.user_module_change_input);
        protocolLayout = findView(R.id.protocol_layout);
        protocol = findView(R.id.protocol);
        protocolUrl = findView(R.id.protocol_url);
        submitButton = findView(R.id.submit_button);
        // Starting unchecked also stores the first tag. isProtocolChecked unboxes that tag, so it
        // needs it set.
        setProtocolChecked(false);
    }

    public void setCommonTitleListener(CommonTitle.CommonTitleListener listener) {
        title.setOnTitleClickListener(listener);
    }

    public void setTitleText(int textId) {
        title.setTitleTextCenter(textId);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setSubmitText(int textId) {
        submitButton.setText(textId);
    }

    public void setProtocolVisible(boolean visible) {
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isProtocolVisible() {
        return protocolLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isProtocolChecked() {
        // The cast unboxes whatever setProtocolChecked stored last.
        return (boolean) protocol.getTag();
    }

    public void toggleProtocolChecked() {
        setProtocolChecked(!isProtocolChecked());
    }

    private void setProtocolChecked(boolean checked) {
        protocol.setCompoundDrawablesWithIntrinsicBounds(checked ? R.drawable.user_module_common_checkbox_small_checked
                : R.drawable.user_module_common_checkbox_small_default, 0, 0, 0);
        // Drawable and tag change together, so what the row shows and what isProtocolChecked
        // reports always agree.
        protocol.setTag(checked);
    }

    /**
     * The service agreement and privacy policy texts, each a link; an empty text is left out.
     */
    public void setProtocolText(String serviceText, String privacyText, ClickableSpan serviceSpan, ClickableSpan privacySpan) {
        // Each link covers its own part of one string. For example, "Terms" and "Privacy" give one
        // span over 0 to 5 and the other over 5 to 12.
        SpannableString links = new SpannableString(serviceText + privacyText);
        if (!TextUtils.isEmpty(serviceText)) {
            links.setSpan(serviceSpan, 0, serviceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(privacyText)) {
            // The privacy span starts where the service text ends and runs to the end of the
            // joined string.
            links.setSpan(privacySpan, serviceText.length(), links.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolUrl.setText(links);
        // A ClickableSpan gets no clicks unless the TextView has LinkMovementMethod.
        protocolUrl.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from being painted with a background.
        protocolUrl.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Phone mode takes up to 11 digits; email mode takes the characters of an address.
     */
    public void setPhoneInputMode(boolean phone) {
        if (phone) {
            // setFilters replaces the whole filter array, so switching modes leaves none of the
            // other mode's filters behind.
            input.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]"), new InputFilter.LengthFilter(11)});
            input.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            // Email mode takes up to 64 characters, against 11 digits in phone mode.
            input.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64)});
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    public void setInputHint(int hintId) {
        input.setHint(hintId);
    }

    public void setPhoneTextWatcher(TextWatcher watcher) {
        // Both watcher setters add to the same input, and earlier watchers stay attached. Each
        // call adds one more watcher, and all of them see every edit.
        input.addTextChangedListener(watcher);
    }

    public void setEmailTextWatcher(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

    public void setInputIcon(int resId) {
        inputIcon.setImageResource(resId);
    }

    public String getInputText() {
        // Leading and trailing spaces are trimmed, so an input of only spaces comes back empty.
        return input.getText().toString().trim();
    }
}
