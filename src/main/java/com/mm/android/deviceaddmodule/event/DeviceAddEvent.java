package com.mm.android.deviceaddmodule.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Events of the add-device flow, posted on the default EventBus and handled by DeviceAddActivity:
 * START/FINISH show and hide the loading window, BIND_DONE opens the naming page, the finish
 * actions close the flow, and TITLE_MODE_ACTION carries the title mode that a page asks for.
 */
public class DeviceAddEvent extends BaseEvent {
    public static final String START = "device_add_start";
    public static final String FINISH = "device_add_finish";
    public static final String BIND_DONE = "device_add_bind_done";
    public static final String FINISH_DEVICE_ADD = "device_add_finish_device_add";
    public static final String DEVICE_ADD_FINISHED_ACTION = "device_add_finished_action";
    public static final String SWITCH_TO_WIRED_ACTION = "device_add_switch_to_wired_action";
    public static final String SWITCH_TO_WIRELESS_ACTION = "device_add_switch_to_wireless_action";
    public static final String TITLE_MODE_ACTION = "device_add_title_mode_action";

    private Object extra;

    public DeviceAddEvent(String code) {
        super(code);
    }

    public DeviceAddEvent(String code, Object extra) {
        super(code);
        this.extra = extra;
    }

    public Object getExtra() {
        return extra;
    }
}
