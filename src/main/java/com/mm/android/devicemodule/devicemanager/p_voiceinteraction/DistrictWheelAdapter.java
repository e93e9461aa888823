/*
 * Shows district names, which are held as plain strings, directly as wheel row text; an index
 * outside the list gives null.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;

import java.util.List;

public class DistrictWheelAdapter extends BaseWheelAdapter<String> {

	public DistrictWheelAdapter(final Context context, final List<String> list) {
		super(context, list);
	}
	
	@Override
	protected CharSequence getItemText(final int index) {
        String data = getItemData(index);
        return data == null ? null : data;
	}
}
