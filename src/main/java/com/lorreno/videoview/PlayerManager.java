/*
 * Package-private contract for managing players across play windows: looking players and channels
 * up, adding players, replacing a window's source, and starting or stopping a page of playback.
 */
package com.lorreno.videoview;

import java.util.List;

/**
 * 播放器管理器
 * <p/>
 */
interface PlayerManager extends PlayWindowList {

    ChannelInfo2 findChannel(String tag);

    void replaceSourceAt(int winPos,Player player, BundleParams params);

    void addPlayer(Player player);

    void addPlayers(List<Player> players);

    Player findPlayerBySource(PlayerSource playSource);

    List<Player> getPlayers();

    void playPage();

    void playAudioAt(int winID);

    void playOtherWindows(int maxedWinID);

    void stopPage();

    int getPlayerCount();
}
