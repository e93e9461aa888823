package com.mm.android.mobilecommon.widget.linechart.data;

public class Entry {
}
