/*
 * Copies seven OEM bool resources into fields when init runs; each query then returns one field
 * without reading resources again. Before init, every query answers false, the boolean default, so
 * init must come first.
 */
package com.mm.android.oemconfigmodule.function;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.oemconfigmodule.R;

/**
 * Answers from the OEM function switches in the module's bool resources, read once at init.
 */
@Route(path = "/OEMConfigModule/provider/FunctionConfigProvider")
public class FunctionConfigProvider implements com.mm.android.unifiedapimodule.setting.FunctionConfigProvider {

    /**
     * Each field mirrors one bool resource, so adding a switch needs a field, a read in init and a
     * getter.
     */
    private boolean thirdLogin;
    private boolean deviceEncrypt;
    private boolean liveShare;
    private boolean playGuide;
    private boolean cloudStorageOffer;
    private boolean tertiaryFeature;
    private boolean skipPlayAuth;

    @Override
    public void init(Context context) {
        // A missing bool id makes getBoolean throw, which stops init.
        Resources res = context.getResources();
        thirdLogin = res.getBoolean(R.bool.oem_function_third_login);
        deviceEncrypt = res.getBoolean(R.bool.oem_function_device_encrypt);
        liveShare = res.getBoolean(R.bool.oem_function_live_share);
        playGuide = res.getBoolean(R.bool.oem_function_play_guide);
        cloudStorageOffer = res.getBoolean(R.bool.oem_function_cloud_storage_offer);
        tertiaryFeature = res.getBoolean(R.bool.oem_function_tertiary);
        skipPlayAuth = res.getBoolean(R.bool.oem_function_skip_play_auth);
    }

    @Override
    public boolean isThirdLoginSupported() {
        return thirdLogin;
    }

    @Override
    public boolean isDeviceEncryptEnabled() {
        return deviceEncrypt;
    }

    @Override
    public boolean isLiveShareEnabled() {
        return liveShare;
    }

    /**
     * The primary feature is the play-guide switch.
     */
    @Override
    public boolean isPrimaryFeatureEnabled() {
        return playGuide;
    }

    /**
     * The secondary feature is the cloud-storage-offer switch.
     */
    @Override
    public boolean isSecondaryFeatureEnabled() {
        return cloudStorageOffer;
    }

    @Override
    public boolean isTertiaryFeatureEnabled() {
        return tertiaryFeature;
    }

    /**
     * The play config is the skip-play-auth switch.
     */
    @Override
    public boolean getPlayConfig() {
        return skipPlayAuth;
    }
}
