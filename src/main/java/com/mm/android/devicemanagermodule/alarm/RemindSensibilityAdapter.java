/*
 * Shows a list of text options with an icon marking the entry at selectedIndex, hides the cam_line
 * view only on the first row, and enables or disables each whole row from highlightEnabled.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.util.List;

public class RemindSensibilityAdapter extends SimpleListAdapter<String> {

    /**
     * Defaults to 0, so the first row shows the icon until setSelectedIndex is called.
     */
    private int selectedIndex;
    /**
     * Defaults to false and is passed to setGroupEnabled for every row until the setter changes
     * it.
     */
    private boolean highlightEnabled;

    public RemindSensibilityAdapter(int layoutResId, List<String> data, Context context) {
        super(layoutResId, data, context);
    }

    @Override
    public void bindView(ViewHolder helper, String item, int position, ViewGroup motherView) {
        if (position == 0) {
            helper.findView(R.id.cam_line).setVisibility(View.GONE);
        } else {
            helper.findView(R.id.cam_line).setVisibility(View.VISIBLE);
        }

        ImageView v = (ImageView) helper.findView(R.id.icon);

        if (position == selectedIndex) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        TextView name = (TextView) helper.findView(R.id.remind_sensibility_name);
        name.setText(item);
        
        UiUtils.setGroupEnabled(highlightEnabled, (RelativeLayout)helper.getItemView(), null);
    }

    /**
     * Both setters only store the value; rows reflect it the next time they are bound.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }
    
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }
}
