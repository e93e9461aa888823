package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Base of the module APIs that ProviderFactory looks up through ARouter.
 */
public interface ModuleProvider extends IProvider {
}
