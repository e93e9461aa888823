package com.mm.android.unifiedapimodule.setting;

import com.mm.android.mobilecommon.base.BaseProvider;

/**
 * Adds no methods of its own beyond what BaseProvider declares.
 */
public interface SettingBase extends BaseProvider {
}
