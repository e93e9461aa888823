/*
 * Shows a popup with one status of a device, one of its channels or an access point: power, Wi-Fi,
 * lock, cellular signal or connection type. show() binds the views and dispatches on the popup
 * type. Each queried type shows a spinner, asks the custom device provider for the state and
 * passes one of four BusinessHandlers as the callback. That handler copies the result into the
 * model objects this popup holds, builds StatusItem entries through the build methods, renders at
 * most two of them into the two status rows and hides the spinner. show() must run before any
 * handler fires, because it sets the activity and view fields that the handlers and builders use.
 */
package com.mm.android.devicemodule.devicemainpage.views.popwindow;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.views.BasePopupWindow;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApState;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup type decides which request is made and which builder is used. Which of channel and ap
 * is set decides the ids that the request carries.
 */
public class DevicePopWindow extends BasePopupWindow {

  /**
   * First status row, filled with item 0. It is also the row that the loading spinner hides and
   * reveals.
   */
  LinearLayout statusContainer;
  /**
   * Second status row. It is written only when a builder returns two items, which only the full
   * power list can do.
   */
  LinearLayout statusContainer2;
  /**
   * Chooses the branch in show(). For LAN, SIMCARD and NO_SIMCARD it also chooses the item in
   * getNetworkTypeInfo.
   */
  PopWindowFactory.PopWindowType popWindowType;

  /**
   * Set by every constructor, either taken from the channel or ap or passed in directly.
   */
  DHDevice device;
  /**
   * Each constructor sets at most one of channel and ap. When both are null, the popup is
   * device-level.
   */
  DHChannel channel;
  DHAp ap;

  /**
   * Shown while a request is pending and hidden by hideLoading once a handler has rendered.
   */
  ProgressBar progressBar;
  /**
   * Set in show(). Every getString call in the builders reads it, so nothing past show() works
   * without it.
   */
  Activity activity;


  /**
   * Channel-level popup. The device is read from the channel, so the channel must not be null.
   */
  protected DevicePopWindow(View view, int width, int height,
      PopWindowFactory.PopWindowType type, DHChannel channel) {
    super(view, width, height);
    this.popWindowType = type;
    this.device = channel.getDhDevice();
    this.channel = channel;
  }

  /**
   * Access-point popup. The device comes from the ap, and power and Wi-Fi queries then use the
   * ap-specific provider calls.
   */
  protected DevicePopWindow(View view, int width, int height,
      PopWindowFactory.PopWindowType type, DHAp ap) {
    super(view, width, height);
    this.popWindowType = type;
    this.device = ap.getDhDevice();
    this.ap = ap;
  }

  /**
   * Device-level popup. Channel and ap stay null, so the power and signal queries send channel id
   * "0".
   */
  protected DevicePopWindow(View view, int width, int height,
      PopWindowFactory.PopWindowType type, DHDevice device) {
    super(view, width, height);
    this.popWindowType = type;
    this.device = device;
  }

  @Override
  public void show(Activity activity) {
    this.activity = activity;

    View contentView = getContentView();
    ImageView closeImg = (ImageView) contentView.findViewById(R.id.close_img);
    statusContainer = (LinearLayout) contentView.findViewById(R.id.status_content_container);
    statusContainer2 = (LinearLayout) contentView.findViewById(R.id.status_content_container2);
    progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);

    // Goes through the overridden dismiss, so closing by the icon also stops location updates.
    closeImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    if (popWindowType == PopWindowFactory.PopWindowType.POWER) {
      showPowerPopup();
    } else if (popWindowType == PopWindowFactory.PopWindowType.WIFI) {
      showWifiPopup();
    } else if (popWindowType == PopWindowFactory.PopWindowType.LOCK) {
      showLockPopup();
    } else if (popWindowType == PopWindowFactory.PopWindowType.SIGNAL) {
      showSignalPopup();
    } else {
      showDefaultStatus();
    }
  }

  @Override
  public void dismiss() {
    // Every dismissal, including the one from the close icon, also stops the custom provider's
    // location updates.
    super.dismiss();
    ProviderFactory.getDHDeviceCustomProvider().stopLocation();
  }

  /**
   * 更新电量信息
   */
  private void updateElectric(DeviceEletricInfo info) {
    // App type 0 gets the full list with lithium, alkaline and overall levels. Any other value
    // gets a single item built from the minimum level.
    if (ProviderFactory.getAPPProvider().getAppType() == 0) {
      renderStatusItems(buildElectricInfoList(info));
    } else {
      renderStatusItems(buildMinElectricInfoList(info));
    }
  }

  /**
   * 更新wifi信息
   */
  private void updateWifi(WifiStateInfo info) {
    // On request failure the handler passes null, which yields the abnormal item.
    StatusItem statusItem = buildWifiInfo(info);
    List<StatusItem> statusItemList = new ArrayList<>();
    statusItemList.add(statusItem);
    renderStatusItems(statusItemList);
  }

  /**
   * 更新门锁信息
   */
  private void updateLock(String result) {
    StatusItem statusItem = buildLockInfo(result);
    List<StatusItem> statusItemList = new ArrayList<>();
    statusItemList.add(statusItem);
    renderStatusItems(statusItemList);
  }

  /**
   * 更新网络信号
   */
  private void updateSignal(DHNetworkSignal signal) {
    StatusItem statusItem = buildSignalInfo(signal);
    List<StatusItem> statusItemList = new ArrayList<>();
    statusItemList.add(statusItem);
    renderStatusItems(statusItemList);
  }

  /**
   * 显示网络连接方式信息
   */
  private void showDefaultStatus() {
    // getNetworkTypeInfo switches on the field rather than on its argument. Both hold the same
    // value here.
    StatusItem statusItem = getNetworkTypeInfo(popWindowType);

    List<StatusItem> statusItemList = new ArrayList<>();
    statusItemList.add(statusItem);

    renderStatusItems(statusItemList);
  }

  // region 渲染状态信息列表
  /**
   * 渲染状态信息，同时兼容2种样式
   * @param statusItems 状态信息，最多2个
   */
  private void renderStatusItems(List<StatusItem> statusItems){
    // Items past the second are dropped. An empty list writes nothing and leaves both rows as they
    // were.
    final int STATUS_MAX_SIZE = 2;
    int dispCount = Math.min(statusItems.size(), STATUS_MAX_SIZE);
    for (int i = 0; i < dispCount; i++) {
      TextView titleTxt;
      TextView infoTxt;
      ImageView statusImg;
      View itemContainer;
      // Item 0 uses the ids without a suffix in the first row. Item 1 uses the "2" ids in the
      // second row.
      if (i == 0) {//兼容样式1
        itemContainer = statusContainer;
        titleTxt   = (TextView) itemContainer.findViewById(R.id.state_info);
        infoTxt    = (TextView) itemContainer.findViewById(R.id.state_info_sub);
        statusImg = (ImageView) itemContainer.findViewById(R.id.state_img);
      } else {//兼容样式2
        itemContainer = statusContainer2;
        titleTxt   = (TextView) itemContainer.findViewById(R.id.state_info2);
        infoTxt     = (TextView) itemContainer.findViewById(R.id.state_info_sub2);
        statusImg = (ImageView) itemContainer.findViewById(R.id.state_img2);
      }

      StatusItem item = statusItems.get(i);
      // Only this line makes the second row visible in this class.
      itemContainer.setVisibility(View.VISIBLE);
      titleTxt.setText(item.text);
      statusImg.setImageResource(item.iconRes);
      // A null or empty subText hides the sub line, so text left by an earlier render does not
      // stay on screen.
      if (!TextUtils.isEmpty(item.subText)) {
        infoTxt.setVisibility(View.VISIBLE);
        infoTxt.setText(item.subText);
      } else {
        infoTxt.setVisibility(View.GONE);
      }
    }
  }
  // endregion

  // region 业务请求
  private void showPowerPopup() {
    showLoading();
    // An ap takes precedence over a channel. Its query is keyed by device id plus ap id.
    if(ap != null) {
      ProviderFactory.getDHDeviceCustomProvider().queryApElectric(device.getDeviceId(), ap.getApId(), electricHandler);
    } else {
      String channelId;
      if (channel == null) {
        // With no channel, the query is sent with channel id "0" for the device as a whole.
        channelId = "0";
      } else {
        channelId = channel.getChannelId();
      }
      ProviderFactory.getDHDeviceCustomProvider().queryElectric(device.getDeviceId(), channelId, electricHandler);
    }
  }

  private void showWifiPopup() {
    showLoading();
    if(ap != null){
      ProviderFactory.getDHDeviceCustomProvider().queryApWifiState(device.getDeviceId(), ap.getApId(), wifiHandler);
    }else {
      // Either ap or channel must be set, because this branch reads the channel's id.
      ProviderFactory.getDHDeviceCustomProvider().queryWifiState(device.getDeviceId(), channel.getChannelId(), wifiHandler);
    }
  }

  private void showLockPopup() {
    showLoading();
    // The lock query takes only the device id and ignores any channel or ap.
    ProviderFactory.getDHDeviceCustomProvider().queryLockState(device.getDeviceId(), lockHandler);
  }

  private void showSignalPopup() {
    showLoading();
    String channelId;
    if (channel == null) {
      channelId = "0";
    } else {
      channelId = channel.getChannelId();
    }
    ProviderFactory.getDHDeviceCustomProvider().queryNetworkSignal(device.getDeviceId(), channelId, signalHandler);
  }
  // endregion

  // region 加载状态显示/隐藏
  private void showLoading() {
    // Hides only the first row. hideLoading shows it again after the handler has rendered.
    progressBar.setVisibility(View.VISIBLE);
    statusContainer.setVisibility(View.GONE);
  }

  private void hideLoading() {
    progressBar.setVisibility(View.GONE);
    statusContainer.setVisibility(View.VISIBLE);
  }
  // endregion

  // region 构造状态信息

  /**
   * 构造wifi状态信息
   */
  private StatusItem buildWifiInfo(WifiStateInfo wifiStateInfo) {
    // Starts from the abnormal title and the no-query icon, which stay in place for a null info or
    // an unknown intensity.
    String title = activity.getString(R.string.device_common_abnormal_tip);
    String subTitle = "";
    int iconRes = R.drawable.home_frame_noquery;

    if (wifiStateInfo == null) {//wifi异常
      title = activity.getString(R.string.device_common_abnormal_tip);
      iconRes = R.drawable.home_frame_noquery;
    } else {//wifi网络正常
      boolean isLinkEnable = wifiStateInfo.isLinkEnable();
      // A disabled link shows the not-connected text and ignores the intensity.
      if (!isLinkEnable) {//未连接无线网
        title = activity.getString(R.string.device_wifi_no_connect);
        iconRes = R.drawable.home_frame_wifi_nonetwork;
      } else {//连接wifi无线网
        int intensity = wifiStateInfo.getIntensity();
        StringBuilder sb = new StringBuilder();
        title = activity.getString(R.string.device_wifi_common_tip);
        // Intensity maps in pairs: 0–1 is weak, 2–3 is normal and 4–5 is strong. For example, 3
        // gives the common Wi-Fi tip followed by the normal text, with the normal icon. Any other
        // value, such as -1 or 6, falls back to the abnormal title.
        switch (intensity) {
          case 0:
          case 1:
            title = sb.append(title).append(activity.getString(R.string.device_wifi_weak)).toString();
            iconRes = R.drawable.home_frame_wifi_less;
            break;
          case 2:
          case 3:
            title = sb.append(title).append(activity.getString(R.string.device_wifi_normal)).toString();
            iconRes = R.drawable.home_frame_wifi_normal;
            break;
          case 4:
          case 5:
            title = sb.append(title).append(activity.getString(R.string.device_wifi_strong)).toString();
            iconRes = R.drawable.home_frame_wifi_more;
            break;
          default:
            title = activity.getString(R.string.device_common_abnormal_tip);
            iconRes = R.drawable.home_frame_noquery;
        }
      }
    }
    return new StatusItem(title, subTitle, iconRes);
  }

  /**
   * 构造电量信息
   */
  private List<StatusItem> buildElectricInfoList(DeviceEletricInfo electricInfo) {
    // Builds up to two items from three possible levels, checked in order: lithium, alkaline, then
    // overall. title, subTitle and iconRes are shared across the sections, so a section that sets
    // no icon keeps the one left by the section before.
    List<StatusItem> statusItemList = new ArrayList<>();
    String title = "";
    String subTitle = "";
    int iconRes = R.drawable.home_frame_electric_warning;
    if (electricInfo == null) {
      title = activity.getString(R.string.device_common_abnormal_tip);
      iconRes = R.drawable.home_frame_noquery;

      statusItemList.add(new StatusItem(title, subTitle, iconRes));
    } else {
      String type = electricInfo.getType();
      // A missing type is read as "battery", so a bare percentage is still shown as a battery
      // level.
      if (TextUtils.isEmpty(type)) {
        type = "battery";
      }
      title = activity.getString(R.string.device_common_abnormal_tip);
      if (electricInfo.hasLitElec()) {//设备电池电量
        // getLitElec must hold a numeric string, because parseInt throws NumberFormatException on
        // anything else.
        int litElec = Integer.parseInt(electricInfo.getLitElec());
        if ("battery".equals(type)) {//电池
          title = activity.getString(R.string.device_liteelec_power_using);
          // The subtitle is the formatted tip with "%" appended. For example, a level of 45 yields
          // the formatted text followed by "%".
          subTitle = String.format(activity.getResources().getString(R.string.device_power_status_tip), litElec) + "%";
          // Icon bands are 80–100 more, 20–79 normal and 0–19 less. For example, 85 gives more and
          // 10 gives less. A value outside 0–100 keeps the previous iconRes, which starts as the
          // warning icon.
          if (80 <= litElec && litElec <= 100) {
            iconRes = R.drawable.home_frame_electric_more;
          } else if (20 <= litElec && litElec < 80) {
            iconRes = R.drawable.home_frame_electric_normal;
          }
          if (litElec >= 0 && litElec < 20) {
            iconRes = R.drawable.home_frame_electric_less;
          }
        } else if ("adapter".equals(type)) {//适配器
          title = activity.getString(R.string.device_power_adapter);
          subTitle = "";
          iconRes = R.drawable.home_frame_electric_adapter;
        } else if ("batteryAdapter".equals(type)) {//电池+适配器
          subTitle = "";
          // Only exactly 100 counts as fully charged. For example, 99 still shows the charging
          // text and icon.
          if (litElec == 100) {
            title = activity.getString(R.string.device_liteelec_power_charging_full);
            iconRes = R.drawable.home_frame_electric_success;
          } else {
            title = activity.getString(R.string.device_liteelec_power_charging);
            iconRes = R.drawable.home_frame_electric_charge;
          }
        } else {//异常
          title = activity.getString(R.string.device_common_abnormal_tip);
          subTitle = "";
          iconRes = R.drawable.home_frame_electric_warning;
        }
        statusItemList.add(new StatusItem(title, subTitle, iconRes));
      }

      // The alkaline level always uses the battery-style text and bands, whatever the power type.
      if (electricInfo.hasAlkElec()) {
        int alkElec = Integer.parseInt(electricInfo.getAlkElec());
        title = activity.getString(R.string.device_alkelec_power_using);
        subTitle = String.format(activity.getResources().getString(R.string.device_power_status_tip), alkElec) + "%";
        if (80 <= alkElec && alkElec <= 100) {
          iconRes = R.drawable.home_frame_electric_more;
        } else if (20 <= alkElec && alkElec < 80) {
          iconRes = R.drawable.home_frame_electric_normal;
        }
        if (alkElec >= 0 && alkElec < 20) {
          iconRes = R.drawable.home_frame_electric_less;
        }
        statusItemList.add(new StatusItem(title, subTitle, iconRes));
      }

      // The size check keeps the list within the two rows renderStatusItems can show. For example,
      // when both lithium and alkaline are present, the overall level is skipped.
      if (electricInfo.hasElectric() && statusItemList.size() < 2) {
        int electric = Integer.parseInt(electricInfo.getElectric());
        if ("battery".equals(type)) {//电池
          title = activity.getString(R.string.device_power_using);
          subTitle = String.format(activity.getResources().getString(R.string.device_power_status_tip), electric) + "%";
          if (80 <= electric && electric <= 100) {
            iconRes = R.drawable.home_frame_electric_more;
          } else if (20 <= electric && electric < 80) {
            iconRes = R.drawable.home_frame_electric_normal;
          }
          if (electric >= 0 && electric < 20) {
            iconRes = R.drawable.home_frame_electric_less;
          }
        } else if ("adapter".equals(type)) {//适配器
          title = activity.getString(R.string.device_power_adapter);
          subTitle = "";
          iconRes = R.drawable.home_frame_electric_adapter;
        } else if ("batteryAdapter".equals(type)) {//电池+适配器
          subTitle = "";
          if (electric == 100) {
            title = activity.getString(R.string.device_power_charge_completed);
            iconRes = R.drawable.home_frame_electric_success;
          } else {
            title = activity.getString(R.string.device_power_charging);
            subTitle = "";
            iconRes = R.drawable.home_frame_electric_charge;
          }
        } else {//异常
          title = activity.getString(R.string.device_common_abnormal_tip);
          subTitle = "";
          iconRes = R.drawable.home_frame_electric_warning;
        }
        statusItemList.add(new StatusItem(title, subTitle, iconRes));
      }

      // When none of the three levels is present, one item is still returned. It carries the
      // abnormal title set above, an empty subtitle and the warning icon.
      if (statusItemList.size() == 0) {
        statusItemList.add(new StatusItem(title, subTitle, iconRes));
      }
    }
    return statusItemList;
  }

  /**
   * 构造最小供电的电量状态信息
   */
  private List<StatusItem> buildMinElectricInfoList(DeviceEletricInfo electricInfo) {
    // Handles the single integer from getMinElectric with the same type rules and bands as the
    // full list, using the overall-level strings. This path involves no string parsing.
    List<StatusItem> statusItemList = new ArrayList<>();
    String title = "";
    String subTitle = "";
    int iconRes = R.drawable.home_frame_electric_warning;
    if (electricInfo == null) {
      title = activity.getString(R.string.device_common_abnormal_tip);
      iconRes = R.drawable.home_frame_noquery;

      statusItemList.add(new StatusItem(title, subTitle, iconRes));
    } else {
      String type = electricInfo.getType();
      if (TextUtils.isEmpty(type)) {
        type = "battery";
      }
      title = activity.getString(R.string.device_common_abnormal_tip);
      int electric = electricInfo.getMinElectric();
      if ("battery".equals(type)) {//电池
        title = activity.getString(R.string.device_power_using);
        subTitle = String.format(activity.getResources().getString(R.string.device_power_status_tip), electric) + "%";
        if (80 <= electric && electric <= 100) {
          iconRes = R.drawable.home_frame_electric_more;
        } else if (20 <= electric && electric < 80) {
          iconRes = R.drawable.home_frame_electric_normal;
        }
        if (electric >= 0 && electric < 20) {
          iconRes = R.drawable.home_frame_electric_less;
        }
      } else if ("adapter".equals(type)) {//适配器
        title = activity.getString(R.string.device_power_adapter);
        subTitle = "";
        iconRes = R.drawable.home_frame_electric_adapter;
      } else if ("batteryAdapter".equals(type)) {//电池+适配器
        subTitle = "";
        if (electric == 100) {
          title = activity.getString(R.string.device_power_charge_completed);
          iconRes = R.drawable.home_frame_electric_success;
        } else {
          title = activity.getString(R.string.device_power_charging);
          subTitle = "";
          iconRes = R.drawable.home_frame_electric_charge;
        }
      } else {//异常
        title = activity.getString(R.string.device_common_abnormal_tip);
        subTitle = "";
        iconRes = R.drawable.home_frame_electric_warning;
      }

      statusItemList.add(new StatusItem(title, subTitle, iconRes));
      if (statusItemList.size() == 0) {
        statusItemList.add(new StatusItem(title, subTitle, iconRes));
      }
    }
    return statusItemList;
  }


  /**
   * 构造门锁信息
   */
  private StatusItem buildLockInfo(String lockState) {
    // Compares the raw state with the LockState constant names. A non-empty state that matches
    // none keeps the abnormal title and the no-query icon.
    String lockStateTitle = activity.getString(R.string.device_common_abnormal_tip);
    int resId = R.drawable.home_frame_noquery;

    if (TextUtils.isEmpty(lockState)) {
      lockStateTitle = activity.getString(R.string.device_common_abnormal_tip);
      resId = R.drawable.home_frame_noquery;
    } else if (DHDevice.LockState.beClosed.name().equals(lockState)) {
      lockStateTitle = activity.getString(R.string.device_lock_be_closed);
      resId = R.drawable.home_frame_door_locked;
    } else if (DHDevice.LockState.notClosed.name().equals(lockState)) {
      lockStateTitle = activity.getString(R.string.device_lock_not_closed);
      resId = R.drawable.home_frame_door_unlocked;
    } else if (DHDevice.LockState.falseLock.name().equals(lockState)) {
      lockStateTitle = activity.getString(R.string.device_lock_false_lock);
      resId = R.drawable.home_frame_door_lock;
    } else if (DHDevice.LockState.antiLock.name().equals(lockState)) {
      lockStateTitle = activity.getString(R.string.device_lock_anti_lock);
      resId = R.drawable.home_frame_door_antilock;
    }
    return new StatusItem(lockStateTitle, "", resId);
  }

  /**
   * 构造网络信号信息
   */
  private StatusItem buildSignalInfo(DHNetworkSignal networkSignal) {
    StatusItem result;
    String title = activity.getString(R.string.device_common_abnormal_tip);
    String subTitle = "";
    int resId = R.drawable.home_frame_noquery;

    // A null signal means the request failed, and the item keeps the abnormal defaults.
    if (networkSignal == null) {//网络信号异常
      result = new StatusItem(title, subTitle, resId);
    } else {
      // Reads the type and intensity from the device's stored signal, which signalHandler has just
      // replaced with the received one.
      String simType = device.getNetworkSignal().getType();
      // An empty type, or the NOSIM type string in any letter case, shows the no-SIM item.
      if (TextUtils.isEmpty(simType) || DHDevice.SignalType.NOSIM.getSignalTypeStr().equalsIgnoreCase(simType)) {
        title = activity.getString(R.string.device_netaccess_no_simcard_tip);
        resId = R.drawable.home_frame_nosim;
        result = new StatusItem(title, subTitle, resId);
      } else {
        String intensity = device.getNetworkSignal().getIntensity();
        int iSignalType = 0;
        if (!TextUtils.isEmpty(intensity)) {
          // An empty intensity stays 0 and so renders as weak. A non-numeric one makes parseInt
          // throw.
          iSignalType = Integer.parseInt(intensity);
        }
        StringBuilder signaling = new StringBuilder();
        title = activity.getString(R.string.device_signal_common_tip);
        // Unlike the Wi-Fi mapping, unknown values fall to default together with 0 and 1. For
        // example, 7 shows weak rather than abnormal.
        switch (iSignalType) {
          case 0:
          case 1:
          default:
            title = signaling.append(title).append(activity.getString(R.string.device_wifi_weak)).toString();
            resId = R.drawable.home_frame_signal_less;
            break;
          case 2:
          case 3:
            title = signaling.append(title).append(activity.getString(R.string.device_wifi_normal)).toString();
            resId = R.drawable.home_frame_signal_normal;
            break;
          case 4:
          case 5:
            title = signaling.append(title).append(activity.getString(R.string.device_wifi_strong)).toString();
            resId = R.drawable.home_frame_signal_more;
            break;
        }
        result = new StatusItem(title, subTitle, resId);
      }
    }
    return result;
  }

  /**
   * 获取网络连接信息
   */
  private StatusItem getNetworkTypeInfo(PopWindowFactory.PopWindowType type) {
    String title = activity.getString(R.string.device_common_abnormal_tip);
    int resId = R.drawable.home_frame_noquery;

    // Any type other than these three keeps the abnormal title and the no-query icon.
    switch (popWindowType) {
      case LAN:
        resId = R.drawable.home_frame_wirenetwork;
        title = activity.getString(R.string.device_netaccess_lan_tip);
        break;
      case SIMCARD:
        resId = R.drawable.home_frame_datenetwork;
        title = activity.getString(R.string.device_netaccess_simcard_tip);
        break;
      case NO_SIMCARD:
        resId = R.drawable.home_frame_nosim;
        title = activity.getString(R.string.device_netaccess_no_simcard_tip);
        break;
    }
    return new StatusItem(title, "", resId);
  }
  // endregion

  // region 状态类
  class StatusItem {
    public StatusItem(String text, String subText, int iconRes) {
      this.text = text;
      this.subText = subText;
      this.iconRes = iconRes;
    }

    String text;
    String subText;
    int iconRes;
  }
  // endregion

  // region 业务handler
  private BusinessHandler electricHandler = new BusinessHandler() {
    @Override
    public void handleBusiness(Message msg) {
      // A what value of 1 is treated as success. Any other value renders the abnormal item through
      // a null argument.
      if (1 == msg.what) {//电量信息请求成功
        DeviceEletricInfo electricInfo = (DeviceEletricInfo) msg.obj;
        // Writes the fetched levels back into the held models, so code that reads these objects
        // later sees the new values. The ap receives only the overall level, and only when it
        // already has a state.
        if (device != null) {
          device.setElectricType(electricInfo.getType());
          device.setElectric(electricInfo.getElectric());
          device.setAlkElec(electricInfo.getAlkElec());
          device.setLitElec(electricInfo.getLitElec());
        }
        if (channel != null) {
          channel.setElectricType(electricInfo.getType());
          channel.setElectric(electricInfo.getElectric());
          channel.setAlkElec(electricInfo.getAlkElec());
          channel.setLitElec(electricInfo.getLitElec());
        }
        if(ap != null && ap.getApState() != null){
          DHApState apState = ap.getApState();
          apState.setElectric(electricInfo.getElectric());
          ap.setApState(apState);
        }
        updateElectric(electricInfo);
      } else {
        updateElectric(null);
      }
      // Runs after rendering on both paths, so the spinner always goes away and the first row is
      // shown again.
      hideLoading();
    }
  };

  private BusinessHandler wifiHandler = new BusinessHandler() {
    @Override
    public void handleBusiness(Message msg) {
      if (1 == msg.what) {//wifi信息请求成功
        WifiStateInfo wifiStateInfo = (WifiStateInfo) msg.obj;
        if (device != null) {
          // The link flag is stored as "exist" or "noExist", and the intensity as its decimal
          // string.
          device.setWifiLinkEnable(wifiStateInfo.isLinkEnable() ? "exist" : "noExist");
          device.setWifiSsId(wifiStateInfo.getSSID());
          device.setWifiIntensity(String.valueOf(wifiStateInfo.getIntensity()));
        }
        if (channel != null) {
          channel.setWifiLinkEnable(wifiStateInfo.isLinkEnable() ? "exist" : "noExist");
          channel.setWifiSsId(wifiStateInfo.getSSID());
          channel.setWifiIntensity(String.valueOf(wifiStateInfo.getIntensity()));
        }
        // The ap stores the Wi-Fi intensity as its signal intensity, again only when a state
        // exists.
        if(ap != null && ap.getApState() != null){
          DHApState apState = ap.getApState();
          apState.setSigIntensity(String.valueOf(wifiStateInfo.getIntensity()));
          ap.setApState(apState);
        }
        updateWifi(wifiStateInfo);
      } else {
        updateWifi(null);
      }
      hideLoading();
    }
  };

  private BusinessHandler lockHandler = new BusinessHandler() {
    @Override
    public void handleBusiness(Message msg) {
      if (1 == msg.what) {//门锁信息请求成功
        String lockState = (String) msg.obj;
        // Stores the raw state string on the device before the item is built from the same string.
        device.setLockState(lockState);
        updateLock(lockState);
      } else {
        updateLock(null);
      }
      hideLoading();
    }
  };

  private BusinessHandler signalHandler = new BusinessHandler() {
    @Override
    public void handleBusiness(Message msg) {
      if (1 == msg.what) {//网络信号请求成功
        DHNetworkSignal networkSignal = (DHNetworkSignal) msg.obj;
        // Must run before updateSignal, because buildSignalInfo reads the type and intensity back
        // from the device rather than from its argument.
        device.setNetworkSignal(networkSignal);
        updateSignal(networkSignal);
      } else {
        updateSignal(null);
      }
      hideLoading();
    }
  };
  // endregion
}
