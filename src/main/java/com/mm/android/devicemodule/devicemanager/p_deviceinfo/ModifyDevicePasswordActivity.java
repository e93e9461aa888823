/*
 * Reads the three password fields and passes them to DevicePasswordPresenterImpl when the done
 * button is tapped. The presenter does the work with the device and calls showResetResult on
 * success, which hands RESULT_OK back to the caller and closes the page. The base activity's init
 * hooks build the layout, presenter, title and views.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.view.View;
import android.widget.EditText;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerActivity;
import com.mm.android.devicemodule.devicemanager.contract.ResetPasswordContract;
import com.mm.android.devicemodule.devicemanager.presenter.DevicePasswordPresenterImpl;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * Changes a device's own password: the old one, the new one and the new one again. It opens with
 * "device_id"; the presenter checks the new password's rules and closes the page once the device
 * takes it.
 */
public class ModifyDevicePasswordActivity<T extends ResetPasswordContract.Presenter> extends BaseManagerActivity<T>
        implements ResetPasswordContract.View2, CommonTitle.OnTitleClickListener, View.OnClickListener {

    protected EditText oldPassword;
    protected EditText newPassword;
    protected EditText confirmPassword;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_modify_device_password);
    }

    @Override
    public void initPresenter() {
        // Unchecked cast: the presenter is bound to this page as its view and must fit the T the
        // page is declared with.
        mPresenter = (T) new DevicePasswordPresenterImpl<>(this);
    }

    @Override
    protected void initData() {
        // Gives the presenter the intent so it has the device before any reset is asked for.
        mPresenter.onNewIntent(getIntent());
    }

    @Override
    protected View initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.modify_password_title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_modify_device_password);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    protected void initView() {
        super.initView();
        oldPassword = (EditText) findViewById(R.id.device_password_old);
        newPassword = (EditText) findViewById(R.id.device_password_new);
        confirmPassword = (EditText) findViewById(R.id.device_password_confirm);
        findViewById(R.id.device_password_done).setOnClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left (back) button acts; other title ids are ignored.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_password_done) {
            // The texts go as typed, with no trimming or empty check here.
            mPresenter.resetPassword(oldPassword.getText().toString(), newPassword.getText().toString(),
                    confirmPassword.getText().toString());
        }
    }

    @Override
    public void showResetResult() {
        // No data comes with the result, so the caller learns only that the password changed.
        setResult(RESULT_OK);
        finish();
    }
}
