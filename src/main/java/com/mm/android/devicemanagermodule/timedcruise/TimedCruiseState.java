/*
 * Read-only snapshot of one channel's timed cruise settings.
 */
package com.mm.android.devicemanagermodule.timedcruise;

public interface TimedCruiseState {
    boolean isEnabled();
    boolean isCollectionEnabled();
    int getMode();
    int getStayTime();
    int getCollectionCount();
    boolean isPlanSet();
}
