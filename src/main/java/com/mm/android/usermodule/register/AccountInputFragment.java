/*
 * Shared account-and-password form with an agreement checkbox, which subclasses set up by choosing
 * an account type and usage and filling in setupView. initWidget looks up every view, sets the
 * checkbox's starting state and then calls setupView. The checkbox keeps its checked state as a
 * Boolean view tag, and the validity checks combine that tag with the trimmed account and password
 * text. The bind methods attach a watcher and input filters to a field, and getRegisterClass maps
 * a packed type code to a concrete screen class.
 */
package com.mm.android.usermodule.register;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.BaseView;
import com.mm.android.usermodule.verification.VerificationUtils;

public abstract class AccountInputFragment extends BaseView {

    /**
     * Read through getAccount, which trims it; its filters and input type depend on which bind
     * method the subclass calls.
     */
    ClearEditText accountInput;
    ClearPasswordEditText passwordInput;
    TextView protocolText;
    TextView protocolUrlText;
    TextView submitButton;

    TextView titleName;
    ImageView titleBack;
    TextView countryTip;
    TextView changeMethodText;
    ImageView accountIcon;

    /**
     * Looked up from the same id as protocolText, so both fields refer to one view; its tag holds
     * the Boolean checked state set in updateProtocolCheckbox and flipped by toggleProtocol.
     */
    TextView protocolCheckbox;
    LinearLayout protocolLayout;
    /**
     * Same view as protocolUrlText, since both use R.id.protocol_url; setProtocolLinks writes the
     * clickable text into it.
     */
    TextView protocolLinkText;

    @Override
    public int getLayoutResId() {
        return R.layout.user_module_user_verification_step_1_fragment;
    }

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public abstract UniAccountUniversalInfo.Usage getUsage();

    public abstract void setupView();

    @Override
    public void initWidget() {
        super.initWidget();
        accountInput = (ClearEditText) findViewSafe(R.id.account_username);
        passwordInput = (ClearPasswordEditText) findViewSafe(R.id.account_password);
        submitButton = (TextView) findViewSafe(R.id.submit_button);
        protocolText = (TextView) findViewSafe(R.id.protocol);
        protocolUrlText = (TextView) findViewSafe(R.id.protocol_url);
        countryTip = (TextView) findViewSafe(R.id.country_tip);
        changeMethodText = (TextView) findViewSafe(R.id.change_method);
        titleBack = (ImageView) findViewSafe(R.id.title_back);
        titleName = (TextView) findViewSafe(R.id.title_name);
        protocolLayout = (LinearLayout) findViewSafe(R.id.protocol_layout);
        protocolCheckbox = (TextView) findViewSafe(R.id.protocol);
        protocolLinkText = (TextView) findViewSafe(R.id.protocol_url);
        accountIcon = (ImageView) findViewSafe(R.id.account_username_icon);

        // The checkbox tag must be set before setupView, since subclasses may bind watchers that
        // read isProtocolChecked, and unboxing a null tag would throw.
        updateProtocolCheckbox();

        setupView();
    }


    /**
     * Builds one string from both parts and gives each non-empty part its own click handler; if
     * both parts are empty, the view is left unchanged. Example: "Terms" and "Privacy" give
     * "TermsPrivacy", with protocolSpan on 0–5 and privacySpan on 5–12.
     */
    public void setProtocolLinks(String protocolText, String privacyText,
                                 ClickableSpan protocolSpan, ClickableSpan privacySpan) {
        SpannableString spannableString = new SpannableString(protocolText + privacyText);

        if (!TextUtils.isEmpty(protocolText) || !TextUtils.isEmpty(privacyText)) {
            if (TextUtils.isEmpty(protocolText)) {
                spannableString.setSpan(privacySpan, 0, privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (TextUtils.isEmpty(privacyText)) {
                spannableString.setSpan(protocolSpan, 0, protocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(protocolSpan, 0, protocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(privacySpan, protocolText.length(), protocolText.length() + privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            protocolLinkText.setText(spannableString);
            // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
            // keeps a colored background from appearing on a tapped link.
            protocolLinkText.setMovementMethod(LinkMovementMethod.getInstance());
            protocolLinkText.setHighlightColor(Color.TRANSPARENT);
        }
    }

    public void setAccountIcon(int resId) {
        accountIcon.setImageResource(resId);
    }

    private void updateProtocolCheckbox() {
        // App type 1 starts with the box unchecked, so the user must tick it; any other type
        // starts checked.
        boolean isChina = ProviderFactory.getAPPProvider().getAppType() == 1;
        if (isChina) {
            protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_module_common_checkbox_small_default, 0, 0, 0);
            protocolCheckbox.setTag(false);
        } else {
            protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_module_common_checkbox_small_checked, 0, 0, 0);
            protocolCheckbox.setTag(true);
        }
    }

    /**
     * Unboxes the tag, so initWidget must already have run updateProtocolCheckbox.
     */
    public boolean isProtocolChecked() {
        return (boolean) protocolCheckbox.getTag();
    }

    /**
     * Flips the drawable and the tag together, so the icon and the state read by isProtocolChecked
     * stay in step.
     */
    public void toggleProtocol() {
        boolean isChecked = isProtocolChecked();
        protocolCheckbox.setCompoundDrawablesWithIntrinsicBounds(isChecked ? R.drawable.user_module_common_checkbox_small_default : R.drawable.user_module_common_checkbox_small_checked, 0, 0, 0);
        protocolCheckbox.setTag(!isChecked);
    }

    public void setChangeMethodVisible(boolean visible) {
        changeMethodText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProtocolLayoutVisible(boolean visible) {
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCountryTipVisible(boolean visible) {
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAccountHint(int hint) {
        accountInput.setHint(hint);
    }

    public void setChangeMethodText(int text) {
        changeMethodText.setText(text);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setTitle(int title) {
        titleName.setText(title);
    }

    /**
     * Trimmed, so surrounding spaces never count toward the length checks below.
     */
    public String getAccount() {
        return accountInput.getText().toString().trim();
    }

    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    /**
     * Combined with bindPhoneInput's length filter of 11, this passes only when exactly 11
     * characters are entered.
     */
    public boolean isAccountLengthValid() {
        return getAccount().length() >= 11;
    }

    public boolean isAccountValid() {
        return StringUtils.isValidAccount(getAccount());

    }

    public boolean hasAccount() {
        return getAccount().trim().length() > 0;
    }

    /**
     * Combined with bindPasswordInput's 32-character cap, accepted passwords are 8 to 32
     * characters long after trimming.
     */
    public boolean isPasswordValid() {
        return getPassword().length() >= 8;
    }

    public boolean isAgreementAccepted() {
        return isProtocolChecked();
    }

    /**
     * Phone mode passes RegexInputFilter a pattern of non-digits, caps the length at 11 and sets
     * the phone input type; the watcher fires on every edit.
     */
    public void bindPhoneInput(SimpleTextWatcher watcher) {
        accountInput.addTextChangedListener(watcher);
        accountInput.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]"), new InputFilter.LengthFilter(11)});
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * setFilters replaces any filters set earlier, so only the last bind call on a field takes
     * effect; here the length is capped at 64.
     */
    public void bindAccountInput(SimpleTextWatcher watcher) { accountInput.addTextChangedListener(watcher);
        accountInput.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64)});
    }

    public void bindChineseInput(SimpleTextWatcher watcher) {
        accountInput.addTextChangedListener(watcher);
        accountInput.setFilters(new InputFilter[]{new RegexInputFilter("[\\u4e00-\\u9fa5]"), new InputFilter.LengthFilter(64)});
    }

    public void bindPasswordInput(SimpleTextWatcher watcher) {
        passwordInput.addTextChangedListener(watcher);
        passwordInput.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
    }

    /**
     * Splits the packed type with VerificationUtils into a flag part and a usage part. Flag 0 with
     * usage 0 or 1 gives RegisterFragment or ForgetPwdPhonePresenter, flag 0x40000000 gives
     * RegisterEmailPresenter or ForgetPwdEmailPresenter, and any other combination falls back to
     * RegisterFragment.
     */
    public static Class<? extends AccountInputFragment> getRegisterClass(int type) {
        int accountType = VerificationUtils.extractFlags(type);
        int usage = VerificationUtils.extractType(type);

        if (accountType == 0) {
            if (usage == 0){
                return RegisterFragment.class;
            } else if (usage == 1){
                return ForgetPwdPhonePresenter.class;
            }
        } else if (accountType == 0x40000000){
            if (usage == 0){
                return RegisterEmailPresenter.class;
            } else if (usage == 1){
                return ForgetPwdEmailPresenter.class;
            }
        }

        return RegisterFragment.class;
    }
}
