package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.mobilecommon.R;

/**
 * Shown in place of a photo that failed the check; its button (img_check_fail_button) lets the user pick another.
 */
public class ImageCheckFailCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.mobile_common_loadsir_image_check_fail;
    }
}
