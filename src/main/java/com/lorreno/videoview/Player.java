package com.lorreno.videoview;

import java.io.Serializable;

/**
 * 播放器接口
 * 包含：播放属性，数据源，事件
 */
public interface Player extends PlayerProperties, Dispatcher {

    /**
     * Players are matched to events by this ID, through PlayerEvent.getPlayerID.
     */
    int getPlayerID();

    /**
     * 获取数据源
     */
    PlayerSource getPlaySource();

    /**
     * PlayerRegistryImpl calls this when the ID is already taken, then retries the add.
     */
    void increasePlayerID();

    void putInt2(String key, int value);

    void putBoolean2(String key, boolean value);

    void putFloat2(String key, float value);

    void putString2(String key, String value);

    void putSerializable2(String key, Serializable value);

    String getString2(String key);

    boolean getBoolean2(String key);

    float getFloat2(String key);

    int getInt2(String key);

    Serializable getSerializable2(String key);
}
