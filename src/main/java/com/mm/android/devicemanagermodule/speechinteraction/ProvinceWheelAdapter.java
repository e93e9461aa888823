package com.mm.android.devicemanagermodule.speechinteraction;

import android.content.Context;

import java.util.List;

/**
 * The province wheel of the location dialog: each row shows the province's name.
 */
public class ProvinceWheelAdapter extends BaseWheelAdapter<AddressDetailsEntity.ProvinceEntity> {

    public ProvinceWheelAdapter(Context context, List<AddressDetailsEntity.ProvinceEntity> list) {
        super(context, list);
    }

    @Override
    protected CharSequence getItemText(int index) {
        AddressDetailsEntity.ProvinceEntity t = getItemData(index);
        return t == null ? null : t.Name;
    }
}
