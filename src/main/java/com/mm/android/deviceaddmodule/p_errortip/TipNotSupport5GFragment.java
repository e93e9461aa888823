/*
 * Static informational page that only inflates its own layout. It wires no views, loads no data
 * and takes no arguments, so every instance looks the same.
 */
package com.mm.android.deviceaddmodule.p_errortip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.BaseDevAddFragment;

public class TipNotSupport5GFragment extends BaseDevAddFragment {

    public static TipNotSupport5GFragment newInstance(){
        return new TipNotSupport5GFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tip_not_support_5g,container,false);
    }

    /**
     * Nothing is bound here; the inflated layout carries all the content.
     */
    @Override
    protected void initViews(View view) {
        
    }

    @Override
    protected void initData() {

    }
}
