package com.mm.android.mobilecommon.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Base of the ARouter providers: ARouter calls init once with the application's context, which is
 * then kept in mContext. release() and unInit() let a provider drop what it holds, as on logout.
 */
public class BaseProvider implements IProvider {

    protected Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    public void release() {
    }

    public void unInit() {
    }
}
