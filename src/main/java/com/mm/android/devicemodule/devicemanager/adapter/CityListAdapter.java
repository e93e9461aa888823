/*
 * Shows cities as a single-choice list in which each row reads "(timeZone)name" and only the row
 * whose position equals selectedIndex shows its check mark.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.utils.CryptoUtils;

import java.util.List;

public class CityListAdapter extends SimpleListAdapter<CityHelper.City> {

    /**
     * Position of the checked row. It starts at 0, so the first city is marked before any choice
     * is made.
     */
    private int selectedIndex = 0;
    /**
     * The same list handed to the superclass, kept here so getSelectedCity can index into it.
     */
    private List<CityHelper.City> cities;

    public CityListAdapter(int layoutId, List<CityHelper.City> list, Context context) {
        super(layoutId, list, context);
        this.cities = list;
    }

    @Override
    public void bindView(ViewHolder holder, CityHelper.City item, int position, ViewGroup parent) {
        TextView nameText = (TextView) holder.findView(R.id.common_item_name_tv);
        ImageView checked = (ImageView) holder.findView(R.id.common_item_checked_iv);
        nameText.setText(CryptoUtils.concatAll("(", item.getTimeZone(), ")", item.getName()));
        if (position == selectedIndex) {
            checked.setVisibility(View.VISIBLE);
        } else {
            checked.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only stores the index. The check mark moves after the caller triggers a redraw, such as
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Needs a non-empty list with selectedIndex in range, or List.get throws
     * IndexOutOfBoundsException.
     */
    public CityHelper.City getSelectedCity() {
        return cities.get(selectedIndex);
    }
}
