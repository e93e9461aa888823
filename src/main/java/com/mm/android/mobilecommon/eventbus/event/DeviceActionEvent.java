/*
 * Device-related actions are sent as a BaseEvent holding an action string, plus an optional Bundle
 * of extras. Senders pass one of the static action names to the constructor and may attach a
 * Bundle with setExtras. Receivers compare the action with these names and read getExtras for
 * details.
 */
package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

public class DeviceActionEvent extends BaseEvent {

    /**
     * These names are static but not final, so a receiver matches whatever value the field holds
     * when it compares.
     */
    public static String advUpdateAction           = "adv_update_action";
    public static String sortCompleteAction        = "sort_complete_action";
    public static String channelCoverUpdateAction = "channel_cover_update_action";

    public static String logoutAction               = "logout_action";
    public static String refreshSingleDeviceSyncAction = "refresh_single_device_sync_action";
    public static String refreshSingleDeviceByIdSyncAction = "refresh_single_device_by_id_sync_action";
    public static String refreshSingleDeviceByIdCacheAction = "refresh_single_device_by_id_cache_action";
    public static String deleteDeviceAction         = "delete_device_action";
    public static String liveShareAction            = "live_share_action";
    public static String floodLightModeChangeAction = "flood_light_mode_change_action";
    public static String refreshSingleDeviceAsync = "refresh_single_device_async";
    public static String refreshAllDeviceList = "refresh_all_device_list";
    public static String refreshAllDeviceListCacheAction = "refresh_all_device_list_cache_action";
    public static String apPairSucceed2MainAction = "ap_pair_succeed_2_main_action";
    public static String apPairSucceed2MidAction = "ap_pair_succeed_2_mid_action";

    public static String deviceDeletedAction  = "device_deleted_action";
    public static String addDevice   = "add_device";
    public static String SETTING_CLOSED_ACTION = "setting_closed_action";
    /**
     * Package-visible and null until setExtras is called, so receivers must handle a null Bundle.
     */
    Bundle extras;

    public DeviceActionEvent(String action) {
        // The action string goes to BaseEvent unchecked; any string is accepted, not just the
        // names above.
        super(action);
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

}
