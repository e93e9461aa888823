/*
 * Carries one Calendar in a public field, holding the caller's reference rather than a copy.
 */
package com.mm.android.mobilecommon.eventbus.event;

import java.util.Calendar;

public class CalendarEvent {

    public Calendar calendar = null;

    public CalendarEvent(Calendar calendar) {
        this.calendar = calendar;
    }
}
