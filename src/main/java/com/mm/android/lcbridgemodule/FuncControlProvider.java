package com.mm.android.lcbridgemodule;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The function switches of this app variant: third-party login, cellular prompts, eight-way PTZ,
 * cover updates and both cloud record kinds are on; the shop tip, traffic reports, long video
 * passwords and the icon-only styles are off.
 */
@Route(path = "/commonModule/provider/FuncControlProvider")
public class FuncControlProvider implements com.mm.android.unifiedapimodule.appcore.FuncControlProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isShopTipEnabled() {
        return false;
    }

    @Override
    public boolean isHttpCostEnabled() {
        return false;
    }

    @Override
    public boolean isThirdLoginEnabled() {
        return true;
    }

    @Override
    public boolean isCellularPromptEnabled() {
        return true;
    }

    @Override
    public boolean isCellularDataCheckEnabled() {
        return true;
    }

    @Override
    public boolean supportsLongPassword() {
        return false;
    }

    @Override
    public boolean getPushConfigProvider() {
        return true;
    }

    @Override
    public boolean isMbxIsolation() {
        return false;
    }

    @Override
    public boolean isSupportPanTiltDiagonal() {
        return true;
    }

    @Override
    public boolean isPtzEightDirectionEnabled() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isCoverUpdateEnabled(String deviceId, int channelId) {
        return true;
    }

    @Override
    public boolean isPasswordDisabled() {
        return false;
    }

    @Override
    public boolean useIconStyle() {
        return false;
    }

    @Override
    public boolean useIconTitle() {
        return false;
    }

    @Override
    public boolean isIconTitleStyle() {
        return false;
    }

    @Override
    public boolean isOfflineHelpSupported() {
        return true;
    }

    /**
     * This variant assigns no special function to any channel.
     */
    @Override
    public String getFunction(String deviceId, String channelId) {
        return "";
    }

    @Override
    public boolean isPrivateCloudDisabled() {
        return false;
    }

    @Override
    public boolean isPublicCloudSupported() {
        return true;
    }
}
