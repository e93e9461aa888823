/*
 * Security-code entry screen for device adding. Tapping Next calls presenter.verifySecCode, which
 * reads the typed code through getSecCode. The presenter then navigates through the callbacks here
 * or calls postStartEvent. That hides the keyboard and, 100 ms later, posts a START DeviceAddEvent
 * on EventBus if the view is still alive.
 */
package com.mm.android.deviceaddmodule.p_devlogin;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.DevSecCodeContract;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.presenter.DevSecCodePresenter;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigation;
import com.mm.android.deviceaddmodule.presenter.ErrorTipPresenter;
import com.mm.android.mobilecommon.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;

public class DevSecCodeFragment extends BaseDevAddFragment implements View.OnClickListener, DevSecCodeContract.View2 {
    /**
     * The presenter is created in initData; a tap on Next before that would hit a null presenter.
     */
    DevSecCodeContract.Presenter presenter;
    TextView nextButton;
    ClearEditText codeInput;
    Handler handler = new Handler();

    public DevSecCodeFragment() {

    }

    public static DevSecCodeFragment newInstance() {
        DevSecCodeFragment fragment = new DevSecCodeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dev_sec_code, container, false);
    }

    @Override
    protected void initViews(View view) {
        nextButton = (TextView) view.findViewById(R.id.next_btn);
        codeInput = (ClearEditText) view.findViewById(R.id.et_user_input);
        // The Next button is never disabled, so the presenter can receive an empty string from
        // getSecCode.
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new DevSecCodePresenter(this);
    }

    @Override
    public void postStartEvent() {
        hideSoftInput();
        // The delayed post is not cancelled on teardown, so the isViewDestroyed check is what
        // stops a late START event.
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
        if (v.getId() == R.id.next_btn) {
            presenter.verifySecCode();
        }
    }

    @Override
    public String getSecCode() {
        // Returns the raw text with no trimming; any leading or trailing spaces reach the
        // presenter unchanged.
        return codeInput.getText().toString();
    }

    @Override
    public void openPageForResult(int code) {
        DeviceAddNavigation.openPage(this, code);
    }

    @Override
    public void openCloudConnect() {
        DeviceAddNavigation.openCloudConnectPage(this);
    }

    @Override
    public void openWifiSettings() {
        // Same page used by the other fragments for Wi-Fi settings.
        DeviceAddNavigation.openPage(this, ErrorTipPresenter.WIFI_SETTINGS);
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void openWifiList() {
        DeviceAddNavigation.openWifiListPage(this);
    }
}
