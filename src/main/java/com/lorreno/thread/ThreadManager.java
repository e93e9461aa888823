/*
 * Process-wide entry point for running missions. The single instance and its RxMissionScheduler
 * are both created on first use. Every execute call then goes through that same scheduler.
 */
package com.lorreno.thread;

import com.lorreno.thread.mission.Mission;
import com.lorreno.thread.mission.MissionMode;
import com.lorreno.thread.mission.MissionScheduler;
import com.lorreno.thread.mission.RxMissionScheduler;

public class ThreadManager
{
    private MissionScheduler scheduler;
    private static ThreadManager instance;

    /**
     * The instance is created lazily and without locking.
     */
    public static ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    private MissionScheduler getScheduler() {
        if (scheduler == null) {
            scheduler = new RxMissionScheduler();
        }
        return scheduler;
    }

    public void execute(Mission mission, MissionMode mode) {
        getScheduler().schedule(mission, mode);
    }
}
