package com.mm.android.devicemanagermodule.speechinteraction;

import android.content.Context;

import java.util.List;

/**
 * The city wheel of the location dialog: each row shows the city's name.
 */
public class CityWheelAdapter extends BaseWheelAdapter<AddressDetailsEntity.ProvinceEntity.CityEntity> {

    public CityWheelAdapter(Context context, List<AddressDetailsEntity.ProvinceEntity.CityEntity> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getItemText(int index) {
        AddressDetailsEntity.ProvinceEntity.CityEntity t = getItemData(index);
        return t == null ? null : t.Name;
    }
}
