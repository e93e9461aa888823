/*
 * The player contract: an ID, a source, typed property accessors and, through Dispatcher, event
 * routing; LCPlayer implements it with a Bundle for the properties.
 */
package com.lorreno.videoview;

import java.io.Serializable;

/**
 * 播放器接口
 * 包含：播放属性，数据源，事件
 */
public interface Player extends PlayerProperties, Dispatcher {

    int getPlayerID();

    /**
     * 获取数据源
     */
    PlayerSource getPlaySource();

    /**
     * LCPlayer takes the next value of a shared counter here.
     */
    void increasePlayerID();

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putFloat(String key, float value);

    void putString(String key, String value);

    void putSerializable(String key, Serializable value);

    String getString(String key);

    boolean getBoolean(String key);

    float getFloat(String key);

    int getInt(String key);

    Serializable getSerializable(String key);
}
