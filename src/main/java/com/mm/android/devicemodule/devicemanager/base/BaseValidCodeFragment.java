/*
 * Base screen for entering a verification code: it inflates a shared layout with a title bar, code
 * input, submit button and tip texts, and forwards user actions to an AccountRecoveryPresenter set
 * in initPresenter. initData hands the host activity's intent to the presenter, registers this
 * fragment as the code-request listener, and adds a watcher that enables submit only for non-blank
 * input. The presenter answers through the view callbacks, which update the tip text, the
 * switch-mode link and the send-button label, start the input's countdown, or close the activity.
 */
package com.mm.android.devicemodule.devicemanager.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.AlarmModeContract;
import com.mm.android.devicemodule.devicemanager.presenter.AccountRecoveryPresenter;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogs;
import com.mm.android.devicemodule.devicemanager.views.ValidEditTextView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

public abstract class BaseValidCodeFragment<T extends AlarmModeContract.Presenter> extends BaseManagerFragment<T>
        implements View.OnClickListener, AlarmModeContract.View2, ValidEditTextView.OnValidCodeClickListener, CommonTitle.OnTitleClickListener {
    protected TextView tipText;
    protected ValidEditTextView validCodeInput;
    protected Button submitButton;
    protected CommonTitle titleBar;
    protected TextView tipView;
    protected TextView errorTipView;
    protected TextView otherWaysView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_valid_code, container, false);
    }

    @Override
    protected View initTitle(View view) {
        // The returned title bar becomes the loading-popup anchor in BaseManagerFragment. Only its
        // left slot gets an icon, and the other two slots get 0.
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        titleBar.setTitleButtons(R.drawable.mobile_common_title_back, 0, 0);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initView(View view) {
        tipText = (TextView) view.findViewById(R.id.valide_code_tip);
        validCodeInput = (ValidEditTextView) view.findViewById(R.id.et_valid_code);
        submitButton = (Button) view.findViewById(R.id.submit_button);
        tipView = (TextView) view.findViewById(R.id.tip);
        errorTipView = (TextView) view.findViewById(R.id.error_tip);
        otherWaysView = (TextView) view.findViewById(R.id.other_ways);

        submitButton.setOnClickListener(this);
        otherWaysView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter reads its ids from the activity's intent rather than from fragment
        // arguments, so the fragment must be attached here.
        mPresenter.onNewIntent(getActivity().getIntent());
        setValidCodeListener(this);
        validCodeInput.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Whitespace-only input counts as empty: "  " keeps submit disabled, while " 12"
                // trims to "12" and enables it.
                submitButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    public void setTitle(int titleId) {
        titleBar.setTitleCenter(titleId);
    }

    /**
     * Despite the name this leaves the text alone and starts the input's countdown; onCaptchaSent
     * calls it.
     */
    public void clearValidCode() {
        validCodeInput.startCountDown();
    }

    public void showTip(String tip) {
        tipText.setText(tip);
    }

    public void setValidCodeListener(ValidEditTextView.OnValidCodeClickListener listener) {
        validCodeInput.setValidCodeOnclickListener(listener);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                // With more than one back-stack entry the fragment pops to the previous step, and
                // with one or none the whole activity closes.
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == submitButton) {
            // The keyboard is hidden first, and verification is posted 100 ms later on the button,
            // using the code read when the Runnable runs rather than at the click.
            hideSoftKeyboard();
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.verifyCaptcha(validCodeInput.getValidCode());
                }
            }, 100);

        } else if (v == otherWaysView) {
            mPresenter.switchAccountMode();
        }
    }

    @Override
    public void onValidCodeClick() {
        mPresenter.sendCaptcha();
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Replaces whatever super.initPresenter assigned with an AccountRecoveryPresenter that
        // reports back to this fragment.
        mPresenter = (T) new AccountRecoveryPresenter<>(this);
    }

    @Override
    public void showAlarmModeItem(int resId , String tip) {
        // A null tip leaves the current text unchanged; otherwise tip fills the format argument of
        // the resId string.
        if (tip != null) {
            showTip(getResources().getString(resId, tip));
        }
    }

    @Override
    public void onCaptchaSent() {
        clearValidCode();
    }

    @Override
    public void requestValidCode(String validCode) {
        ImageValidCodeDialogs.show(getActivity(), validCode);
    }

    @Override
    public void setSwitchModeText(int resId) {
        otherWaysView.setText(getString(resId));
    }

    @Override
    public void setSwitchModeEnabled(boolean enable) {
        otherWaysView.setEnabled(enable);
    }

    @Override
    public void setSendButtonText(int resId) {
        validCodeInput.setValidText(getString(resId));
    }

    @Override
    public void setSwitchModeVisible(boolean visible) {
        otherWaysView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNoAccountAvailable() {
        // Does nothing if the fragment is no longer attached to an activity.
        if (getActivity()!=null) {
            getActivity().finish();
        }
    }
}
