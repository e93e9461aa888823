package com.mm.android.unifiedapimodule.setting;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * The functions that the OEM configuration of this build turns on or off.
 */
public interface FunctionConfigProvider extends ModuleProvider {

    boolean isThirdLoginSupported();

    boolean isDeviceEncryptEnabled();

    boolean isLiveShareEnabled();

    /**
     * The play-guide tips.
     */
    boolean isPrimaryFeatureEnabled();

    /**
     * The cloud storage offer shown where cloud storage is not open.
     */
    boolean isSecondaryFeatureEnabled();

    boolean isTertiaryFeatureEnabled();

    /**
     * Whether a live stream may skip the device's authentication.
     */
    boolean getPlayConfig();
}
