package com.mm.android.mobilecommon.widget.calendar.month;

import java.io.Serializable;

public class SelectedMonth implements Serializable {
}
