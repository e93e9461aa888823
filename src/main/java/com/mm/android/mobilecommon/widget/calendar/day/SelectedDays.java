package com.mm.android.mobilecommon.widget.calendar.day;

import java.io.Serializable;

public class SelectedDays<K> implements Serializable {
}
