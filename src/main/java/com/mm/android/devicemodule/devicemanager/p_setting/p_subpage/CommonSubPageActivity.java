/*
 * Hosts one device-settings sub page chosen by the launch extras. onCreate reads the page type
 * from DEVICE_SETTING_SUB_PAGE_TYPE and matches it, ignoring case, against a fixed set of names.
 * It then builds the matching fragment from the serialized channel, device or AP stored under the
 * key that page needs. The activity finishes whenever the type is missing or unknown, or its data
 * key is absent. Back presses go to the hosted fragment first and fall through to the activity
 * only when the fragment does not consume them.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingSubPageAIHumanCarFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class CommonSubPageActivity extends BaseFragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common_fragment);
    Bundle bundle = getIntent().getExtras();
    // Without extras or a type there is nothing to show, so the else branch closes the activity.
    if (bundle != null && bundle.containsKey("DEVICE_SETTING_SUB_PAGE_TYPE")) {
      Fragment fragment = null;
      String type = bundle.getString("DEVICE_SETTING_SUB_PAGE_TYPE");
      if ("SUB_PAGE_SMART_TRACK".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHCHANNEL_INFO")) {
          fragment = SmartTrackFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
        }
      } else if ("SUB_PAGE_SMART_LOCATE".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHCHANNEL_INFO")) {
          fragment = SmartLocateFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
        }
      } else if ("SUB_PAGE_DEVICE_LOG".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHDEVICE_INFO")) {
          // The log flag defaults to -1 when the caller did not pass DEVICE_LOG_ENABLE.
          fragment = DeviceLogFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"), bundle.getInt("DEVICE_LOG_ENABLE", -1));
        }
      } else if ("SUB_PAGE_HOVERING_ALARM".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHCHANNEL_INFO")) {
          fragment = HoveringAlarmFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
        }
      } else if ("SUB_PAGE_DEVICE_ELECTRIC".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHCHANNEL_INFO")) {
          fragment = DeviceElectricFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
        }
      } else if ("SUB_PAGE_BRIGHTNESS_SETTING".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHCHANNEL_INFO")) {
          fragment = WhiteLightSettingFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
        }
      } else if ("SUB_PAGE_LOCAL_ALARM".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHDEVICE_INFO")) {
          fragment = LocalAlarmFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"));
        }
      } else if ("SUB_PAGE_SEARCH_LIGHT_SETTING".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHDEVICE_INFO")) {
          fragment = SearchLightSettingFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"));
        }
      } else if ("SUB_PAGE_LINKAGE_SCOUT_SIREN".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHAP_INFO")) {
          fragment = LinkageScoutSirenFragment.newInstance((DHAp) bundle.getSerializable("DHAP_INFO"));
        }
      } else if ("SUB_PAGE_SCENE_MODE_SETTING".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHDEVICE_INFO")) {
          fragment = SceneModeSettingFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"));
        }
      } else if ("SUB_PAGE_DEVICE_CARRIER".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHDEVICE_INFO")) {
          // A missing signal value reaches the fragment as an empty string rather than null.
          fragment = DeviceCarrierFragment.newInstance((DHDevice) bundle.getSerializable("DHDEVICE_INFO"), bundle.getString("CARRIER_SIGNAL_VALUE", ""));
        }
      } else if ("SUB_PAGE_AI_HUMAN_CAR".equalsIgnoreCase(type)) {
        if (bundle.containsKey("DHCHANNEL_INFO")) {
          fragment = DeviceSettingSubPageAIHumanCarFragment.newInstance((DHChannel) bundle.getSerializable("DHCHANNEL_INFO"));
        }
      }
      // A null fragment here covers both an unrecognised type and a recognised type whose data key
      // is absent. For example, SUB_PAGE_SMART_TRACK with only DHDEVICE_INFO finishes the
      // activity.
      if (fragment == null) {
        finish();
      } else {
        // Adds the fragment into the R.id.comment container, which is also where onBackPressed
        // looks it up.
        getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment).commit();
      }
    } else {
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // Treats the hosted fragment as a BaseFragment so that it can decide whether it consumed the
    // press.
    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
    boolean handled;
    if (fragment != null) {
      handled = fragment.onBackPressed();
    } else {
      handled = false;
    }
    // A true return means the fragment handled back itself, so the default finish is skipped.
    if (!handled) {
      super.onBackPressed();
    }
  }
}
