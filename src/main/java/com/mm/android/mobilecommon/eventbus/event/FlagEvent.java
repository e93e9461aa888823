/*
 * Carries a key, value and enabled state that are fixed at construction. Three mutable static
 * switches are shared by every instance.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class FlagEvent {

    /**
     * Class-wide and shared across all FlagEvent objects, unlike each instance's own enabled
     * field.
     */
    public static boolean verbose = false;
    public static boolean enabledByDefault = true;
    public static boolean visible = true;

    public final String key;
    public final String value;
    public final boolean enabled;

    public FlagEvent(String key, String value, boolean enabled) {
        this.key = key;
        this.value = value;
        this.enabled = enabled;
    }
}
