/*
 * Runs the network configuration row of a device: it shows the SSID the device is connected to
 * and, on tap, opens the wifi list for an online device or the add-device flow for an offline one.
 * setupWifiConfig decides the row state and sets online, which both onClick and startTask branch
 * on. startTask fetches the current wifi info through a callback. That callback and
 * onActivityResult both store the info in the row's extras under "DEVICE_CURRENT_WIFI_INFO", so
 * the next tap hands it to the wifi list. unInit cancels the callback and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_networkconfig.DeviceWifiListActivity;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class NetworkConfigPresenter<T extends KeyBaseContract.View2, F extends DeviceManagerModel>
    extends SettingOption<T> {
  protected F model;
  protected DHDevice device;
  protected boolean online;
  protected BusinessHandler wifiTask;

  public NetworkConfigPresenter(T view, DHChannel channel) {
    super(view);
    if (channel != null) {
      // A multi-channel device gets no row from a channel.
      boolean isEnable = !DeviceChecks.isMultiChannelDevice(channel.getDhDevice());
      mItemOptions.setEnabled(isEnable);
      if (isEnable) {
        setupWifiConfig(channel.getDhDevice());
      }
    }
  }

  public NetworkConfigPresenter(T viewD, DHDevice mDevice) {
    super(viewD);
    setupWifiConfig(mDevice);
  }

  protected void setupWifiConfig(DHDevice device) {
    this.device = device;
    if (this.device != null) {
      online = !"offline".equalsIgnoreCase(this.device.getStatus());
      // A shared device in PaaS mode is always disabled. Otherwise an offline device is enabled
      // whatever its abilities, while an online one needs the WLAN ability.
      boolean isEnable = (DeviceCapabilities.isPaasMode() && DeviceChecks.isSharedDevice(this.device)) ? false : (!online || this.device.hasAbility("WLAN"));
      mItemOptions.setEnabled(isEnable);
      if (isEnable) {
        // Outside PaaS mode a shared device keeps the row. When online the row is made not
        // clickable; when offline setDisableSwitch(true) does the same and marks the switch
        // disabled.
        if (!DeviceCapabilities.isPaasMode()) {
          if (DeviceChecks.isSharedDevice(this.device)) {
            if (online) {
              mItemOptions.setClickable(false);
            } else {
              mItemOptions.setDisableSwitch(true);
            }
          }
        }
        mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_network_config));
        // The model is created only for an enabled row.
        this.model = (F) new DeviceModelImpl();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", this.device);
        mItemOptions.setExtras(bundle);
        mItemOptions.setActive(true);
      }
    }
  }

  @Override
  public void onClick(View v) {
    ProviderFactory.getStatisticsProvider()
        .onEvent("device_deviceDetail_setWifi",
            "device_deviceDetail_setWifi");
    // The wifi list is started for result with code 209, which onActivityResult checks.
    if (online) {
      Intent intent = new Intent(mView.get().getContextInfo(), DeviceWifiListActivity.class);
      final Bundle extras = mItemOptions.getExtras();
      intent.putExtras(extras);
      ((Activity) mView.get().getContextInfo()).startActivityForResult(intent,
          209);
    } else {
      // An offline device is sent to the add-device flow to configure its network again.
      ARouter.getInstance()
          .build("/DeviceAddModule/activity/DeviceAddActivity")
          .withString("device_model_name_param", device.getDeviceModel())
          .withSerializable("device_param", device.getDeviceId())
          .withBoolean("offline_config_param", true).navigation();
    }
  }

  @Override
  public void startTask() {
    // Only an online device is queried, and a previous query is cancelled so just the newest
    // answer updates the row.
    if (online) {
      if (this.wifiTask != null) {
        this.wifiTask.cancle();
        this.wifiTask = null;
      }
      this.wifiTask = new BusinessCallback<T>(this.mView) {
        @Override
        public void onStart() {
          NetworkConfigPresenter.this.startLoading();
        }

        @Override
        protected void onCompleted() {
          NetworkConfigPresenter.this.stopLoading();
        }

        @Override
        protected void handleBusinessFinally(Message msg) {
          if (NetworkConfigPresenter.this.mView.get().isViewActive()) {
            if (msg.what == 1) {
              CurWifiInfo info = (CurWifiInfo) msg.obj;
              NetworkConfigPresenter.this.mItemOptions.getExtras().putSerializable("DEVICE_CURRENT_WIFI_INFO",
                  info);
              // With the link disabled the info is still stored, but the subtitle keeps its
              // previous text.
              if (info.isLinkEnable()) {
                NetworkConfigPresenter.this.mItemOptions.setSubtitle(info.getSSID());
              }
            } else {
              NetworkConfigPresenter.this.mItemOptions.setSubtitle(
                  NetworkConfigPresenter.this.mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
            }
          }
        }
      };
      model.getCurrentWifiInfo(device.getDeviceId(), wifiTask);
    }
  }

  @Override
  public void unInit() {
    if (wifiTask != null) {
      wifiTask.cancle();
      wifiTask.removeCallbacksAndMessages(null);
      wifiTask = null;
    }
    if (model != null) {
      model.release();
      model = null;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful return from the wifi list that carries data updates the stored info and,
    // if its link is enabled, the SSID shown.
    if (requestCode == 209 && resultCode == Activity.RESULT_OK
        && data != null) {
      CurWifiInfo info =
          (CurWifiInfo) data.getSerializableExtra("DEVICE_CURRENT_WIFI_INFO");
      if (info != null) {
        mItemOptions.getExtras().putSerializable("DEVICE_CURRENT_WIFI_INFO", info);
        if (info.isLinkEnable()) {
          mItemOptions.setSubtitle(info.getSSID());
        }
      }
    }
  }
}
