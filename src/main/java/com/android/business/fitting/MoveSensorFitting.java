/*
 * Adds motion-sensor settings to BaseFitting by reading and writing a MoveSensorConfig through the
 * service for this fitting's device and channel.
 */
package com.android.business.fitting;

import com.android.business.exception.BusinessException;

public class MoveSensorFitting extends BaseFitting {

    public MoveSensorConfig getMoveSensorConfig() throws BusinessException {
        return api.getMoveSensorState(info.getDeviceId(), info.getChannelId());
    }

    public boolean setMoveSensorConfig(MoveSensorConfig config) throws BusinessException {
        return api.setMoveSensorCallback(info.getDeviceId(), info.getChannelId(), config);
    }

    public enum Mode {
        Normal, // 正常
        Timing  // 定时
    }

    /**
     * Public mutable fields; a fresh instance has sensitivity 0 and a null mode.
     */
    public static class MoveSensorConfig {
        public int      sensitivity;    // 灵敏度
        public Mode     mode;
    }
}
