package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Base of the cloud API service, which ProviderFactory looks up through ARouter. release() lets it
 * drop what it holds; it does nothing unless the service overrides it.
 */
public interface WindowSelectedEvent extends IProvider {

    default void release() {
    }
}
