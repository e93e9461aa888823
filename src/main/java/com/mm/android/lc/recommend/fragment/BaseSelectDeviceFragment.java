/*
 * Base for fragments that list device channels and react when one is picked. The shared click
 * listener looks up the tapped position in channels and passes any non-null entry to
 * onDeviceSelected, so subclasses must fill channels before the list can be clicked.
 */
package com.mm.android.lc.recommend.fragment;

import com.mm.android.lc.recommend.adapter.SelectDeviceAdapter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public abstract class BaseSelectDeviceFragment extends RxLazyFragment implements CommonTitle.OnTitleClickListener {
    protected List<DHChannel> channels;
    public SelectDeviceAdapter.OnItemClickListener itemClickListener=new SelectDeviceAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position indexes straight into channels, so the adapter must show the same list
            // in the same order.
            DHChannel item=channels.get(position);
            if(item!=null){
                onDeviceSelected(item);
            }
        }
    };

    public abstract void onDeviceSelected(DHChannel dhChannel);
}
