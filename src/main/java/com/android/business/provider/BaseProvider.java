/*
 * Common ARouter IProvider root that ProviderManager caches and casts providers through.
 */
package com.android.business.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface BaseProvider extends IProvider {
}
