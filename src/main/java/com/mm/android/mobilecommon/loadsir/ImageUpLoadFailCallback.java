package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.mobilecommon.R;

/**
 * Shown in place of a photo whose upload failed; its button (img_upload_fail_button) retries.
 */
public class ImageUpLoadFailCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.mobile_common_loadsir_image_upload_fail;
    }
}
