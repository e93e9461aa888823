/*
 * Shows each city in a wheel row by its name, and gives null text for an index outside the list.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager.entity.CityEntity;

import java.util.List;

public class CityWheelAdapter extends BaseWheelAdapter<CityEntity> {

	public CityWheelAdapter(Context context, List<CityEntity> list) {
		super(context, list);
	}
	
	@Override
	protected CharSequence getItemText(int index) {
        CityEntity data = getItemData(index);
		return data != null ? data.getName() : null;
	}
	
}
