/*
 * Abstract second step of a verification flow. It shows the phone number or email that a code was
 * sent to, as given in the fragment arguments, and starts the resend countdown on creation. When
 * the input asks for a new code, it calls checkAccount. Subclasses supply the title and decide
 * what submitValidCode does with the entered code.
 */
package com.mm.android.devicemanagermodule.validate;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.util2.BusinessFacade;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.widget.ImageValidCodeDialogLauncher;
import com.mm.android.devicemanagermodule.widget.SMSValidEditText;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

/**
 * 验证步骤2基类
 * 
 */
public abstract class BaseValidateStep2Fragment extends BaseFragment implements
		View.OnClickListener, SMSValidEditText.SmsValidListener, CommonTitle.OnTitleClickListener {

	/**
	 * Despite its name, this button (R.id.updata_authcode) submits the entered code through
	 * onClick.
	 */
	private TextView resendButton;
	private TextView authCodeNumText;
	private TextView tipText;

	public SMSValidEditText validCodeEdit;
	public String phoneNumber;
	public boolean isPhone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_base_validate_step2,
				container, false);

		initTitle(view);
		initViews(view);
		// Must run after initViews, because it writes to authCodeNumText and validCodeEdit.
		refreshAccountInfo();

		return view;
	}

	private void initTitle(View view) {
		CommonTitle title = (CommonTitle) view.findViewById(R.id.common_title);
		title.initView(R.drawable.common_title_back, 0, getTitleResId());
		title.setOnTitleClickListener(this);
	}

	private void initViews(View view) {

		resendButton = (TextView) view.findViewById(R.id.updata_authcode);
		authCodeNumText = (TextView) view.findViewById(R.id.authcodeNum);
		validCodeEdit = (SMSValidEditText) view.findViewById(R.id.et_valid_code);
		tipText = (TextView) view.findViewById(R.id.tv_phone_tip);

		resendButton.setOnClickListener(this);
		validCodeEdit.setSMSValidOnclick(this);
		validCodeEdit.addTextWatcher(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// The submit button is enabled only while the code field is non-empty.
				resendButton.setEnabled(s.toString().length() != 0);
			}
		});
		// The tip's visibility is set once here, from showPhoneTip.
		setTipVisible(showPhoneTip());
	}

	private void setTipVisible(boolean isVisible) {
		tipText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hook for subclasses; the default false keeps tv_phone_tip gone.
	 */
	public boolean showPhoneTip() {
		return false;
	}

	public void refreshAccountInfo() {

		// Without the VALIDATE_PHONE_NUMBER argument, phoneNumber stays null and the label is not
		// set, but the countdown below still starts.
		if (getArguments() != null
				&& getArguments().containsKey(
						"VALIDATE_PHONE_NUMBER")) {
			phoneNumber = getArguments().getString(
					"VALIDATE_PHONE_NUMBER");
			isPhone = getArguments().getBoolean("IS_PHONE",
					false);

			// IS_PHONE picks the SMS or the email wording; both show the same phoneNumber value.
			if (isPhone) {
				authCodeNumText.setText(getString(
						R.string.dev_encryption_sms_valid_tip, phoneNumber));
			} else {
				authCodeNumText.setText(getString(
						R.string.dev_encryption_sms_valid_email, phoneNumber));
			}
		}

		validCodeEdit.startCountdown();
		resendButton.setEnabled(validCodeEdit.getValidCode().length() != 0);
	}

	/**
	 * Called by SMSValidEditText when the user asks for a new code; it sends phoneNumber to
	 * checkAccount.
	 */
	@Override
	public void requestValidCode() {

		showProgressDialog(R.layout.common_progressdialog_layout);
		BusinessFacade.getInstance().checkAccount(phoneNumber,
				new BusinessHandler() {

					@Override
					public void handleBusiness(Message msg) {

						// The reply can arrive after the fragment is detached or its activity is
						// finishing; the UI is touched only while it is still attached.
						if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
							dissmissProgressDialog();
							if (msg.what == 1) {

								validCodeEdit.startCountdown();

							} else {
								// Error 2026 opens the image code dialog, using a phone or email
								// tag taken from IS_PHONE; any other error is shown as a toast.
								if (msg.arg1 == 2026) {
									boolean isPhone = getArguments() != null && getArguments().getBoolean("IS_PHONE", false);
									ImageValidCodeDialogLauncher.show(getActivity(), isPhone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
								} else {
									toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
								}
							}

						}

					}

				});
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.updata_authcode) {
			submitValidCode(validCodeEdit.getValidCode(), phoneNumber);
		}
	}

	public abstract int getTitleResId();

	public abstract void submitValidCode(String validCode, String account);

    @Override
    public void onDestroy() {
        // Dismisses any image code dialog opened by requestValidCode before the fragment is torn
        // down.
        DialogUtils.dismissImageValidCodeDialog(getActivity());
        super.onDestroy();
    }
}
