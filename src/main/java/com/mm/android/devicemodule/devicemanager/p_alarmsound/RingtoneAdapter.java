/*
 * Binds ring tone entries into a swipeable list row that shows the entry name, a check mark and a
 * divider. Only custom-mode entries can be swiped open. The check mark follows a selected index
 * that the owner keeps current through setSelectedIndex.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.SwipeItemAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import java.util.List;

public class RingtoneAdapter extends SwipeItemAdapter<RingstoneConfig.RingBean> {
    /**
     * Compared against each bean's own getIndex value, not against the row position, so it must
     * use the same numbering as the RingBean indices.
     */
    private int selectedIndex;

    public RingtoneAdapter(int layout, List<RingstoneConfig.RingBean> data, int selectedIndex, Context context, SwipeItemAdapter.OnItemChildClickListener onItemClickListener) {
        super(layout, data, context, onItemClickListener);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        // Entries whose ring mode equals the name of the custom enum constant allow swiping; every
        // other mode stays fixed.
        return TextUtils.equals(dataList.get(position).getRingMode(), RingstoneConfig.RingType.custom.name());
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns the selected ring index, the same value set by the constructor or by
     * setSelectedIndex.
     */
    public int hasOpenItem() {
        return selectedIndex;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, RingstoneConfig.RingBean bean, int position, ViewGroup parent) {
        View bottomLine = viewHolder.getView(R.id.bottom_line);
        TextView name = (TextView) viewHolder.getView(R.id.ringtone_name_tv);
        ImageView select = (ImageView) viewHolder.getView(R.id.ringtone_select_iv);
        // The last row hides its divider so the list ends without a trailing line.
        if(position == getCount() - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        name.setText(bean.getName());
        select.setVisibility(bean.getIndex() == selectedIndex ? View.VISIBLE : View.GONE);
    }
}
