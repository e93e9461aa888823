/*
 * Collects a Wi-Fi password for one network and asks a device to join it. onCreate reads the
 * WifiInfo and device UUID from the launching Intent and decides whether the network is encrypted.
 * It then wires the views: a watcher strips CJK characters and, on encrypted networks, enables the
 * connect button only for long enough input, and a device that the cache reports offline keeps the
 * button off. Tapping connect sends the request through the device provider. A Success result, or
 * a later status query showing the device on the same SSID, returns RESULT_OK with the SSID and
 * BSSID. The back button returns RESULT_CANCELED.
 */
package com.mm.android.devicemanagermodule.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.exception.BusinessException;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * Wifi密码窗口
 */
public class WifiPdDialogActivity extends BaseFragmentActivity {

    private TextView ssidText;
    private ClearPasswordEditText passwordEdit;
    private TextView connectButton;

    private WifiInfo wifiInfo;
    private String deviceUuid;
    private BusinessHandler businessHandler;

    /**
     * Set only in readIntentExtras; the password watcher reads it to decide whether input length
     * gates the connect button.
     */
    private boolean encrypted = false;
    /**
     * Set once in initViews from the device cache; while true, the watcher never turns the connect
     * button back on.
     */
    private boolean deviceOffline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_wifi_dialog);
        // Must run before initViews, which reads wifiInfo, deviceUuid and encrypted.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            wifiInfo = (WifiInfo) getIntent().getSerializableExtra("wifiInfo");
            deviceUuid = getIntent().getStringExtra("DEVICE_UUID");
        }

        // Example: an encryption type of "WPA2" sets encrypted; "OPEN", an empty string or null
        // leaves it false, so the button starts enabled and an empty password can be sent.
        if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getEncryptionType()) && !wifiInfo.getEncryptionType().equalsIgnoreCase("open")) {
            encrypted = true;
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        initTitle();
        ssidText = (TextView) findViewById(R.id.tv_ssid);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.et_pwd);
        connectButton = (TextView) findViewById(R.id.tv_connect);

        // Without a WifiInfo only the title bar works: no click listener is set, the watcher is
        // not attached and the button state is never set here.
        if (wifiInfo != null) {
            if (wifiInfo.getSsid() != null) {
                ssidText.setText(getString(R.string.dev_manager_connecting_wifi) + wifiInfo.getSsid());
            }

            passwordEdit.addTextChangedListener(passwordWatcher);

            connectButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String pwd = passwordEdit.getText().toString();
                    connectWifi(wifiInfo, pwd);

                    // The keyboard is hidden after the request has started, so the progress dialog
                    // is not covered.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                }
            });

            // An encrypted network starts with the button disabled. The password watcher enables
            // it once the input is long enough, unless the device is offline.
            if (encrypted) {
                UIUtils.setViewEnabled(false, connectButton);
            } else {
                UIUtils.setViewEnabled(true, connectButton);
            }

            // The offline check runs after the encryption-based state, so an offline device
            // overrides it; a BusinessException from the cache lookup is only printed and leaves
            // the encryption-based state in place.
            if (deviceUuid != null) {
                DeviceInfo deviceInfo = null;
                try {
                    deviceInfo = ProviderManager.getDeviceCacheProvider().getDeviceInfo(deviceUuid);
                    if (deviceInfo != null) {
                        if (!deviceInfo.isOnline()) {
                            deviceOffline = true;
                            connectButton.setEnabled(false);
                            connectButton.setTextColor(getResources().getColor(R.color.lc_no_device_text));
                        }
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.setTitleConfig(R.drawable.common_title_back, 0, R.string.dev_manager_wifi_pwd);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    case CommonTitle.ID_LEFT: {
                        // Back reports cancellation so the caller knows no network was configured.
                        setResult(RESULT_CANCELED);
                        closeActivity();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    private void closeActivity() {
        finish();
    }

    private void connectWifi(final WifiInfo info, String pwd) {
        if (info != null) {
            // The password is written onto the same WifiInfo held in the wifiInfo field, which is
            // then passed to the provider.
            info.setPasswrod(pwd);
            showProgressDialog(R.layout.common_progressdialog_layout);

            // An earlier request's handler is cancelled and dropped before a new one is made, so
            // repeated taps keep only one handler in businessHandler.
            if (businessHandler != null) {
                businessHandler.cancle();
                businessHandler = null;
            }
            businessHandler = new BusinessHandler() {

                @Override
                public void handleBusiness(Message msg) {
                    // A what of 1 carries a ConnectWifiResult in msg.obj. Timeout and any other
                    // non-Success result only show a toast and keep the screen open for another
                    // try; every other what value falls through to a status query with the
                    // progress dialog still shown.
                    if (msg.what == 1) {
                        dissmissProgressDialog();
                        DeviceInfo.ConnectWifiResult result = (DeviceInfo.ConnectWifiResult) msg.obj;
                        if (result == DeviceInfo.ConnectWifiResult.Success) {//设备返回连接成功，直接返回
                            returnConnectSuccess();
                        } else if (result == DeviceInfo.ConnectWifiResult.Timeout) {
                            toast(R.string.dev_manager_wifi_connect_timeout);
                        } else {
                            toast(R.string.dev_manager_wifi_pwd_wrong);
                        }

                    } else {//设备没有返回连接结果时，查询设备是否已经连接到目标Wi-Fi
                        queryWifiLinkStatus();
                    }
                }
            };

            ProviderManager.getDeviceProvider().connectWifi(deviceUuid, info, businessHandler);
        }
    }

    /**
     * The caller receives the SSID under "wifiName" and the BSSID under "WIFI_BSSID".
     */
    private void returnConnectSuccess() {
        toast(R.string.dev_manager_wifi_config_success);
        Intent intent = new Intent();
        intent.putExtra("wifiName", wifiInfo.getSsid());
        intent.putExtra("WIFI_BSSID", wifiInfo.getBbid());
        setResult(RESULT_OK, intent);
        closeActivity();
    }

    private void queryWifiLinkStatus() {
        ProviderManager.getDeviceProvider().queryWifiInfo(deviceUuid, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog left open by the connect handler is closed here, whatever the query
                // returns.
                dissmissProgressDialog();
                if (msg.what == 1) {
                    WifiInfo targetInfo = (WifiInfo) msg.obj;
                    if (targetInfo != null) {
                        // A null result, or any other link status, ends with no toast and no
                        // result, leaving the screen open.
                        if (targetInfo.getLinkStatus() == 2) { //设备已经连接到Wi-Fi上
                            if (wifiInfo != null && wifiInfo.getSsid() != null) {
                                String ssid = targetInfo.getSsid();//拿到连上的Wi-Fi
                                // The comparison is exact and case-sensitive; for example "Home"
                                // and "home" count as different networks.
                                if (wifiInfo.getSsid().equals(ssid)) {//如果设备上报的SSID与已设置SSID相同，说明连接成功
                                    returnConnectSuccess();
                                } else {
                                    toast(R.string.dev_manager_wifi_config_failed);
                                }
                            }

                        }
                    }
                } else {//查询失败
                    toast(R.string.common_network_weak);
                }
            }
        });
    }

    private final TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher detaches itself so that its own setText below does not re-enter
            // onTextChanged, and attaches again at the end.
            passwordEdit.removeTextChangedListener(passwordWatcher);
            String removeCjkString = CryptoUtils.removeCjkChars(s.toString());
            // Example: typing "abc" followed by a CJK character leaves "abc" in the field, with
            // the cursor moved to its end.
            if (!removeCjkString.equals(s.toString())) {
                passwordEdit.setText(removeCjkString);
                passwordEdit.setSelection(removeCjkString.length());
            }
            if (encrypted) {
                // Example: on an online device, 8 remaining characters enable the button and 7
                // disable it.
                if (removeCjkString.length() >= 8 && !deviceOffline) {
                    UIUtils.setViewEnabled(true, connectButton);
                } else {
                    UIUtils.setViewEnabled(false, connectButton);
                }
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
