/*
 * Package-private contract for a dispatcher that stores players, finds them by ID, source or
 * channel, and reports their count.
 */
package com.lorreno.videoview;

import java.util.List;

/**
 * 播放器数据注册器
 * <p/>
 */
interface PlayerRegistry extends Dispatcher {

    Player getPlayerAt(int playerID);

    Player findPlayer(PlayerSource source);

    ChannelInfo2 findChannel(String channelID);

    List<Player> getPlayers();

    void addPlayer(Player value);

    void addPlayers(List<Player> playerList);

    int getPlayerCount();

    void removePlayer(Player player);

    boolean containsPlayer(Player player);
}
