/*
 * Password entry screen for setting, modifying and recovering the video encryption password. It
 * takes input handling and validation from the base fragment. Once validation passes, it encrypts
 * the text with the device id as key and passes it, with the type and token, to
 * PasswordSettingPresenter. When the presenter reports success, the activity ends with RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.ApSetupContract;
import com.mm.android.devicemodule.devicemanager.presenter.PasswordSettingPresenter;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.utils.CryptoUtils;

public class EncryptionSettingPwdFragment<T extends ApSetupContract.Presenter> extends BaseEncryptionPasswordFragment<T> implements ApSetupContract.View2 {
    /**
     * Builds the arguments under the same keys the base initData reads; no device UUID is set
     * here.
     */
    public static EncryptionSettingPwdFragment newInstance(String deviceId, String accessToken, String passwordType) {
        EncryptionSettingPwdFragment fragment = new EncryptionSettingPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        bundle.putString("COMMON_ACCESSTOKEN", accessToken);
        bundle.putString("password_type", passwordType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initPresenter() {
        this.mPresenter = (T) new PasswordSettingPresenter<>(this);
    }

    @Override
    protected void initData(){
        super.initData();
    }

    @Override
    public int getTitleResId() {

        // Reads the type straight from the arguments; only ModifyPassword gets the modify title,
        // and anything else, including a missing type, gets the set title.
        Bundle bundle = getArguments();
        String type = "";

        if (bundle != null) {
            if (bundle.containsKey("password_type")) {
                type = bundle.getString("password_type");
            }
        }

        if (TextUtils.equals(type, DeviceConstant.PasswordType.ModifyPassword.name())) {
            return R.string.device_manager_modify_password;
        }
        return R.string.device_manager_set_password;
    }

    @Override
    public void goBack() {
        // Same rule as the activity's back key: pop while more than one entry exists, otherwise
        // close the activity.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1)
            getActivity().getSupportFragmentManager().popBackStack();
        else
            getActivity().finish();
    }

    @Override
    public void savePassword() {
        String deviceId = getDeviceId();
        // The device id is passed as the key argument of encryptWithKey.
        String encryptedPassword = CryptoUtils.encryptWithKey(getInputPassword(), deviceId);
        String passwordType = getPasswordType();
        String accessToken = getAccessToken();
        mPresenter.savePassword(deviceId, encryptedPassword, passwordType, accessToken);
    }

    @Override
    public void unInit() {
        mPresenter.onDestroy();
    }

    @Override
    public void showSetupResult(){
        // RESULT_OK goes back to whoever started the activity for a result;
        // VideoEncryptionFragment uses it with request code 0 to mark encryption as enabled.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is closed whenever the screen goes into the background.
        hideSoftKeyboard();
    }
}
