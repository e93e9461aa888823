package com.mm.android.deviceaddmodule.helper;

import com.mm.android.deviceaddmodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Image loader options of the add-device pages: the default keeps the placeholder device image
 * while loading and on failure; the display options keep the view's current image instead.
 */
public class DeviceAddImageOptions {

    private DeviceAddImageOptions() {
    }

    public static DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.adddevice_default_device)
                .showImageForEmptyUri(R.drawable.adddevice_default_device)
                .showImageOnFail(R.drawable.adddevice_default_device)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions getDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }
}
