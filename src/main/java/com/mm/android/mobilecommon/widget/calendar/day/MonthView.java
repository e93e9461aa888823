package com.mm.android.mobilecommon.widget.calendar.day;

import android.view.View;

public class MonthView extends View {
}
