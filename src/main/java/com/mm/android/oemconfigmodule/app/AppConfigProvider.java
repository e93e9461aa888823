package com.mm.android.oemconfigmodule.app;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.unifiedapimodule.setting.SettingBase;

/**
 * The OEM app configuration; this build ships none beyond the server and function
 * configurations, so it holds nothing.
 */
@Route(path = "/OEMConfigModule/provider/AppConfigProvider")
public class AppConfigProvider implements SettingBase {

    @Override
    public void init(Context context) {
    }
}
