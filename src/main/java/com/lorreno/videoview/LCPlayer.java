/*
 * Holds one playback source, a numeric player ID and a lazily created Bundle of properties, and
 * routes events through its own EventDispatcher. IDs come from a class-wide counter, so each
 * construction or increasePlayerID call takes the next value. Result events are mapped by error
 * category and code to a stop command, a STOPPED play state and a follow-up player event. Begin
 * and finished events for this player are handled locally, and other events go to the dispatcher.
 * Commands and outgoing events leave through sendEvent.
 */
package com.lorreno.videoview;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.callback.FilterCallback;
import com.lorreno.videoview.command.ChangeSpeedCommand;
import com.lorreno.videoview.command.DeviceSource;
import com.lorreno.videoview.command.StopCommand;

import java.io.Serializable;

/**
 * 播放器。
 */
public class LCPlayer implements Player {
    /**
     * Shared by all instances and only reset by resetIndex; it holds the next ID to hand out, not
     * the last one given.
     */
    private static int playerIndex = 0;

    /**
     * 播放器ID
     */
    private int playerID;

    /**
     * 播放对象数据源
     */
    private PlayerSource playSource;

    /**
     * 播放相关信息的键值对，用于临时保存一些播放信息，例如播放器状态
     */
    private Bundle extras;
    /**
     * 事件分发器
     */
    private EventDispatcher dispatcher;

    /**
     * 将playSource设置成播放数据源
     * 并创建默认的dispatcher分发器
     * 并创建默认的键值表
     * @param playSource 播放数据源
     */
    public LCPlayer(PlayerSource playSource) {
        // Post-increment: the first player after a reset gets ID 0 and leaves the counter at 1,
        // which is the value the log line prints as the index.
        playerID = nextIndex();
        Logger2.log("apptest.LCPlayer", "resetPlayerID: mPlayerIDIndex == " + playerIndex + " , mPlayerID == " + playerID);
        this.playSource = playSource;
        dispatcher = new EventDispatcher(this);
        // Goes through getExtras, which creates the Bundle on first use, so every new player
        // starts with this flag set to true.
        putBoolean("lc.player.property.EPTZ_IS_OPENED", true);
    }

    private int nextIndex() {
        return playerIndex++;
    }

    /**
     * Afterwards new IDs start again at 0, so they can repeat IDs of players still alive;
     * PlayerRegistryImpl.addPlayer resolves such clashes by bumping the ID.
     */
    static void resetIndex() {
        playerIndex = 0;
    }
    /**
     * 获取播放器ID
     * @return 播放器ID
     */
    @Override
    public int getPlayerID() {
        return playerID;
    }

    /**
     * 获得播放器的数据源
     * @return 播放源
     */
    @Override
    public PlayerSource getPlaySource() {
        return playSource;
    }

    /**
     * 递增播放器ID
     */
    @Override
    public void increasePlayerID() {
        // Takes the next counter value, not playerID + 1; with the counter at 7, a player with ID
        // 2 becomes 7.
        playerID = nextIndex();
        Logger2.log("apptest.LCPlayer", "increasePlayerID: mPlayerIDIndex == " + playerIndex + " , mPlayerID == " + playerID);
    }

    @Override
    public void putInt(String key, int value) {
        getExtras().putInt(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        getExtras().putBoolean(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        getExtras().putFloat(key, value);
    }

    @Override
    public void putString(String key, String value) {
        getExtras().putString(key, value);
    }

    @Override
    public void putSerializable(String key, Serializable value) {
        getExtras().putSerializable(key, value);
    }

    @Override
    public String getString(String key) {
        // Getters read through getExtras, so they never see a null Bundle; missing keys give the
        // Bundle defaults of null, false, 0 or 0.0.
        return getExtras().getString(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return getExtras().getBoolean(key);
    }

    @Override
    public float getFloat(String key) {
        return getExtras().getFloat(key);
    }

    @Override
    public int getInt(String key) {
        return getExtras().getInt(key);
    }

    @Override
    public Serializable getSerializable(String key) {
        return getExtras().getSerializable(key);
    }

    /**
     * 设置当前extra
     */
    public void setExtras(Bundle extras) {
        // Replaces the whole property set, including the EPTZ flag set in the constructor; passing
        // null makes the next access start an empty Bundle.
        this.extras = extras;
    }

    /**
     * 获得键值表，若未存在则创建
     */
    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    @Override
    public void executeCommand(PlayerCommand command) {
        // The command must also implement FilterCallback, as WinIdEvent does, or the cast throws
        // ClassCastException; the command then travels like any other event.
        sendEvent((FilterCallback) command);
    }

    /**
     * 设置父级事件分发器
     */
    @Override
    public void setParentDispatcher(Dispatcher parent) {
        // Only the parent link is kept; addChildDispatcher and removeChildDispatcher below do
        // nothing, so children cannot be attached through this player.
        dispatcher.setParentDispatcher(parent);
    }

    /**
     * 增加事件监听器，空实现
     */
    @Override
    public void addChildDispatcher(Dispatcher dispatcher) {
    }

    /**
     * 删除事件监听器，空实现
     */
    @Override
    public void removeChildDispatcher(Dispatcher dispatcher) {
    }

    /**
     * 获取父分发器
     */
    @Override
    public Dispatcher getParentDispatcher() {
        return dispatcher.getParentDispatcher();
    }

    /**
     * 事件分发器要处理的事件
     * 如果是播放器结果事件，有单独的处理结果事件的回调函数处理
     * 如果是播放器事件，则交给{@link #handlePlayerEvent(PlayerEvent)}方法来处理
     * 如果是其他事件，则使用默认的事件分发器来处理
     * @param event 事件
     * @return boolean   false：消息没有被处理；true：消息被处理
     */
    @Override
    public boolean dispatchEvent(Event3 event) {
        Logger2.log("apptest.LCPlayer", "dispatchEvent: " + event.getEventID());
        // PlayerResultEvent extends PlayerEvent, so it must be tested first; in the other order
        // result events would reach handlePlayerEvent and be dropped.
        if (event instanceof PlayerResultEvent) {
            return processPlayerResultCallBack((PlayerResultEvent) event);
        } else if (event instanceof PlayerEvent) {
            return handlePlayerEvent((PlayerEvent) event);
        } else {
            //将其他事件交给本地分发器来处理
            return dispatcher.dispatchEvent(event);
        }
    }

    /**
     * 处理播放器事件
     */
    private boolean handlePlayerEvent(PlayerEvent event) {
        boolean result = false;
        // Events for another player ID, and this player's events other than begin and finished,
        // return false and are not passed on to the dispatcher.
        if (event.getPlayerID() == getPlayerID()) {
            //如果是播放开始消息
            if (event.getEventID() == EventID.PLAYER_BEGIN) {
                result = true;
            } else if (event.getEventID() == EventID.PLAYER_FINISHED) {
                //如果是播放结束消息，停止播放
                processCommand(new StopCommand(event.getPlayerID()));
                result = true;
            }
        }
        return result;
    }

    /**
     * 发送事件
     */
    @Override
    public void sendEvent(Event3 event) {
        // All outgoing traffic, including stop and speed commands issued internally, leaves
        // through here.
        dispatcher.sendEvent(event);
    }

    /**
     * 发送停止命令
     */
    private void processCommand(StopCommand event) {
        Logger2.log("apptest.LCPlayer", "processCommand  ");
        sendEvent(event);
    }

    @Override
    public String toString() {
        // Prints the static counter, which is the next ID to hand out, not this player's own
        // index.
        return ";<playerID> : " + playerID + ";<playerIndex> : " + playerIndex + ";<playSource> : " + playSource;
    }


    /**
     * 播放结果回调处理函数，按错误分类和错误码停止播放并发送对应事件
     * @param event 播放回调事件
     * @return false
     */
    boolean processPlayerResultCallBack(PlayerResultEvent event) {
        Logger2.log("apptest.LCPlayer", "processPlayerResultCallBackEvent: " + event.getEventID());
        // Only results for this player's current ID are acted on. The method returns false in
        // every case, so dispatchEvent reports result events as unhandled even after stopping
        // playback.
        if (event.getPlayerID() == getPlayerID()) {
            // Codes are compared as strings through TextUtils.equals, which tolerates a null code:
            // a null code matches no branch.
            String errCode = event.getErrorCode();
            int errCategory = event.getErrorCategory();
            if (errCategory == 0) {
                // Category 0: codes 0, 1, 101 and 12 end as PLAYER_ERROR, 7 as key mismatch and 3
                // as RTSP authorization failure; any other code is ignored.
                if (TextUtils.equals(errCode, "0") || TextUtils.equals(errCode, "1") || TextUtils.equals(errCode,
                        "101") ||
                        TextUtils.equals(errCode, "12")) {
                    // Each stopping branch keeps the same order: send the stop command, store
                    // STOPPED in the extras, then announce the reason, so the state is already
                    // stored when the event is sent.
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    sendEvent(new PlayerEvent(EventID.PLAYER_ERROR, event.getPlayerID(), event.getWinID(), errCode,
                            errCategory));
                } else if (TextUtils.equals(errCode, "7")) {
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    sendEvent(new PlayerEvent(EventID.PLAYER_KEY_MISMATCH, event.getPlayerID(), event.getWinID(),
                            errCode, errCategory));
                } else if (TextUtils.equals(errCode, "3")) {
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    // This constructor carries no error code or category, so the event reports a
                    // null code and category 0.
                    sendEvent(new PlayerEvent(EventID.PLAYER_RTSP_AUTHORIZATION_FAIL, event.getPlayerID(),
                            event.getWinID()));
                }
            } else if (errCategory == 1) {
                // Category 1: code 3 only reports a seek success and 13 only issues a speed
                // command, and neither stops playback; codes 0, 11 and 4 do stop it.
                if (TextUtils.equals(errCode, "0")) {
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    sendEvent(new PlayerEvent(EventID.PLAYER_ERROR, event.getPlayerID(), event.getWinID(), errCode,
                            errCategory));
                } else if (TextUtils.equals(errCode, "11")) {//密钥错误
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    sendEvent(new PlayerEvent(EventID.PLAYER_KEY_MISMATCH, event.getPlayerID(), event.getWinID(),
                            errCode, errCategory));
                } else if (TextUtils.equals(errCode, "4")) {
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    sendEvent(new PlayerEvent(EventID.PLAYER_SEEK_FAILED, event.getPlayerID(), event.getWinID(), errCode,
                            errCategory));
                } else if (TextUtils.equals(errCode, "3")) {
                    sendEvent(new PlayerEvent(EventID.PLAYER_SEEK_SUCCESS, event.getPlayerID(), event.getWinID(),
                            errCode, errCategory));
                } else if (TextUtils.equals(errCode, "13")) {
                    // Goes through executeCommand, so ChangeSpeedCommand must implement
                    // FilterCallback; its arguments are this player's ID, 1 and false.
                    executeCommand(new ChangeSpeedCommand(getPlayerID(), 1, false));
                }
            } else if (errCategory == 2) {
                // Category 2 acts only on code -1; other codes fall through with nothing done.
                if (TextUtils.equals(errCode, "-1")) {
                    Logger2.log("apptest.LCPlayer", "processPlayerResultCallBackEvent: " + errCategory);
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    sendEvent(new PlayerEvent(EventID.PLAYER_ERROR, event.getPlayerID(), event.getWinID(), errCode,
                            errCategory));
                }
            } else if (errCategory == 3) {
                if (TextUtils.equals(errCode, "-1")) {
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    PlayerSource source = getPlaySource();
                    if (source != null) {
                        if (source instanceof DeviceSource) {
                            String deviceSn = ((DeviceSource) source).getDeviceSn();
                            // For a device source the reported code is replaced by the login error
                            // number looked up by device serial: a lookup returning 5 sends code
                            // "5" instead of "-1". Other sources keep "-1".
                            errCode = LCSDK_Login.getInstance().getErrNo(deviceSn) + "";
                        }
                    }
                    sendEvent(new PlayerEvent(EventID.PLAYER_ERROR, event.getPlayerID(), event.getWinID(), errCode,
                            errCategory));
                }
            } else if (errCategory == 99) {
                // Category 99 stops playback for every code: 9050 and 13005 count as RTSP
                // authorization failure, and any other code sends both PLAYER_ERROR and
                // PLAYER_ERROR_CALL_BACK.
                if (TextUtils.equals(errCode, "9050") || TextUtils.equals(errCode, "13005")) {
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    sendEvent(new PlayerEvent(EventID.PLAYER_RTSP_AUTHORIZATION_FAIL, event.getPlayerID(),
                            event.getWinID(), errCode, errCategory));
                } else {
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    sendEvent(new PlayerEvent(EventID.PLAYER_ERROR, event.getPlayerID(), event.getWinID(), errCode,
                            errCategory));
                    sendEvent(new PlayerEvent(EventID.PLAYER_ERROR_CALL_BACK, event.getPlayerID(), event.getWinID(),
                            errCode, errCategory));
                }
            } else if (errCategory == 5) {
                // Category 5: the listed codes end as PLAYER_ERROR, 401000 as RTSP authorization
                // failure without a code, and 1000005 as key mismatch; unlisted codes and other
                // categories such as 4 are ignored.
                if (TextUtils.equals(errCode, "400000") || TextUtils.equals(errCode, "-1") || TextUtils.equals
                        (errCode, "403000") || TextUtils.equals(errCode, "404000") || TextUtils.equals(errCode,
                        "408000") ||
                        TextUtils.equals(errCode, "500000") || TextUtils.equals(errCode, "503000") || TextUtils.equals
                        (errCode, "504000") || TextUtils.equals(errCode, "503006") || TextUtils.equals(errCode,
                        "1000000")) {
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    sendEvent(new PlayerEvent(EventID.PLAYER_ERROR, event.getPlayerID(), event.getWinID(), errCode,
                            errCategory));
                } else if (TextUtils.equals(errCode, "401000")) {
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    sendEvent(new PlayerEvent(EventID.PLAYER_RTSP_AUTHORIZATION_FAIL, event.getPlayerID(), event
                            .getWinID()));
                } else if (TextUtils.equals(errCode, "1000005")) {
                    processCommand(new StopCommand(event.getPlayerID()));
                    putSerializable("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    sendEvent(new PlayerEvent(EventID.PLAYER_KEY_MISMATCH, event.getPlayerID(), event.getWinID(),
                            errCode, errCategory));
                }
            }
        }
        return false;
    }
}
