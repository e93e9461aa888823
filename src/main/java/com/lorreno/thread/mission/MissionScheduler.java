package com.lorreno.thread.mission;

/**
 * Runs a mission on the thread chosen by a MissionMode.
 */
public interface MissionScheduler
{
    void schedule(Mission mission, MissionMode missionMode);
}
