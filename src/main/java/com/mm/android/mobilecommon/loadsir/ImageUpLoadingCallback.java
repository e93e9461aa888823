package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.mobilecommon.R;

/**
 * Shown in place of a photo while it uploads.
 */
public class ImageUpLoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.mobile_common_loadsir_image_uploading;
    }
}
