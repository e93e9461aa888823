package com.mm.android.unifiedapimodule.setting;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * Adds no methods of its own beyond what ModuleProvider declares.
 */
public interface SettingBase extends ModuleProvider {
}
