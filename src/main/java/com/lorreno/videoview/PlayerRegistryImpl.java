/*
 * Keeps players in a HashMap keyed by each player's ID and wraps an EventDispatcher, to which all
 * Dispatcher calls are forwarded. addPlayer resolves ID clashes by bumping the incoming player's
 * ID until a free key is found, so a player's ID may change when it is added. Lookups scan the map
 * values, so their order follows HashMap iteration.
 */
package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放器数据注册类
 * <p/>
 * 播放器表的key为playerid，value为播放器
 */
public class PlayerRegistryImpl implements PlayerRegistry {
	/**
	 * 播放器表，key位playerid，value为Player对象
	 */
    private Map<Integer, Player> players = new HashMap<>();
    /**
     * 分发器
     */
    private EventDispatcher dispatcher;

    /**
     * 构造函数，创建分发器
     */
    public PlayerRegistryImpl() {
        dispatcher = new EventDispatcher(this);
    }

    /**
     * 根据Player对象判断是否包含此播放器
     * @param value Player对象
     * @return true：包含；false：不包含
     */
    @Override
    public boolean containsPlayer(Player value) {
        // Compares by equals across all values in a linear scan.
        return players.containsValue(value);
    }

    /**
     * 查找播放器对应窗口
     * 遍历查询：如果播放源不为空，且是PlayerInfo对象类型，且设备ID相等
     * 则获取播放信息中的通道信息并返回
     * @param channelID 设备ID
     * @return 设备通道信息，若未查到则为null
     */
    @Override
    public ChannelInfo2 findChannel(String channelID) {
        // Returns the first match in map iteration order. channelID must be non-null because
        // equals is called on it, and players whose source is not a PlayerInfo are skipped.
        for (Player value : players.values()) {
            if (value.getPlaySource() != null && value.getPlaySource() instanceof PlayerInfo) {
                if (channelID.equals(((PlayerInfo) value.getPlaySource()).getDeviceId())) {
                    return ((PlayerInfo) value.getPlaySource()).getChannelInfo();
                }
            }
        }
        return null;
    }

    /**
     * 遍历所有播放器，调用播放器的方法判断是否与传入的数据源相等，若相等则返回此播放器，没有则返回null
     * @param source 传入的播放数据源
     * @return 播放器对象，若无相同则为null
     */
    @Override
    public Player findPlayer(PlayerSource source) {
        for (Player player : players.values()) {
            // Calls isSameSource on each stored player's own source, so every stored player needs
            // a source; the first match in iteration order wins.
            if (player.getPlaySource().isSameSource(source)) {
                return player;
            }
        }
        return null;
    }

    /**
     * 将传入的播放器集合加入内部维护的播放器表
     */
    @Override
    public void addPlayers(List<Player> playerList) {
        // Players are added one at a time, so a clash inside the list renumbers the later player.
        for (Player player : playerList) {
            addPlayer(player);
        }
    }

    /**
     * 将传入的播放器加入内部的播放器表中，key为playerID，value为Player对象
     * 如果表中已存在相同的playerID，则递增播放器ID后重新加入
     */
    @Override
    public void addPlayer(Player value) {
        if (value != null) {
            // With IDs 0 and 1 stored and the counter reset, a new player with ID 0 clashes, is
            // bumped to 1, clashes again, and is stored as 2. A null player is ignored.
            if (!players.containsKey(value.getPlayerID())) {
                players.put(value.getPlayerID(), value);
            } else {
                value.increasePlayerID();
                addPlayer(value);
            }
        }
    }

    @Override
    public void removePlayer(Player player) {
        // Removes by the player's current ID, so whatever object holds that key is removed.
        players.remove(player.getPlayerID());
    }

    /**
     * 获取播放器列表
     */
    @Override
    public List<Player> getPlayers() {
        // Builds a fresh list on each call, so callers can change it without touching the map.
        List<Player> playerList = new ArrayList<>();
        playerList.addAll(players.values());
        return playerList;
    }

    /**
     * 根据播放器ID查找并返回播放器对象
     */
    @Override
    public Player getPlayerAt(int index) {
        // The argument is a player ID key, not a position; an unknown ID gives null.
        return players.get(index);
    }

    /**
     * 返回播放表长度
     */
    @Override
    public int getPlayerCount() {
        return players.size();
    }

    /**
     * 设置父级事件分发器
     * @param dispatcher 父级事件分发器
     */
    @Override
    public void setParentDispatcher(Dispatcher dispatcher) {
        this.dispatcher.setParentDispatcher(dispatcher);
    }

    /**
     * 给内部维护的分发器增加子分发器
     * @param dispatcher 监听器事件分发器
     */
    @Override
    public void addChildDispatcher(Dispatcher dispatcher) {
        this.dispatcher.addChildDispatcher(dispatcher);
    }

    /**
     * 给内部维护的分发器，移除子事件分发器
     * @param dispatcher 监听器事件分发器
     */
    @Override
    public void removeChildDispatcher(Dispatcher dispatcher) {
        this.dispatcher.removeChildDispatcher(dispatcher);
    }

    /**
     * 获取父级事件分发器
     * @return 父级事件分发器
     */
    @Override
    public Dispatcher getParentDispatcher() {
        return dispatcher.getParentDispatcher();
    }

    /**
     * 事件分发器
     * @return boolean   false：消息没有被处理；true：消息被处理
     */
    @Override
    public boolean dispatchEvent(Event3 event) {
        return dispatcher.dispatchEvent(event);
    }

    /**
     * 调用内部分发器中的上一级方法，发送事件
     */
    @Override
    public void sendEvent(Event3 event) {
        dispatcher.sendEvent(event);
    }
}
