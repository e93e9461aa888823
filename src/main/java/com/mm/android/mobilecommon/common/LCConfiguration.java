package com.mm.android.mobilecommon.common;

/**
 * All fields are non-final statics, so any code can change them at runtime and every reader sees
 * the current value.
 */
public class LCConfiguration {

    public static int defaultMode = 0;

    /**
     * The value matches the name of the isAuthSkip field below, as forceMtsKey matches isForceMts.
     */
    public static String authSkipKey = "isAuthSkip";

    public static String forceMtsKey = "isForceMts";

    public static boolean isAuthSkip = false;

    public static boolean isForceMts = false;

    public static String updatePhotoKey = "updatePhoto";

    public static String resetPhotoKey = "resetPhoto";

    public static String vendorName = "acmevision";

    public enum AddDeviceStage {
    }

    /**
     * All four options start enabled.
     */
    public static boolean firstOptionEnabled = true;


    public static boolean secondOptionEnabled = true;


    public static boolean thirdOptionEnabled = true;


    public static boolean fourthOptionEnabled = true;

    public static String deviceStatusChangedKey = "device_status_changed";
    public static String deviceElectricStatusChangedKey = "device_electric_status_changed";
    public static String back2MainDeviceTabKey = "back_2_main_device_tab";
    public static String pullDown2RefreshKey = "pull_down_2_refresh";

    /**
     * Screen states other parts read: a call or SOS page showing, a corridor call going on.
     */
    public static boolean isCalling = false;
    public static boolean callPageShowing = false;
    public static boolean sosPageShowing = false;
    public static boolean isCorridorCalling = false;

    public static boolean flagJ = false;
    public static boolean flagL = false;

    /** Whether device playback is looked up by file name. */
    public static boolean checkPlaybackByFilename = false;

    /** Posted on the EventBus when the user's head picture changed. */
    public static String USER_ICON_CHANGED = "user_icon_changed";
}
