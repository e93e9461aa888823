package com.mm.android.mobilecommon.widget.calendar.month;

import android.view.View;

public class MonthView extends View {
}
