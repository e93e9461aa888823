package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Base of the module APIs that ProviderFactory looks up through ARouter. release() and unInit()
 * let an implementation drop what it holds, as on logout; they do nothing unless it overrides
 * them.
 */
public interface ModuleProvider extends IProvider {

    default void release() {
    }

    default void unInit() {
    }
}
