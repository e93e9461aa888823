package com.mm.android.unifiedapimodule.appcore;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * System information API
 * 系统信息API接口
 */
public interface SystemInfoApi extends ModuleProvider {

    /**
     * 获取硬件型号
     * @return 硬件型号
     */
    String getHardwareModel();

    /**
     * 获取固件版本
     * @return 固件版本
     */
    String getFirmwareVersion();

    /**
     * 获取构建号
     * @return 构建号
     */
    String getBuildNumber();

    /**
     * Returns a long, unlike the String getters above; this interface does not fix its unit.
     */
    long getTimestamp();
}
