package com.mm.android.mobilecommon.widget.calendar.day;

import java.io.Serializable;

public class CalendarDay implements Serializable {
}
