/*
 * Screen where the user enters the Wi-Fi password for the SSID the presenter reports, then submits
 * it and hands the resulting Wi-Fi info back to the calling screen. The activity serves as the
 * view for a WifiPasswordPresenterImpl that it creates itself, feeds it the launching intent, and
 * asks it for the SSID, a prefill value and the starting state of the visibility toggle. Tapping
 * done hides the keyboard and, after a short delay, asks the presenter to connect and then load
 * info. The presenter answers through showWifiInfo, which sets RESULT_OK and closes the screen. A
 * watcher passes every password edit through AddressHelper.format.
 */
package com.mm.android.devicemodule.devicemanager.p_networkconfig;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.WifiContract;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.devicemanager.presenter.WifiPasswordPresenterImpl;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DeviceWifiPasswordActivity<T extends WifiContract.Presenter> extends BaseManagerFragmentActivity<T> implements View
        .OnClickListener,
        WifiContract.View2,
        CommonTitle.OnTitleClickListener {
    protected TextView ssidText;
    protected Button doneButton;
    protected ClearPasswordEditText passwordEdit;

    private TextView showPasswordCheck;

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.activity_device_wifi_password);
    }

    @Override
    protected View initTitle() {
        CommonTitle localCommonTitle = (CommonTitle) this.findViewById(R.id.device_wifi_password_title);
        localCommonTitle.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_network_config);
        localCommonTitle.setOnTitleClickListener(this);
        return localCommonTitle;
    }


    @Override
    protected void initView() {
        super.initView();
        this.ssidText = (TextView) this.findViewById(R.id.device_wifi_ssid);
        this.doneButton = ((Button) this.findViewById(R.id.device_wifi_password_done_btn));
        this.passwordEdit = ((ClearPasswordEditText) this.findViewById(R.id.device_wifi_password));
        // mPresenter must already exist at this point, because the SSID label is filled straight
        // from it.
        this.ssidText.setText(mPresenter.getSsid());
        this.doneButton.setOnClickListener(this);
        this.passwordEdit.addTextChangedListener(this.passwordWatcher);
        showPasswordCheck = (TextView) findViewById(R.id.wifi_pwd_check);
        showPasswordCheck.setOnClickListener(this);

        // A non-empty value from getWifiName goes into the password box with the cursor at its
        // end; a null or empty value leaves the box blank.
        String wifiName = mPresenter.getWifiName();
        boolean isShowPwd = mPresenter.isWifiEnabled();

        if (!TextUtils.isEmpty(wifiName)) {
            passwordEdit.setText(wifiName);
            passwordEdit.setSelection(wifiName.length());
        }

        // The toggle starts selected when isWifiEnabled returns true, and isPasswordVisible later
        // reads this same selected state.
        showPasswordCheck.setSelected(isShowPwd);

    }


    @Override
    public void initPresenter() {
        // This activity is handed to the presenter as its WifiContract.View2, so showWifiInfo and
        // the password getters are how the presenter talks back.
        this.mPresenter = (T) new WifiPasswordPresenterImpl<>(this);
    }

    @Override
    protected void initData() {
        this.mPresenter.onNewIntent(this.getIntent());
    }

    @Override
    public void onCommonTitleClick(int paramInt) {
        switch (paramInt) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPassword() {
        return this.passwordEdit.getText().toString();
    }

    @Override
    public boolean isPasswordVisible() {
        return showPasswordCheck.isSelected();
    }

    @Override
    public void showWifiInfo(CurWifiInfo paramCurWifiInfo) {
        toast(R.string.device_manager_config_success);
        Intent localIntent = new Intent();
        // The calling screen must read the DEVICE_CURRENT_WIFI_INFO extra from the result to get
        // the new Wi-Fi info.
        localIntent.putExtra("DEVICE_CURRENT_WIFI_INFO", paramCurWifiInfo);
        setResult(RESULT_OK, localIntent);
        finish();
    }

    @Override
    public void onClick(View paramView) {
        int id = paramView.getId();
        if (id == R.id.device_wifi_password_done_btn) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);

            // Wait briefly for the keyboard to close before submitting
            passwordEdit.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // connectWifi is requested before loadWifiInfo, and both run on the UI thread
                    // once the 100 ms delay has passed.
                    mPresenter.connectWifi();
                    mPresenter.loadWifiInfo();
                }
            }, 100);

        } else if (id == R.id.wifi_pwd_check) {
            // Flip the selected state only; the password is kept when done is tapped.
            paramView.setSelected(!paramView.isSelected());
        }
    }

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher detaches itself before calling setText, because setText would otherwise
            // fire onTextChanged again and recurse; it is attached again at the end.
            passwordEdit.removeTextChangedListener(passwordWatcher);
            String formatedAddress = AddressHelper.format(s.toString());
            // Text is rewritten only when formatting changes it, and the cursor then moves to the
            // end, so an edit that format leaves unchanged keeps the cursor where it was.
            if (!formatedAddress.equals(s.toString())) {
                passwordEdit.setText(formatedAddress);
                passwordEdit.setSelection(formatedAddress.length());
            }
            passwordEdit.addTextChangedListener(passwordWatcher);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
