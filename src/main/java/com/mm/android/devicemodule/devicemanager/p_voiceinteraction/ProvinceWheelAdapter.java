/*
 * Shows each province in a wheel row by its name; the base lookup makes an index outside the list
 * give null text instead of throwing.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager.entity.Province;

import java.util.List;

public class ProvinceWheelAdapter extends BaseWheelAdapter<Province> {

	public ProvinceWheelAdapter(Context context, List<Province> list) {
		super(context, list);
	}

	@Override
	protected CharSequence getItemText(int index) {
        Province data = getItemData(index);
		return data != null ? data.getName() : null;
	}
}
