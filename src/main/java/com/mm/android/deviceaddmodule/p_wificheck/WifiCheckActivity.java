/*
 * Shows whether the phone's current network suits adding a device, first on creation and again on
 * each tap of the check-again text. Both paths run checkWifi. If the phone is not on Wi-Fi, it
 * clears the name and asks the user to connect. Otherwise it shows the network name and either the
 * 5 GHz warning or the OK message with the signal strength. The title's left button closes the
 * page.
 */
package com.mm.android.deviceaddmodule.p_wificheck;

import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.velvara.mobile.utility.network.DHNetworkUtil;
import com.velvara.mobile.utility.network.WifiConnector;

/**
 * Checks the Wi-Fi the phone is on before a device is set up on it: its name, its signal, and
 * whether it is a 5 GHz network, which the devices can't join.
 */
public class WifiCheckActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    /** Frequencies from here up are the 5 GHz band. */
    static final int BAND_5G_START_MHZ = 4900;

    /**
     * Both fields are written by every checkWifi run, so they must be found before the first
     * check.
     */
    TextView wifiNameText;
    TextView wifiResultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_check);
        CommonTitle title = (CommonTitle) findViewById(R.id.wifi_check_title);
        title.setTitleLeft(R.string.add_device_back);
        title.setTitleTextCenter(R.string.add_device_wifi_check_title);
        title.setOnTitleClickListener(this);
        wifiNameText = (TextView) findViewById(R.id.tv_wifi_name);
        wifiResultText = (TextView) findViewById(R.id.tv_wifi_result);
        findViewById(R.id.tv_check_again).setOnClickListener(this);
        // Runs only after both text views are assigned, because checkWifi writes to them
        // unconditionally.
        checkWifi();
    }

    void checkWifi() {
        // Mobile data or no connection ends here, with an empty name and the connect-to-Wi-Fi
        // prompt.
        if (DHNetworkUtil.getNetworkType(this) != DHNetworkUtil.NetworkType.NETWORK_WIFI) {
            wifiNameText.setText("");
            wifiResultText.setText(R.string.add_device_con_wifi);
            return;
        }
        WifiInfo info = new WifiConnector(getApplicationContext()).getConnectionInfo();
        // Android reports the SSID wrapped in double quotes, so stripping them shows Home rather
        // than "Home". A null info or SSID shows an empty name.
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replaceAll("\"", "");
        wifiNameText.setText(ssid);
        // Frequency is in MHz: 2437 is below 4900 and takes the OK branch, while 5180 gets the 5
        // GHz warning. A null info also takes the OK branch.
        if (info != null && info.getFrequency() >= BAND_5G_START_MHZ) {
            wifiResultText.setText(R.string.add_device_wifi_check_5g);
        } else {
            // The RSSI (dBm) is formatted into the OK message, and 0 is shown when there is no
            // connection info.
            wifiResultText.setText(getString(R.string.add_device_wifi_check_ok, info == null ? 0 : info.getRssi()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_check_again) {
            checkWifi();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }
}
