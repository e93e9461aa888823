/*
 * Binds AP groups and their APs into an expandable list, with one header row per ApGroup and one
 * switch row per DHAp taken from that group's AP list. Each child row shows the AP name and,
 * unless the AP has the OnlyArmed ability, an on/off switch seeded from its enable state. Tapping
 * a switch flips it in place and reports the child's position and new state to the registered
 * OnApSwitchListener.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.devicemodule.devicemanager.views.CommonItem;
import com.mm.android.mobilecommon.base.adapter.GroupedListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.List;

/**
 * des: AP模式列表适配器
 */
public class ApModeAdapter extends GroupedListAdapter<ApGroup, DHAp> {

    /**
     * Optional; while it is null, switch taps do nothing and the switch keeps its state.
     */
    private OnApSwitchListener listener;

    public ApModeAdapter(Context context, int groupLayoutId, int childLayoutId) {
        super(context, groupLayoutId, childLayoutId);
    }

    public void setSwitchListener(OnApSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<DHAp> getChildList(int groupPosition) {
        return groups.get(groupPosition).getApList();
    }

    @Override
    protected void bindGroup(ViewHolder holder, ApGroup group, int groupPosition, boolean isExpanded, ViewGroup parent) {
        TextView nameTxt = (TextView) holder.findView(R.id.group_name);
        nameTxt.setText(group.getName());
    }

    @Override
    protected void bindChild(ViewHolder holder, final DHAp child, int groupPosition, final int childPosition, boolean isLastChild, ViewGroup parent) {
        final CommonItem commonItem = (CommonItem) holder.findView(R.id.mode_ap_switch);
        // APs with the OnlyArmed ability get no switch, and their switch's selected state is left
        // as it was.
        boolean isVisible = !child.hasAbility("OnlyArmed");

        commonItem.setTitle(child.getApName());
        commonItem.setSwitchVisible(isVisible);
        commonItem.setLoadingVisible(false);
        commonItem.setSubVisible(false);
        if(isVisible){
            // The switch is on only when getApEnable equals "on" ignoring case, so any other
            // value, including null, shows it off.
            commonItem.setSwitchSelected(DHAp.ApEnable.on.name().equalsIgnoreCase(child.getApEnable()));
        }
        commonItem.setBottomLineVisible(!isLastChild);

        commonItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonSwitchClick(View view) {
                if(listener != null) {
                    // The new state is not written back to child, so the next bind resets the
                    // switch from getApEnable.
                    boolean isEnable = !commonItem.isSwitchSelected();
                    commonItem.setSwitchSelected(isEnable);
                    // Only the index within the group is passed; the group position is not.
                    listener.onSwitchChanged(childPosition, isEnable);
                    // 这里直接认为切换成功
                }
            }
        });

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable, so the switch listener is the only interaction.
        return false;
    }

    public interface OnApSwitchListener {
        void onSwitchChanged(int position, boolean enable);
    }

}
