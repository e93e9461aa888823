/*
 * Provider contract that hands out universal-image-loader FileImageDecoder instances for a file
 * path, with or without an extra key string.
 */
package com.mm.android.unifiedapimodule.appcore;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

public interface ImageDecoderFactory extends ModuleProvider {

    FileImageDecoder createDecoder(String path);

    FileImageDecoder createDecoderWithKey(String path, String key);
}
