/*
 * Shows the CityHelper city list with the caller's current area preselected and returns the city
 * the user taps. The result carries that City under the CITY extra with RESULT_OK, while closing
 * from the title sets no result.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.CityListAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class TimeZoneSelectActivity extends BaseManagerFragmentActivity implements AdapterView.OnItemClickListener{
    ListView listView;
    CityListAdapter cityAdapter;
    CommonTitle commonTitle;
    private int areaIndex;

    @Override
    protected void readIntentData() {
        // Falls back to area 0 when the caller passes no index.
        areaIndex = getIntent().getIntExtra("AREA_INDEX", 0);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.common_list_view);
    }

    @Override
    protected View initTitle() {
        commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.initView(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_device_timezone);
        commonTitle.setOnTitleClickListener(new CommonTitle.CommonTitleListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Any title tap closes the screen without setting a result.
                finish();
            }
        });
        return commonTitle;
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) findViewById(R.id.data_list_lv);
        cityAdapter = new CityListAdapter(R.layout.common_select_item, CityHelper.getHelper().getCityList(this), this);
        listView.setAdapter(cityAdapter);
        listView.setOnItemClickListener(this);
        // The area index is converted to a list position through getListIndex before that row is
        // marked and scrolled to.
        int listIndex = CityHelper.getHelper().getListIndex(this, areaIndex);
        cityAdapter.setSelectedIndex(listIndex);
        listView.setSelection(listIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped row, then returns the adapter's selected city to the caller and closes.
        cityAdapter.setSelectedIndex(position);
        cityAdapter.notifyDataSetChanged();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("CITY", cityAdapter.getSelectedCity());
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
