package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.mobilecommon.R;

/**
 * Shown when a device has no linkage videos.
 */
public class LinkageVideoEmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.mobile_common_loadsir_linkage_video_empty;
    }
}
