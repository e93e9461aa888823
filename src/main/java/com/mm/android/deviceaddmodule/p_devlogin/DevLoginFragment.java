/*
 * Device login screen that collects a device password. The confirm button starts disabled and
 * turns enabled only while the field holds text. Tapping it calls presenter.login, which reads the
 * password back through getPassword. The presenter then calls back into one of the navigation
 * methods or postStartEvent. postStartEvent hides the keyboard and posts a START DeviceAddEvent on
 * EventBus 100 ms later, provided the view still exists.
 */
package com.mm.android.deviceaddmodule.p_devlogin;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.DevLoginContract;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.presenter.DevLoginPresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.deviceaddmodule.presenter.ErrorTipPresenter;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderFactory;

import org.greenrobot.eventbus.EventBus;

public class DevLoginFragment extends BaseDevAddFragment implements View.OnClickListener, DevLoginContract.View2, ClearEditText.TextChangeListener {

    DevLoginContract.Presenter presenter;
    TextView okButton;
    ClearPasswordEditText passwordInput;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; it only carries the delayed START post.
     */
    Handler handler = new Handler();

    public DevLoginFragment() {
    }

    public static DevLoginFragment newInstance() {
        DevLoginFragment fragment = new DevLoginFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dev_login, container, false);
    }


    @Override
    protected void initViews(View view) {
        DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE);
        okButton = (TextView) view.findViewById(R.id.tv_input_ok);
        passwordInput = (ClearPasswordEditText) view.findViewById(R.id.et_device_pwd);
        // The show/hide password toggle is turned off when getAppType() returns 1 and turned on
        // otherwise.
        passwordInput.setToggleEnabled(ProviderFactory.getAPPProvider().getAppType()!=1);
        okButton.setOnClickListener(this);
        // The button starts disabled because the field starts empty; onTextChanged below enables
        // it as soon as any character is typed.
        UiUtils.setViewsEnabled(false, new View[]{okButton});
        passwordInput.setTextChangeListener(this);
    }

    @Override
    protected void initData() {
        presenter = new DevLoginPresenter(this);
    }

    @Override
    public void postStartEvent() {
        hideSoftInput();
        // The 100 ms delay runs after the keyboard is hidden. The runnable is never removed, so
        // the isViewDestroyed check keeps it from posting after the view is gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isViewDestroyed()) {
                    EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.START));
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_input_ok) {
            // login takes no argument; the presenter fetches the text itself through getPassword.
            presenter.login();
        }
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public void openNetworkConfig() {
        DeviceAddNavigation.openNetworkConfigPage(this);
    }

    @Override
    public void openRecovery() {
        DeviceAddNavigation.openRecoveryPage(this);
    }

    @Override
    public void openCloudConnect() {

        DeviceAddNavigation.openCloudConnectPage(this);
    }


    @Override
    public void openWifiSettings() {
        // Same page as the other fragments use for Wi-Fi settings.
        DeviceAddNavigation.openPage(this, ErrorTipPresenter.WIFI_SETTINGS);
    }

    @Override
    public void openPageForResult(int code) {
        DeviceAddNavigation.openPage(this, code);
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void openHelpPage() {
        DeviceAddNavigation.openHelpPage(this);
    }

    @Override
    public void afterTextChanged(EditText i_editText, Editable i_editable) {

    }

    @Override
    public void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
        // Any non-empty text enables the button, so a single space counts: length 1 > 0.
        UiUtils.setViewsEnabled(s.length() > 0, new View[]{okButton});
    }
}
