package com.mm.android.unifiedapimodule.appcore;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * The app's own function switches: which screens, tips and behaviours this app variant has.
 */
public interface FuncControlProvider extends ModuleProvider {

    boolean isShopTipEnabled();

    /**
     * Whether the traffic of each HTTP call is reported.
     */
    boolean isHttpCostEnabled();

    boolean isThirdLoginEnabled();

    /**
     * Whether playing over a cellular network asks first.
     */
    boolean isCellularPromptEnabled();

    boolean isCellularDataCheckEnabled();

    boolean supportsLongPassword();

    /**
     * Whether the thumbnail's tip pops up.
     */
    boolean getPushConfigProvider();

    /**
     * Download states shown by icon alone, without their text.
     */
    boolean isMbxIsolation();

    boolean isSupportPanTiltDiagonal();

    boolean isPtzEightDirectionEnabled();

    /**
     * Whether a collection point takes a snapshot of the view.
     */
    boolean isSupported();

    boolean isCoverUpdateEnabled(String deviceId, int channelId);

    /**
     * Whether an encrypted cloud record with no saved password plays with an empty one.
     */
    boolean isPasswordDisabled();

    boolean useIconStyle();

    boolean useIconTitle();

    boolean isIconTitleStyle();

    boolean isOfflineHelpSupported();

    /**
     * The function ("picture", ...) that an alarm message of the device's channel stands for.
     */
    String getFunction(String deviceId, String channelId);

    boolean isPrivateCloudDisabled();

    boolean isPublicCloudSupported();
}
