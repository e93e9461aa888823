/*
 * Supplies image decoders registered under a router path. createDecoder wraps the password in a
 * FileImageDecoderImpl. createDecoderWithKey first runs the password through
 * FileImageDecoderImpl.passThrough, then pairs the result with the key. init and release do
 * nothing.
 */
package com.mm.android.playmodule.decode;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.unifiedapimodule.appcore.ImageDecoderFactory;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

@Route(path = "/playModule/provider/DecodeProvider")
public class DecodeProvider implements ImageDecoderFactory {

    @Override
    public void init(Context context) {

    }

    @Override
    public FileImageDecoder createDecoder(String password) {
        return new FileImageDecoderImpl(password);
    }

    @Override
    public FileImageDecoder createDecoderWithKey(String password, String key) {
        String passwd = FileImageDecoderImpl.passThrough(password);
        return new FileImageDecoderImpl(passwd, key);
    }

    @Override
    public void release() {

    }

}
