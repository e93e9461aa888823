package com.mm.android.deviceaddmodule.helper;

import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Small rules of the add-device pages: the title each page asks its host for and the characters a
 * device name may hold.
 */
public class DeviceAddHelper {

    /** Characters a device name may not hold (the same set the name inputs filter). */
    private static final String NAME_FORBIDDEN = "[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]";

    public enum TitleMode {
        MORE, BLANK, SHARE, FREE_CLOUD_STORAGE
    }

    private DeviceAddHelper() {
    }

    /** Asks the host activity (DeviceAddActivity) to show the title for the mode. */
    public static void updateTitle(TitleMode mode) {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.TITLE_MODE_ACTION, mode));
    }

    public static void updateTitleMode(TitleMode mode) {
        updateTitle(mode);
    }

    /** Drops every character a device name may not hold. */
    public static String filterDeviceName(String name) {
        return name == null ? "" : name.replaceAll(NAME_FORBIDDEN, "");
    }

    /** Summer time can be set on devices reached directly (not through P2P). */
    public static boolean isSummerTimeSupported(DeviceAddInfo info) {
        return info != null && !info.isP2PDev();
    }
}
