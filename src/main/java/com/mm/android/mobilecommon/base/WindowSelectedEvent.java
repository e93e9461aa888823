package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Base of the cloud API service, which ProviderFactory looks up through ARouter.
 */
public interface WindowSelectedEvent extends IProvider {
}
