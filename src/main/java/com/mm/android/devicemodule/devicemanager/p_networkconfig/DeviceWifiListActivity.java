/*
 * WifiSettingPresenter holds the device, the current network and the scanned list, and this page
 * only draws them. The intent goes to the presenter in initData, and initView shows the current
 * network and starts loading only when a device was found. The presenter answers through
 * showWifiList, showWifiState and refreshWifi. A RESULT_OK from the password page is passed on,
 * and this page closes as well.
 */
package com.mm.android.devicemodule.devicemanager.p_networkconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.contract.WifiContract2;
import com.mm.android.devicemodule.devicemanager.presenter.WifiSettingPresenter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

/**
 * The Wi-Fi networks a device sees. It opens with the device under "DHDEVICE_INFO" (and the
 * current network under "DEVICE_CURRENT_WIFI_INFO"), loads the list from the device, and shows the
 * current network above it. Tapping a network opens the password page; when the device has
 * joined it, the new current network goes back to the caller under "DEVICE_CURRENT_WIFI_INFO".
 */
public class DeviceWifiListActivity<T extends WifiContract2.Presenter> extends BaseManagerFragmentActivity<T>
        implements WifiContract2.View2, CommonTitle.OnTitleClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code of the password page; onActivityResult acts only on this one.
     */
    private static final int REQUEST_PASSWORD = 210;

    protected TextView currentWifiText;
    protected TextView stateText;
    protected ListView wifiListView;
    protected ArrayAdapter<String> adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_device_wifi_list);
    }

    @Override
    protected View initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.device_wifi_list_title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_network_config);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void initPresenter() {
        mPresenter = (T) new WifiSettingPresenter<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        currentWifiText = (TextView) findViewById(R.id.device_wifi_current);
        stateText = (TextView) findViewById(R.id.device_wifi_state);
        wifiListView = (ListView) findViewById(R.id.device_wifi_list);
        // One-line rows holding only SSID text. Row positions match the presenter's list, and
        // onItemClick depends on that.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        wifiListView.setAdapter(adapter);
        wifiListView.setOnItemClickListener(this);
        // The base reads the intent (initData) before the views exist; the list loads once they do.
        showCurrentWifi(mPresenter.getCurrentWifi());
        // With no device there is nothing to load and the list stays empty.
        if (mPresenter.getDevice() != null) {
            mPresenter.loadData();
        }
    }

    @Override
    protected void initData() {
        mPresenter.onNewIntent(getIntent());
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WifiInfo wifi = mPresenter.getWifi(position);
        // Null when the presenter has no network at that position; the tap is then ignored.
        if (wifi == null) {
            return;
        }
        Intent intent = new Intent(this, DeviceWifiPasswordActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("DHDEVICE_INFO", mPresenter.getDevice());
        extras.putSerializable("DEVICE_WIFI_INFO", wifi);
        intent.putExtras(extras);
        startActivityForResult(intent, REQUEST_PASSWORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, a null result or another request code keeps this page open on its list.
        if (requestCode == REQUEST_PASSWORD && resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            // The value is passed on unchanged, whatever the password page put there.
            result.putExtra("DEVICE_CURRENT_WIFI_INFO", data.getSerializableExtra("DEVICE_CURRENT_WIFI_INFO"));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void showCurrentWifi(CurWifiInfo curWifiInfo) {
        // A null info or a null SSID shows the none text instead.
        if (curWifiInfo == null || curWifiInfo.getSSID() == null) {
            currentWifiText.setText(R.string.device_manager_none);
        } else {
            currentWifiText.setText(curWifiInfo.getSSID());
        }
    }

    @Override
    public void showWifiList(List<WifiInfo> wifiInfoList) {
        // Cleared first, so a reload replaces the rows instead of adding to them. A null SSID
        // becomes an empty row, which keeps positions matched to the presenter's list.
        adapter.clear();
        for (WifiInfo wifi : wifiInfoList) {
            adapter.add(wifi.getSSID() == null ? "" : wifi.getSSID());
        }
        adapter.notifyDataSetChanged();
    }

    /** The page has no device to work on. */
    @Override
    public void refreshWifi() {
        finish();
    }

    /** isShow: the list is empty; isOpen: loading failed. */
    @Override
    public void showWifiState(boolean isShow, boolean isOpen) {
        stateText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The text is set even when hidden. For example, isShow true and isOpen false shows the
        // none text, while isOpen true shows load failed.
        stateText.setText(isOpen ? R.string.device_manager_load_failed : R.string.device_manager_none);
    }
}
