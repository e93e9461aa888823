/*
 * Binds each string of the list to a row that shows its name. The divider view is hidden on the
 * first row, and the icon shows only on the row whose position matches the stored selected
 * position. The caller sets that position in the constructor or through setSelectedPosition, and a
 * change shows only when rows are bound again.
 */
package com.mm.android.lc.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class PushSoundAdapter extends SimpleListAdapter<String> {

    /**
     * Zero-based row index; a value that matches no row leaves every icon hidden.
     */
    private int selectedPosition;

    public PushSoundAdapter(int resLayId, List<String> dataList, Context context, int selectPosition) {
        super(resLayId, dataList, context);
        this.selectedPosition = selectPosition;
    }

    @Override
    public void bindView(ViewHolder holder, String item, int position, ViewGroup parent) {
        if (position == 0) {
            holder.findView(R.id.cam_line).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.cam_line).setVisibility(View.VISIBLE);
        }
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        if (position == selectedPosition) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        ((TextView) holder.findView(R.id.push_sound_name)).setText(item);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
