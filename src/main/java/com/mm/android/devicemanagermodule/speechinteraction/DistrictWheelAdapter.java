/*
 * Shows a list of district names on a wheel, using each string itself as the row's label.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import android.content.Context;

import java.util.List;

public class DistrictWheelAdapter extends BaseWheelAdapter<String> {

    public DistrictWheelAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Out-of-range indexes give null from getItemData, so those rows get null text.
        String t = getItemData(index);
        return t == null ? null : t;
    }

}
