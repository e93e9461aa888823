/*
 * Routes a device setting request. It reads a device id and a setting type index from the launch
 * extras. It then either hands the whole bundle to another screen and closes itself, or hosts a
 * settings fragment in its own layout. The type index is compared with ordinals of
 * Constants.DeviceSettingType, so the extras must carry the ordinal, not the name. When a fragment
 * is hosted, the activity stays open, finishes on a device-deleted event and forwards activity
 * results to that fragment.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_cloudupgrade.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStorageActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;
import com.mm.android.unifiedapimodule.ProviderFactory;

@Route(path = "/DHDeviceModule/activity/DeviceSettingActivity")
public class DeviceSettingActivity extends BaseFragmentActivity {

    /**
     * An event whose code matches the device-deleted action, ignoring case, closes this screen.
     * Other events are passed only to the base class.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        String action = event.getCode();
        if (event instanceof DeviceActionEvent && DeviceActionEvent.deviceDeletedAction.equalsIgnoreCase(action)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        Bundle bundle = getIntent().getExtras();
        // Without extras or a device id there is nothing to show, so the else branch at the end
        // finishes the activity at once.
        if (bundle != null && bundle.containsKey("device_id")) {
            String deviceId = bundle.getString("device_id");
            // A missing type yields -1. Enum ordinals start at 0, so -1 matches no branch and such
            // a request falls through to the fragment branch.
            int settingTypeIndex = bundle.getInt("DEVICE_SETTING_TYPE_PARAM", -1);
            if (settingTypeIndex == Constants.DeviceSettingType.DEV_SHARE.ordinal()) {
                ProviderFactory.getAPPProvider().startDeviceShareActivity(this, bundle);
                finish();
            } else if (settingTypeIndex == Constants.DeviceSettingType.DEV_SHARE_RIGHT.ordinal()) {
                ProviderFactory.getDHDeviceCustomProvider().openShareRightPage(bundle);
                finish();
            } else if (settingTypeIndex == Constants.DeviceSettingType.DEV_RELATE_BELL.ordinal()) {
                Intent i = new Intent(this, RelateChimeActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            } else if (settingTypeIndex == Constants.DeviceSettingType.DEV_CLOUD_STORAGE.ordinal()) {
                // The cloud storage screen is started, and this one finished, only when a channel
                // id is present. Without it this branch starts nothing and does not call finish.
                if (bundle.containsKey("channel_id")) {
                    String channelId = bundle.getString("channel_id");
                    ProviderFactory.getAPPProvider().startCloudStorageActivity((Activity) this, deviceId, channelId);
                    finish();
                }
            }else if(settingTypeIndex==Constants.DeviceSettingType.DEV_CLOUD_UPGRADE.ordinal()){

                Intent i = new Intent(this, CloudUpgradeActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                finish();

            } else if (settingTypeIndex == Constants.DeviceSettingType.DEV_SDCARD.ordinal()) {
                Intent i = new Intent(this, LocalStorageActivity.class);
                // The channel id is taken out of the launch bundle before forwarding, so the local
                // storage screen receives only the remaining extras.
                if (bundle.containsKey("channel_id")) {
                    bundle.remove("channel_id");
                }
                i.putExtras(bundle);
                startActivity(i);
                finish();
            } else if (settingTypeIndex == Constants.DeviceSettingType.DEV_ALARM_SUBSCRIBE.ordinal()) {
                Intent i = new Intent(this, DefenceSettingActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            } else if (settingTypeIndex == Constants.DeviceSettingType.DEV_LINKAGE.ordinal()) {
                Intent i = new Intent(this, LinkageListActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            } else if (settingTypeIndex == Constants.DeviceSettingType.DEV_NOTIFICATION.ordinal()) {
                Intent i = new Intent(this, NotificationsSettingActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            }else {
                // An access point id picks the access point page. Otherwise a channel id other
                // than "-1" picks the channel page. Anything else, including a missing or "-1"
                // channel id, gets the device page without a channel.
                BaseSettingFragment fragment = null;
                if (bundle.containsKey("ap_id")) {
                    fragment = new ApSettingFragment();
                } else if (bundle.containsKey("channel_id") && !"-1".equalsIgnoreCase(bundle.getString("channel_id"))) {
                    fragment = new ChannelSettingFragment();
                }
                if (fragment == null) {
                    fragment = new DeviceNoChannelSettingFragment();
                }
                // The fragment gets the full launch bundle as its arguments and is added to
                // R.id.comment, the same container that onActivityResult looks up.
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment).commit();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on by hand to the fragment held in R.id.comment. When that container
        // holds no fragment, nothing is forwarded.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment);
        if(fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
