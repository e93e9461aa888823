package com.mm.android.mobilecommon.widget.calendar.day;

import android.support.v7.widget.RecyclerView;

public class DayPickerView extends RecyclerView {
}
