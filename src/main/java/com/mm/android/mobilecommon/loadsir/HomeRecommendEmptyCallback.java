package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.mobilecommon.R;

/**
 * Shown on the home page when there is nothing to recommend.
 */
public class HomeRecommendEmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.mobile_common_loadsir_home_recommend_empty;
    }
}
