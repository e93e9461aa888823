package com.lorreno.thread.mission;

/**
 * Unit of work whose lifecycle callbacks MissionOnSubscribe invokes around run.
 */
public interface Mission
{
    void run();

    boolean isCancelled();

    void onStart();

    void onComplete();

    void onCancelled();

    void onError(Exception ex);
}
